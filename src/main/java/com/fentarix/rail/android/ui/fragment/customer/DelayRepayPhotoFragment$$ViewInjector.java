/*
 * Binds DelayRepayPhotoFragment's photo picker layout and image view by id. Clicks on the picker
 * reach onClickPhotoPicker through a debouncing listener, which ignores clicks that arrive in
 * quick succession.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.thameslinkgreatnorthern.ontrack.R;

public class DelayRepayPhotoFragment$$ViewInjector<T extends DelayRepayPhotoFragment> implements ButterKnife.Injector<T> {
  
  @Override 
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same view is stored as mPhotoLayout and also given the click listener.
    view = finder.findRequiredView(source, R.id.delay_repay_form_photo_picker, "field 'mPhotoLayout' and method 'onClickPhotoPicker'");
    target.mPhotoLayout = finder.castView(view, R.id.delay_repay_form_photo_picker, "field 'mPhotoLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.onClickPhotoPicker(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.delay_repay_form_image_view, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.delay_repay_form_image_view, "field 'mImageView'");
  }

  /**
   * Only the fields are cleared; the click listener stays on the picker view.
   */
  @Override public void reset(T target) {
    target.mPhotoLayout = null;
    target.mImageView = null;
  }
}
