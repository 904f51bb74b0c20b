package com.fentarix.rail.android.ui.views;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Span that draws its text in a given typeface (one loaded from the assets), where TypefaceSpan
 * itself only takes a font family name.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    public final Typeface typeface;

    /**
     * family goes to TypefaceSpan, but the font drawn and measured always comes from typeface.
     */
    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    /**
     * Draw and measure both set the typeface, so the width laid out matches the glyphs drawn.
     */
    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
