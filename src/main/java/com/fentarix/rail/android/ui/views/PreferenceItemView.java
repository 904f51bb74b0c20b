/*
 * Shows a title and a value as one selectable list row by inflating a shared layout into this
 * FrameLayout and exposing both text views. All constructors funnel into the three-argument one.
 * The text view fields are looked up only in onFinishInflate, so they stay null until the
 * framework has finished inflating this view from XML.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.thameslinkgreatnorthern.ontrack.R;
import com.fentarix.rail.android.util.ViewUtils;

public class PreferenceItemView extends FrameLayout {

    public TextView title;
    public TextView value;

    public PreferenceItemView(Context context) {
        this(context, null);
    }

    public PreferenceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this with attachToRoot true adds the layout's views as children of this
        // FrameLayout instead of returning a detached tree.
        LayoutInflater.from(context)
                .inflate(com.thameslinkgreatnorthern.ontrack.R.layout.include_preference_item, this, true);
        setMinimumHeight(getResources()
                .getDimensionPixelSize(com.thameslinkgreatnorthern.ontrack.R.dimen.list_item_height));
        ViewUtils.setSelectableBackground(this);
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getValue() {
        return value;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        title = findViewById(R.id.title);
        value = findViewById(com.thameslinkgreatnorthern.ontrack.R.id.value);
    }
}
