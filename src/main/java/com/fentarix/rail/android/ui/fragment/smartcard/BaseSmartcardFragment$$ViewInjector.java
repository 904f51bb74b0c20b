/*
 * Binds the views of BaseSmartcardFragment's layout to its public fields and attaches four click
 * handlers to its methods. ButterKnife calls inject when the fragment calls
 * ButterKnife.inject(this, v) in onCreateView, and reset clears the view fields again.
 */
package com.fentarix.rail.android.ui.fragment.smartcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.thameslinkgreatnorthern.ontrack.R;

/**
 * The T bound lets each subclass of BaseSmartcardFragment reuse the same binding.
 */
public class BaseSmartcardFragment$$ViewInjector<T extends BaseSmartcardFragment>
        implements butterknife.ButterKnife.Injector<T>
{
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source)
  {
    // findRequiredView fails with the quoted field name when the layout lacks the id.
    target.viewFlipper = (ViewFlipper) finder.castView((View) finder.findRequiredView(source
        , R.id.flipper, "field 'viewFlipper'"), R.id.flipper, "field 'viewFlipper'");
    // Optional lookups return null when the layout lacks the view, which is why
    // BaseSmartcardFragment null-checks cardImage and nfcAnimationView before using them.
    target.cardImage =
        (ImageView) finder.castView((View) finder.findOptionalView(source, R.id.smartcard_image, null), R
            .id.smartcard_image, "field 'cardImage'");
    target.nfcAnimationView =
        (ImageView) finder.castView((View) finder.findOptionalView(source, R.id.animation_nfc, null), R
            .id.animation_nfc, "field 'nfcAnimationView'");
    // Bound as a plain View, so no cast is needed.
    target.successOverlay = (View) finder.findRequiredView(source, R.id.success_overlay, "field " +
        "'successOverlay'");
    target.okAnimationView = (ImageView) finder.castView((View) finder.findRequiredView(source,
        R.id.animation_ok, "field 'okAnimationView'"), R.id.animation_ok,
        "field 'okAnimationView'");
    target.titleTextView =
        (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_text,
            "field 'titleTextView'"), R.id.title_text, "field 'titleTextView'");
    target.smartcardHelp = (View) finder.findRequiredView(source, R.id.smartcard_help,
        "field 'smartcardHelp'");
    // One local variable is reused for each of the four click targets.
    View view;
    view = (View) finder.findRequiredView(source, R.id.smartcard_get_button, "method 'getSmartcard'");
    // The debouncing listener drops a click that follows another too quickly, so a double tap does
    // not open the smartcard page twice.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override public void doClick(View clickedView)
      {
        target.getSmartcard();
      }
    });
    // Restarts detection from the failure screen.
    view = (View) finder.findRequiredView(source, R.id.try_again, "method 'tryAgain'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override public void doClick(View clickedView)
      {
        target.tryAgain();
      }
    });
    // Opens the customer contact screen.
    view = (View) finder.findRequiredView(source, R.id.contact_us, "method 'contactUs'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override public void doClick(View clickedView)
      {
        target.contactUs();
      }
    });
    // Hides the help overlay.
    view = (View) finder.findRequiredView(source, R.id.smartcard_help_close, "method 'closeHelp'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override public void doClick(View clickedView)
      {
        target.closeHelp();
      }
    });
  }

  /**
   * Clears only the view fields; the click listeners stay on the views.
   */
  @Override public void reset(T target)
  {
    target.viewFlipper = null;
    target.cardImage = null;
    target.nfcAnimationView = null;
    target.successOverlay = null;
    target.okAnimationView = null;
    target.titleTextView = null;
    target.smartcardHelp = null;
  }
}
