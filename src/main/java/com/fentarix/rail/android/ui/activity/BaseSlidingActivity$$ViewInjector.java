/*
 * Binds the sliding activity's drawer layout, content frame, blur image and drawer frame by view
 * id after the parent injector has bound its own field, and clears them again on reset. Each of
 * these views is required, so ButterKnife fails injection when any id is missing from the layout
 * instead of leaving a null field.
 */
package com.fentarix.rail.android.ui.activity;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class BaseSlidingActivity$$ViewInjector<T extends BaseSlidingActivity>
  extends ConnectivityAndErrorAwareActivity$$ViewInjector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    target.mDrawerLayout =
      (DrawerLayout) finder.castView(finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'"),
        R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mContentParentFrame =
      (FrameLayout) finder.castView(finder.findRequiredView(source, R.id.content_parent, "field 'mContentParentFrame'"),
        R.id.content_parent, "field 'mContentParentFrame'");
    target.mContentBlurImage =
      (ImageView) finder.castView(finder.findRequiredView(source, R.id.white_blur_image, "field 'mContentBlurImage'"),
        R.id.white_blur_image, "field 'mContentBlurImage'");
    target.mDrawerFrame =
      (FrameLayout) finder.castView(finder.findRequiredView(source, R.id.drawer_frame, "field 'mDrawerFrame'"),
        R.id.drawer_frame, "field 'mDrawerFrame'");
  }

  @Override public void reset(T target) {
    // The parent fields are reset first, in the same order as inject, where the parent binds
    // before these four.
    super.reset(target);

    target.mDrawerLayout = null;
    target.mContentParentFrame = null;
    target.mContentBlurImage = null;
    target.mDrawerFrame = null;
  }
}
