/*
 * Activity shell that shows a stack of fragments in a content frame beside a start-side drawer
 * menu. onCreate records the sliding layout before the base onCreate inflates and binds it, then
 * builds the drawer toggle, which scales, fades and shifts the content as the drawer moves. The
 * menu fragment goes into the drawer frame only on a fresh start, while content fragments replace
 * one another in R.id.content. slideContentIn and slideContentOut share the contentAnimating flag,
 * so only one content slide runs at a time, and the drawer stays locked in its current state until
 * that slide ends.
 */
package com.fentarix.rail.android.ui.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fentarix.rail.android.app.analytics.Analytics$MenuEvent;
import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.app.events.MenuClosedEvent;
import com.fentarix.rail.android.app.events.MenuOpenedEvent;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.base.Tagged;
import com.fentarix.rail.android.ui.fragment.menu.AbsMenuFragment;
import com.fentarix.rail.android.ui.fragment.menu.MenuFragmentFactory;
import com.fentarix.rail.android.util.BusProvider;
import com.squareup.otto.Bus;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * A base activity which uses the sliding layout for an stack of fragments.
 */
public abstract class BaseSlidingActivity extends BaseActivity implements
        NavigationController,
        MenuController {

    public static final boolean honeycombOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    /**
     * Bus used to register the drawer toggle and to post menu opened and closed events.
     */
    public final Bus bus2 = BusProvider.getInstance().getBus();

    public DrawerLayout mDrawerLayout;

    public FrameLayout mContentParentFrame;

    public ImageView mContentBlurImage;

    public FrameLayout mDrawerFrame;

    /**
     * True from the start of a content slide until its end or cancel callback; slide calls made in
     * the meantime return without doing anything.
     */
    public volatile boolean contentAnimating = false;

    /**
     * Built in onCreate after the views are bound; the configuration, menu item and post-create
     * callbacks dereference it, so they rely on onCreate having run.
     */
    public GAGActionBarDrawerToggle drawerToggle;

    private static boolean isAnimationSupported() {
        return honeycombOrLater;
    }

    @Override
    public void invalidateMenu() {
        if (mDrawerLayout != null) {
            if (isDrawerOpen()) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        }
    }

    @Override
    public void addInitialFragments(Bundle savedInstanceState, FragmentTransaction fragmentTransaction) {
        addDrawerFragment(savedInstanceState, fragmentTransaction);
    }

    /**
     * Popping the first entry inclusively removes every back stack entry, which leaves the content
     * as it was before the first recorded transaction.
     */
    @Override
    public void popToRoot() {
        final FragmentManager fm = getSupportFragmentManager();
        if(fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    //=======================================================================================
    // Animation
    //=======================================================================================
    @Override
    public void slideContentOut(final ViewPropertyAnimatorListener listener) {
        // A second call while a slide is running is dropped, not queued.
        if (contentAnimating) {
            return;
        }
        contentAnimating = true;
        final boolean isOpen = isDrawerOpen();
        // Locks the drawer in whatever state it is in so it cannot be dragged during the slide;
        // the end and cancel callbacks unlock it.
        mDrawerLayout.setDrawerLockMode(isOpen ? DrawerLayout.LOCK_MODE_LOCKED_OPEN : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Moves left by one frame width from the current offset; for example, translation 0 and
        // width 1080 give a target of -1080.
        ViewPropertyAnimatorCompat animator =
                ViewCompat.animate(mContentParentFrame)
                        .translationX(ViewCompat.getTranslationX(mContentParentFrame) - mContentParentFrame.getWidth())
                        .setInterpolator(new DecelerateInterpolator());
        animator.setListener(new DelegateAnimationListener(listener) {
                    @Override
                    public void onAnimationCancel(View view) {
                        contentAnimating = false;
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        super.onAnimationCancel(view);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        contentAnimating = false;
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        super.onAnimationEnd(view);
                    }

                    @Override
                    public void onAnimationStart(View view) {
                        super.onAnimationStart(view);
                    }
                })
                .setDuration(getResources().getInteger(R.integer.anim_slide_content_out)).start();
    }

    /**
     * Passes animation callbacks on to an optional listener, which may be null; the private
     * constructor limits subclasses to those inside this activity.
     */
    public static abstract class DelegateAnimationListener implements
            ViewPropertyAnimatorListener {

        public final ViewPropertyAnimatorListener wrappedListener;

        private DelegateAnimationListener(ViewPropertyAnimatorListener wrappedListener) {
            this.wrappedListener = wrappedListener;
        }

        @Override
        public void onAnimationCancel(View view) {
            // A cancel reaches the wrapped listener as an end, so its cleanup runs either way.
            if (wrappedListener != null) {
                wrappedListener.onAnimationEnd(view);
            }
        }

        @Override
        public void onAnimationEnd(View view) {
            if (wrappedListener != null) {
                wrappedListener.onAnimationEnd(view);
            }
        }

        @Override
        public void onAnimationStart(View view) {
            if (wrappedListener != null) {
                wrappedListener.onAnimationStart(view);
            }
        }
    }

    @Override
    public BaseFragment getCurrentFragment() {
        // Returns null when no fragment sits in R.id.content, and fails with a cast error if that
        // fragment is not a BaseFragment.
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * The fragment is used only to generate a tag when none is given; that generated tag names the
     * back stack entry but is never passed back to the caller.
     */
    public final FragmentTransaction createFragmentTransaction(Fragment fragment, String tag, boolean addToBackStack) {
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction transaction = fm.beginTransaction();
        // check if fragment implements tag interface to generate a tag
        if (tag == null && fragment instanceof Tagged) {
            tag = ((Tagged) fragment).generateTag();
        }
        // The flag only chooses the fade transition; the next line adds the transaction to the
        // back stack either way.
        if (addToBackStack) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        transaction.addToBackStack(tag);
        return transaction;
    }

    @Override
    public void pushFragment(Fragment fragment, String tag, boolean replaceCurrent) {
        // Behaves the same as replaceFragment; replaceCurrent is passed as the addToBackStack
        // parameter, so true selects the fade transition.
        final FragmentTransaction transaction = createFragmentTransaction(fragment, tag, replaceCurrent);
        transaction.replace(R.id.content, fragment, tag);
        transaction.commit();
    }

    @Override
    public void replaceFragment(Fragment fragment, String tag, boolean addToBackStack) {
        final FragmentTransaction transaction = createFragmentTransaction(fragment, tag, addToBackStack);
        transaction.replace(R.id.content, fragment, tag);
        transaction.commit();
    }

    /**
     * Adds the menu fragment to the drawer frame when the activity is created for the first time.
     */
    public final void addDrawerFragment(Bundle savedInstanceState, FragmentTransaction transaction) {
        // Layouts without a drawer frame get no menu fragment.
        if (mDrawerFrame == null) {
            return;
        }

        // On restore, the fragment manager brings back the earlier menu fragment, so adding
        // another here would put two in the drawer frame.
        if (savedInstanceState != null) {
            return;
        }

        final AbsMenuFragment resultFragment =
                MenuFragmentFactory.createMenuFragment();
        if (resultFragment != null) {
            transaction.add(R.id.drawer_frame, resultFragment, "SlidingDrawer.Fragment.TAG");
        }
    }

    public final void setupDrawerToggle() {
        // Needs mDrawerLayout, which is bound only after the base onCreate has inflated and
        // injected the layout.
        drawerToggle = new GAGActionBarDrawerToggle(this, mDrawerLayout, R.string.menu_open_desc, R.string.menu_closed_desc);
        mDrawerLayout.setDrawerListener(drawerToggle);
        // A fully transparent scrim leaves the content undimmed; the toggle's slide handler fades
        // and scales it instead.
        mDrawerLayout.setScrimColor(0x00000000);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate so BaseActivity inflates this layout once, at the point
        // where it marks content ready.
        setContentView(R.layout.activity_sliding);
        super.onCreate(savedInstanceState);
        setupDrawerToggle();
        // Registered only once the toggle exists; onDestroy unregisters it before the base
        // teardown runs.
        bus2.register(drawerToggle);
    }

    @Override
    public void onDestroy() {
        bus2.unregister(drawerToggle);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the indicator after state restore and, through the overridden syncState, reapplies
        // the content transform once layout has been measured.
        drawerToggle.syncState();
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    @Override
    public void slideContentIn(final ViewPropertyAnimatorListener listener) {
        if (contentAnimating) {
            return;
        }
        final boolean isOpen = isDrawerOpen();
        mDrawerLayout.setDrawerLockMode(isOpen ? DrawerLayout.LOCK_MODE_LOCKED_OPEN : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        contentAnimating = true;
        // Mirror of slideContentOut: moves right by one frame width with an accelerating curve,
        // for example from -1080 back to 0 for width 1080, and uses the same duration resource.
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(mContentParentFrame)
                .translationX(ViewCompat.getTranslationX(mContentParentFrame) + mContentParentFrame.getWidth())
                .setInterpolator(new AccelerateInterpolator());
        animator.setListener(new DelegateAnimationListener(listener) {
                    @Override
                    public void onAnimationCancel(View view) {
                        contentAnimating = false;
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        super.onAnimationCancel(view);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        contentAnimating = false;
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        super.onAnimationEnd(view);
                    }

                    @Override
                    public void onAnimationStart(View view) {
                        super.onAnimationStart(view);
                    }
                })
                .setDuration(getResources().getInteger(R.integer.anim_slide_content_out)).start();
    }

    /**
     * Drawer toggle that turns the drawer's slide offset into a transform on the toolbar, blur
     * image and content frame; as an inner class, it writes the activity's views directly.
     */
    public class GAGActionBarDrawerToggle extends ActionBarDrawerToggle {

        /**
         * Decelerating until the drawer first opens, accelerating after an open, and decelerating
         * again after a close.
         */
        public Interpolator slideInterpolator;

        /**
         * Pivot Y for the content scale; it stays 0 until syncState's pre-draw pass has measured
         * the views.
         */
        public float offsetAdjustment;

        public GAGActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
            super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
            slideInterpolator = createInterpolator(false);
        }

        @Override
        public final void onDrawerSlide(View drawerView, float slideOffset) {
            super.onDrawerSlide(drawerView, slideOffset);
            final float width = drawerView.getRight();
            final float fWidth = drawerView.getWidth();

            final float fps = slideInterpolator.getInterpolation(slideOffset);
            final float reverseFps = 1.0f - (0.5f * fps);

            // fade out everything besides the drawer (actionbar and content)
            if (toolbar != null) {
                if (isAnimationSupported()) {
                    // Toolbar alpha reaches 0 at offset 0.2, and the toolbar has moved up by its
                    // own height at offset 0.25; the clamp keeps alpha within 0..1.
                    ViewCompat.setAlpha(toolbar, Math.min(1.0F, Math.max(0.0F, 1.0F - (5.0f * slideOffset))));
                    ViewCompat.setTranslationY(toolbar, -(toolbar.getHeight() * (4.0f * slideOffset)));
                } else {
                    // Without animation support, the action bar simply hides once the drawer is at
                    // least 90% open.
                    if (slideOffset >= .90f) {
                        getSupportActionBar().hide();
                    } else {
                        getSupportActionBar().show();
                    }
                }
            }
            // fade the blur overlay in with the drawer
            if (mContentBlurImage.getVisibility() != View.GONE) {
                ViewCompat.setAlpha(mContentBlurImage, slideOffset);
            }
            ViewCompat.setAlpha(mContentParentFrame, 1.0f - (0.40f * slideOffset));
            // Pivot X moves with reverseFps, from half the drawer's right edge when closed to a
            // quarter of it when fully open.
            ViewCompat.setPivotX(mContentParentFrame, width * 0.5f * reverseFps);
            ViewCompat.setPivotY(mContentParentFrame, offsetAdjustment);
            ViewCompat.setTranslationX(mContentParentFrame, fps * fWidth);
            ViewCompat.setScaleX(mContentParentFrame, reverseFps);
            ViewCompat.setScaleY(mContentParentFrame, reverseFps);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // Logs the menu view, refreshes the options menu, tells subscribers the menu opened,
            // and swaps to the accelerating curve for later slides.
            Analytics$View.trackScreenView("Menu");
            Analytics$MenuEvent.trackMenu("Open");
            invalidateOptionsMenu();
            bus2.post(new MenuOpenedEvent());
            slideInterpolator = createInterpolator(true);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            invalidateOptionsMenu();
            bus2.post(new MenuClosedEvent());
            slideInterpolator = createInterpolator(false);

            // Clears translation explicitly; scale and alpha are left to the slide handler, which
            // yields 1 for both at offset 0.
            ViewCompat.setTranslationX(mContentParentFrame, 0f);
        }

        @Override
        public void syncState() {
            super.syncState();

            mDrawerFrame.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mDrawerFrame.getViewTreeObserver().removeOnPreDrawListener(this);
                    // vertical pivot derived from the content height and the space taken outside of it
                    offsetAdjustment = (0.2f * outerActivity().mContentParentFrame.getHeight()) - (0.2f * (mContentParentFrame.getRootView().getHeight() - mContentParentFrame.getHeight()));

                    // Reapplies the full transform for the current drawer state; for example, a
                    // drawer still open after rotation shows the content scaled right away.
                    if (isDrawerOpen()) {
                        onDrawerSlide(outerActivity().mDrawerFrame, 1.0f);
                    } else {
                        onDrawerSlide(outerActivity().mDrawerFrame, 0.0f);
                    }
                    return true;
                }
            });
        }

        public final Interpolator createInterpolator(boolean open) {
            // A factor of 0.9 makes either curve slightly gentler than the default factor of 1.
            float factor = 0.9f;
            Interpolator anchorInterpolator;
            if (open) {
                anchorInterpolator = new AccelerateInterpolator(factor);
            } else {
                anchorInterpolator = new DecelerateInterpolator(factor);
            }
            return anchorInterpolator;
        }

        final BaseSlidingActivity outerActivity() {
            return BaseSlidingActivity.this;
        }
    }

}
