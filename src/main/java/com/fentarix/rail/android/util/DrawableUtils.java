/*
 * Builds drawables in code from resource ids, using the application instance's resources. It makes
 * a two-layer drawable with an inset overlay, and state lists keyed on the enabled or checked
 * state. The checkable builders combine these. They place the checked icon over a background
 * layer, and fall back to the plain unchecked drawable in every other state.
 */
package com.fentarix.rail.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import com.fentarix.rail.android.app.GAGApplication;
import com.thameslinkgreatnorthern.ontrack.R;

public class DrawableUtils {

    public static LayerDrawable createLayerDrawable(int root, int overlay) {
        Resources res = GAGApplication.getInstance().getApplicationContext().getResources();
        Drawable[] layers = new Drawable[2];
        layers[0] = res.getDrawable(root);
        // The overlay must be a bitmap resource, since this cast throws ClassCastException for any
        // other drawable type.
        layers[1] = (BitmapDrawable) res.getDrawable(overlay);
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        int offset = res.getDimensionPixelSize(R.dimen.layer_drawable_padding);
        // Insets only layer 1, the overlay, by the layer_drawable_padding dimension on all four
        // sides, so the root shows as a border around it.
        layerDrawable.setLayerInset(1, offset, offset, offset, offset);
        return layerDrawable;
    }

    public static StateListDrawable createStateListDrawable(int disabledId, int enabledId) {

        Context context = GAGApplication.getInstance().getApplicationContext();
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A minus sign on the attribute means the state must be absent, so this entry matches
        // disabled views.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled},
                                   context.getResources()
                                          .getDrawable(disabledId));

        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                                   context.getResources()
                                          .getDrawable(enabledId));
        return stateListDrawable;
    }

    public static StateListDrawable createPrimaryCheckableDrawable(int whenUnchecked,
                                                                   int whenChecked) {
        return createCheckableDrawable(whenUnchecked,
                                       whenChecked,
                                       R.drawable.ic_primary_colour_rect);
    }

    public static StateListDrawable createCheckableDrawable(int whenUnchecked,
                                                            int whenChecked,
                                                            int background) {
        // The checked look is the whenChecked icon inset over the background. The unchecked look
        // is the whenUnchecked drawable alone.
        LayerDrawable layerDrawable = createLayerDrawable(background, whenChecked);
        return createCheckedStateDrawable(whenUnchecked, layerDrawable);
    }

    public static StateListDrawable createCheckedStateDrawable(final int unchecked,
                                                               final LayerDrawable checked) {
        Context context = GAGApplication.getInstance().getApplicationContext();
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checked);
        // A StateListDrawable uses the first entry whose state set matches. The empty set matches
        // every state, so it must come after the checked entry or the checked image would never
        // show.
        stateListDrawable.addState(new int[]{},
                                   context.getResources()
                                          .getDrawable(unchecked));
        return stateListDrawable;
    }
}
