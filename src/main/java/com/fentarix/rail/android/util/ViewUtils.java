/*
 * Small view helpers: enlarging a view's touch area, setting a theme or version-appropriate
 * background, applying a font named in layout attributes through the typeface cache, and swapping
 * two views with a fade.
 */
package com.fentarix.rail.android.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.thameslinkgreatnorthern.ontrack.R;

public final class ViewUtils {

    /**
     * Expand the touchable area of {@code view} by {@code padding} pixels.
     */
    public static void addTouchPadding(final View view, final int padding) {
        // Expand the touchable area
        final View parent = ((View) view.getParent());
        // Posting defers reading the hit rect until the parent has laid out, when the view's
        // bounds are known. A parent holds a single TouchDelegate, so padding a second child of
        // the same parent replaces the first.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);

                rect.top -= padding;
                rect.left -= padding;
                rect.bottom += padding;
                rect.right += padding;

                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    /**
     * @param view The view to set the background on.
     * @param drawable The drawable to set on the View.
     */
    public static void setBackgroundCompat(View view, Drawable drawable) {
        // setBackground exists from API 16; older devices use the deprecated call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void setSelectableBackground(View view) {
        int[] attrs = {android.R.attr.selectableItemBackground};
        Context context = view.getContext();
        // Resolves the theme's selectable background. The TypedArray is recycled once the drawable
        // has been read, because it must not be used after recycling.
        TypedArray ta = context.obtainStyledAttributes(attrs);
        Drawable drawableFromTheme = ta.getDrawable(0);
        ta.recycle();

        setBackgroundCompat(view, drawableFromTheme);
    }


    public static void applyCustomFont(TextView textView, AttributeSet attrs){
        // Layout editor previews skip the asset lookup and keep the default font.
        if (textView.isInEditMode()) {
            return;
        }

        TypedArray attributeArray = textView.getContext().obtainStyledAttributes(
                attrs,
                R.styleable.TextViewWithFont);

        String fontName = attributeArray.getString(0);
        String fontPath = AssetUtils.getPathByName(fontName);
        // Index 0 is the first attribute of the TextViewWithFont styleable. If the typeface cannot
        // be loaded, this is null and the view keeps the default typeface.
        Typeface customFont = TypefaceUtils.getTypeface(textView.getResources().getAssets(), fontPath);

        textView.setTypeface(customFont);
        attributeArray.recycle();
    }

    public static void crossFade(View fadeOut, View fadeIn) {
        if (fadeOut == null || fadeIn == null) {
            QLog.warn("Attempting to switch visibility of a null view.");
            return;
        }

        Context context = fadeIn.getContext();

        int animTime = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);

        Animation fadeOutAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        fadeOutAnim.setDuration(animTime);

        Animation fadeInAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        fadeInAnim.setDuration(animTime);

        fadeOut.startAnimation(fadeOutAnim);
        fadeIn.startAnimation(fadeInAnim);

        // Visibility changes at once while the animations run; INVISIBLE keeps the faded-out
        // view's space in the layout.
        fadeOut.setVisibility(View.INVISIBLE);
        fadeIn.setVisibility(View.VISIBLE);
    }
}
