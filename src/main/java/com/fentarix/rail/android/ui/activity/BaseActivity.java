/*
 * Base activity that inflates a recorded layout, binds views, installs an optional toolbar and
 * lets subclasses add initial fragments. setContentView only records the layout id until onCreate
 * marks content ready, so subclasses call it before super.onCreate and the layout is inflated
 * once, inside onCreate. Back presses go to registered fragments first and fall through to the
 * default only when none of them consumes the press.
 */
package com.fentarix.rail.android.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.fentarix.rail.android.util.Lists;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.List;

public abstract class BaseActivity extends ConnectivityAndErrorAwareActivity implements OnBackPressedFragmentActivity {

    /**
     * onBackPressed asks these fragments in registration order, while onKeyUp asks the latest
     * registered one first.
     */
    public final List<OnBackPressedFragment> backPressedFragments = Lists.newArrayList();

    public Toolbar toolbar;
    /**
     * -1 means no layout has been recorded, and setContentView skips inflation for it.
     */
    public int contentLayoutId = -1;
    public boolean contentReady = false;

    public View getToolbar() {
        return toolbar;
    }

    /**
     * The subclass additions run in one transaction with no transition and no back stack entry, so
     * back cannot pop the initial fragments.
     */
    public final void initFragments(Bundle savedInstanceState) {
        final FragmentManager fragmentManager = getSupportFragmentManager();

        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.disallowAddToBackStack();

        addInitialFragments(savedInstanceState, transaction);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        for (final OnBackPressedFragment fragment : backPressedFragments) {
            if (fragment.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the id a subclass recorded earlier is now inflated.
        contentReady = true;
        setContentView(contentLayoutId);
        // Injection has to follow inflation so the views can be found in the content.
        ButterKnife.inject(this);
        // setup toolbar
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            // attaching the action bar to toolbar
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        // allow implementation to initialize fragments
        initFragments(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        toolbar = null;
        contentLayoutId = -1;
        contentReady = false;
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for (int i = backPressedFragments.size() - 1; i >= 0; i--) {
                final OnBackPressedFragment fragment = backPressedFragments.get(i);
                if (fragment.onBackPressed()) {
                    return true;
                }
            }
            // Falls back to the platform back action only for a tracked, uncancelled key-up, and
            // skips this class's fragment loop, which has already run above.
            if (event.isTracking() && !event.isCanceled()) {
                super.onBackPressed();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void registerBackPressedListener(final OnBackPressedFragment fragment) {
        backPressedFragments.add(fragment);
    }

    @Override
    public void unregisterBackPressedListener(final OnBackPressedFragment fragment) {
        backPressedFragments.remove(fragment);
    }

    @Override
    public void setContentView(final int layoutResID) {
        if (contentReady && layoutResID != -1) {
            super.setContentView(layoutResID);
        }
        contentLayoutId = layoutResID;
    }

    public abstract void addInitialFragments(Bundle savedInstanceState, FragmentTransaction fragmentTransaction);
}
