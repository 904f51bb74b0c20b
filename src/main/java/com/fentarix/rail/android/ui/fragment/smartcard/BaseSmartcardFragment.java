/*
 * Base for the screens that read an NFC smartcard through the ITSOFramework detection callback.
 * Subclasses pass in the action bar title and heading text. On resume it sets the title, starts
 * the NFC animation and registers this fragment for card detection. On pause it unregisters, stops
 * the animation and restores the action bar. A found card shows the success overlay, stores its
 * ISRN in preferences and plays the OK animation. An error stops detection and flips to the
 * failure screen, from which tryAgain returns to reading.
 */
package com.fentarix.rail.android.ui.fragment.smartcard;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.ixmeto.rtd.enabler.ITSOFramework;
import com.ixmeto.rtd.enabler.callback.IDetectCardCallback;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.card.CardInformation;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.customer.ContactUsValues;
import com.fentarix.rail.android.ui.fragment.customer.CustomerServicesContactFragment;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * The class is registered as the detection callback by passing this to detectCard.
 */
public abstract class BaseSmartcardFragment extends BaseFragment implements IDetectCardCallback {

    // Views bound by BaseSmartcardFragment$$ViewInjector
    public ViewFlipper viewFlipper;
    public ImageView cardImage;
    public ImageView nfcAnimationView;
    public View successOverlay;
    public ImageView okAnimationView;
    public TextView titleTextView;
    public View smartcardHelp;

    /**
     * String resource ids passed in by subclasses; onResume applies the first and onCreateView the
     * second.
     */
    public final int actionBarTitleRes;
    public final int titleTextRes;

    public BaseSmartcardFragment(final int actionBarTitleRes, final int titleTextRes) {
        super();

        this.actionBarTitleRes = actionBarTitleRes;
        this.titleTextRes = titleTextRes;
    }

    /**
     * Opens the smartcard info URL from the property manager in whatever app handles ACTION_VIEW.
     */
    public void getSmartcard() {
        final Intent intent = new Intent(Intent.ACTION_VIEW
                , Uri.parse(PropertyManagerFactory.getInstance().getSmartcardInfoUrl()));
        startActivity(intent);
    }

    public void tryAgain() {
        // Child 0 is the reading screen and child 1 the failure screen shown from onError.
        viewFlipper.setDisplayedChild(0);
        startDetection();
    }

    public void contactUs() {
        // Without a navigation controller the tap does nothing.
        final NavigationController navigationController = getNavigationController();
        if (null != navigationController) {
            final FragmentManager fm = getTopFragmentManager();
            // Popping inclusively to the first entry empties the back stack, so the contact screen
            // is pushed onto a clean stack.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager
                        .POP_BACK_STACK_INCLUSIVE);
            }

            final CustomerServicesContactFragment fragment = CustomerServicesContactFragment
                    .newInstance(new ContactUsValues(PropertyManagerFactory
                            .getInstance().getContactPhone(), PropertyManagerFactory
                            .getInstance().getContactEmail(), PropertyManagerFactory
                            .getInstance().getContactWeb()));
            navigationController.pushFragment(fragment, CustomerServicesContactFragment.class
                    .getSimpleName(), true);
        }
    }

    /**
     * Also called from the card callbacks, so the help overlay never covers a read result.
     */
    public void closeHelp() {
        smartcardHelp.setVisibility(View.GONE);
    }

    /**
     * Creates the menu.
     *
     * @param menu     the menu
     * @param inflater the inflater
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu,
                                    final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the help item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.smartcard, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.help:
                // Shows the help overlay, which the close button or a card callback hides again.
                smartcardHelp.setVisibility(View.VISIBLE);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);
        final View v = inflater.inflate(R.layout.fragment_read_smartcard, container, false);
        // Must come before titleTextView is used, since the injector fills that field.
        ButterKnife.inject(this, v);

        titleTextView.setText(titleTextRes);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // cardImage is an optional binding, so layouts without it skip the slide-in.
        if (null != cardImage) {
            final ObjectAnimator slideIn =
                    (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), R.animator.slide_in);

            final int screenWidth = getResources().getDisplayMetrics().widthPixels;

            // The view is measured here so its width is known before the animation values are set.
            cardImage.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Centres the card horizontally. With a 1080 px screen and a 600 px image, (1080 -
            // 600) / 2 = 240; with 601 px the integer division gives 239. An image wider than the
            // screen is clamped by min, which gives 0.
            final float xDelta = (screenWidth - Math.min(screenWidth, cardImage
                    .getMeasuredWidth())) / 2;
            // Runs from the screen width, just off the right edge, to the centred offset; the
            // animated property comes from slide_in.
            slideIn.setFloatValues(screenWidth, xDelta);
            slideIn.setTarget(cardImage);
            slideIn.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detection stops first, so no card callbacks arrive while paused.
        stopDetection();

        if (null != nfcAnimationView) {
            // The drawable must be an AnimationDrawable, or this cast throws.
            final AnimationDrawable animationDrawable =
                    (AnimationDrawable) nfcAnimationView.getDrawable();
            animationDrawable.stop();
        }

        // Turns custom action bar content off and the plain title back on when the screen pauses.
        final ActionBar ab = mAppCompatActivity.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowCustomEnabled(false);
            ab.setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        final ActionBar ab = mAppCompatActivity.getSupportActionBar();
        if (ab != null) {
            ab.setTitle(actionBarTitleRes);
        }

        if (null != nfcAnimationView) {
            final AnimationDrawable animationDrawable =
                    (AnimationDrawable) nfcAnimationView.getDrawable();
            animationDrawable.start();
        }

        // Paired with stopDetection in onPause, so detection runs only while the fragment is
        // resumed.
        startDetection();
    }

    public final void startDetection() {
        ITSOFramework.getFramework().detectCard(this, false);
    }

    @Override
    public void onCardFound(final CardInformation cardInformation) {
        // The help overlay is hidden first so the success overlay is visible.
        closeHelp();
        successOverlay.setVisibility(View.VISIBLE);

        // The card's ISRN, read from its shell header, is stored in preferences.
        PrefsHelperFactory.getInstance().setIsrn(cardInformation.getShellHeader().getIsrn());

        final AnimationDrawable okAnimationViewAnimationDrawable =
                (AnimationDrawable) okAnimationView.getDrawable();
        okAnimationViewAnimationDrawable.start();
    }

    @Override
    public void onCardUpdated(final CardInformation cardInformation) {
        // Any update to the card hides the success overlay again.
        successOverlay.setVisibility(View.GONE);
        closeHelp();
    }

    @Override
    public void onError(final Outcome.Code code) {
        // Detection stops before the flipper shows child 1, the failure screen, and stays off
        // until tryAgain or the next resume.
        stopDetection();
        viewFlipper.setDisplayedChild(1);
    }

    public final void stopDetection() {
        // Detection ends by passing a null callback in the same call that startDetection makes
        // with this.
        ITSOFramework.getFramework().detectCard(null, false);
    }
}
