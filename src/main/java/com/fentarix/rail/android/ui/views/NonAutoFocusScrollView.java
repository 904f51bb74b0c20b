/*
 * ScrollView whose fling raises a flag only while super.fling runs. During that window
 * getFocusables reports no focusable views and requestChildFocus is ignored, so focus searches and
 * child focus requests made from inside the fling are dropped.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

public class NonAutoFocusScrollView extends ScrollView {
    public boolean flinging = false;

    public NonAutoFocusScrollView(Context context) {
        super(context);
    }


    public NonAutoFocusScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public NonAutoFocusScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void fling(int velocityY) {
        flinging = true;
        super.fling(velocityY);
        // Cleared as soon as the call returns, so later focus changes, including those made while
        // the fling keeps scrolling, behave normally.
        flinging = false;
    }

    @Override
    public ArrayList<View> getFocusables(int direction) {
        if (flinging) {
            return new ArrayList<View>();
        } else return super.getFocusables(direction);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (!flinging) super.requestChildFocus(child, focused);
    }
}
