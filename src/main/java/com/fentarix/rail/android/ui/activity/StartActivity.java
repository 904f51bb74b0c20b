package com.fentarix.rail.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fentarix.rail.android.app.PrefsHelperFactory;

/**
 * Launcher: opens the welcome screens until they have been finished once, the home screen after
 * that, and closes itself.
 */
public class StartActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read on every launch, so the choice follows the value
        // WelcomeActivity.onGetStartedClicked stores.
        final Class<? extends Activity> next = PrefsHelperFactory.getInstance().isWelcomeScreenFinished()
                ? HomeActivity.class : WelcomeActivity.class;
        final Intent intent = new Intent(this, next);
        // Extras, such as those of the alarm notification, are handed on.
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // Finished so that back from the next screen does not return to this activity, which has
        // no content of its own.
        finish();
    }
}
