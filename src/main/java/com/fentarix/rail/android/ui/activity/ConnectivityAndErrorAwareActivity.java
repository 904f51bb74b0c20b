/*
 * Activity base that slides a global error banner in and out in response to connectivity and
 * generic error events on the shared bus. A fresh subscriber is registered in onResume and
 * unregistered in onPause, so events are handled only while the activity is resumed. Connectivity
 * changes also reach an optional listener, and they start a time sync whenever a connection is up
 * or coming up.
 */
package com.fentarix.rail.android.ui.activity;

import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.fentarix.rail.android.app.connectivity.ConnectivityChangeListener;
import com.fentarix.rail.android.app.connectivity.ConnectivityState;
import com.fentarix.rail.android.app.events.ConnectivityChangeEvent;
import com.fentarix.rail.android.app.events.GenericErrorEvent;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.ConnectionUtils;
import com.fentarix.rail.android.util.TrueTime.InitTrueTimeAsyncTask;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * Base activity that shows/hides a global error view when the connectivity state changes or a generic error is posted.
 */
public class ConnectivityAndErrorAwareActivity extends AppCompatActivity {

  public final Bus bus = BusProvider.getInstance().getBus();
  /**
   * Replaced on every onResume; onPause has to pass this same instance to unregister.
   */
  public Object connectivitySubscriber;
  public ConnectivityChangeListener connectivityListener;

  /**
   * Bound optionally, so it may be null, in which case show and hide return early.
   */
  public TextView mGlobalErrorView;

  /**
   * Shows the global error view when there is no network connection, hides it otherwise.
   */
  public void checkConnectivity() {
    if (!ConnectionUtils.isNetworkConnected()) {
      showGlobalError(getString(R.string.no_internet_connection), getResources().getColor(R.color.error_severe));
    } else {
      hideGlobalError();
    }
  }

  public final void notifyConnectivityListener(final ConnectivityState connectivityState) {
    if (connectivityListener != null) {
      connectivityListener.onConnectivityChanged(connectivityState);
    }
  }

  public final void showGlobalError(String errorMessage, int errorColor) {
    if (mGlobalErrorView == null) {
      return;
    }
    mGlobalErrorView.setBackgroundColor(errorColor);
    mGlobalErrorView.setText(errorMessage);
    // Cancels a running hide animation before sliding in, so the two animations do not fight over
    // translationY.
    final ViewPropertyAnimatorCompat animator = ViewCompat.animate(mGlobalErrorView);
    animator.cancel();
    animateGlobalErrorIn();
  }

  /**
   * Assumes a non-null view, which showGlobalError checks first. The banner starts one view height
   * above its place, for example -48 for a 48-pixel banner, and slides to 0 over the platform
   * medium duration.
   */
  public final void animateGlobalErrorIn() {
    mGlobalErrorView.setVisibility(View.VISIBLE);
    ViewCompat.setTranslationY(mGlobalErrorView, -mGlobalErrorView.getHeight());
    final ViewPropertyAnimatorCompat animator = ViewCompat.animate(mGlobalErrorView);
    animator.translationY(0f)
        .setStartDelay(0l)
        .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
        .setListener(new ViewPropertyAnimatorListener() {
          @Override
          public void onAnimationCancel(View view) {
          }

          @Override
          public void onAnimationEnd(View view) {
            // Clears the listener on end because the view's animator keeps it, and a later hide
            // run on the same animator would otherwise call it again.
            ViewCompat.animate(mGlobalErrorView).setListener(null);
          }

          @Override
          public void onAnimationStart(View view) {
          }
        })
        .start();
  }

  public final void hideGlobalError() {
    if (mGlobalErrorView == null) {
      return;
    }
    final ViewPropertyAnimatorCompat animator = ViewCompat.animate(mGlobalErrorView);
    // Slides up by its own height and stays VISIBLE; only the translation hides it.
    animator.translationY(-mGlobalErrorView.getHeight())
        .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
        .start();
  }

  public final void syncTrueTime() {
    // Starts a new task on each call, so each connected or connecting event triggers one sync.
    new InitTrueTimeAsyncTask().execute();
  }

  @Override
  public void onPause() {
    super.onPause();
    bus.unregister(connectivitySubscriber);
  }

  @Override
  public void onResume() {
    super.onResume();
    connectivitySubscriber = new Object() {
      @Subscribe
      public void onConnectivityChange(ConnectivityChangeEvent event) {
        final NetworkInfo networkInfo = event.getNetworkInfo();
        // roaming networks are ignored
        if (networkInfo.isRoaming()) {
          return;
        }
        // Connected and connecting both sync time and hide the banner; only the state passed to
        // the listener differs.
        if (networkInfo.isConnected()) {
          notifyConnectivityListener(ConnectivityState.CONNECTED);
          syncTrueTime();
          // connection fine - so hide any error
          hideGlobalError();
        } else if (networkInfo.isConnectedOrConnecting()) {
          notifyConnectivityListener(ConnectivityState.CONNECTING);
          syncTrueTime();
          hideGlobalError();
        } else /* not connected or connecting */ {
          notifyConnectivityListener(ConnectivityState.DISCONNECTED);
          showGlobalError(getString(R.string.no_internet_connection), getResources().getColor(R.color.error_severe));
        }
      }

      @Subscribe
      public void onGenericError(GenericErrorEvent event) {
        // The event's message, in the moderate color, is shown only when online; when offline, the
        // no-connection message in the severe color replaces it.
        if (ConnectionUtils.isNetworkConnected()) {
          showGlobalError(event.getMessage(), getResources().getColor(R.color.error_moderate));
        } else {
          showGlobalError(getString(R.string.no_internet_connection), getResources().getColor(R.color.error_severe));
        }
      }
    };
    bus.register(connectivitySubscriber);
  }

  public void setConnectivityListener(ConnectivityChangeListener connectivitityListener) {
    this.connectivityListener = connectivitityListener;
  }

}
