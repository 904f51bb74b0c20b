package com.fentarix.rail.android.ui.activity;

import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.fentarix.rail.android.io.model.imaginet.Notification;
import com.fentarix.rail.android.io.model.imaginet.NotificationHelper;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.fragment.dashboard.DashboardFragment;
import com.fentarix.rail.android.ui.fragment.results.NotificationsAdapter;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the menu in the drawer and the screens the menu opens in the content frame.
 */
public class HomeActivity extends BaseSlidingActivity {

    /**
     * State a screen leaves with the activity to find again when it is rebuilt without its own
     * saved state.
     */
    public Bundle savedBundle;

    @Override
    public void addInitialFragments(Bundle savedInstanceState, FragmentTransaction fragmentTransaction) {
        super.addInitialFragments(savedInstanceState, fragmentTransaction);
        // The dashboard is the root, outside the back stack, so popping to root shows it again.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.content, DashboardFragment.newInstance(), DashboardFragment.TAG);
        }
    }

    public Bundle getSavedBundle() {
        return savedBundle;
    }

    public void setSavedBundle(Bundle savedBundle) {
        this.savedBundle = savedBundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened from the service notification: its messages, by the ids it carries.
        final ArrayList<String> ids = getIntent().getStringArrayListExtra("extra_notifications");
        // Runs only on a fresh create, so rebuilding the activity does not show the dialog a
        // second time.
        if (savedInstanceState == null && ids != null) {
            final List<Notification> notifications = new ArrayList<>();
            for (String id : ids) {
                // Each id gets its own query, and its cursor is closed before the next one. An id
                // with no stored notification gives null and is skipped.
                final Cursor cursor = getContentResolver().query(JourneyContract.Notifications.buildPathUri(id),
                        JourneyContract.Notifications.projection, null, null, null);
                final Notification notification = NotificationHelper.fromCursor(cursor);
                cursor.close();
                if (notification != null) {
                    notifications.add(notification);
                }
            }
            // The dialog is shown even when no id matched a stored notification, and then its list
            // is empty.
            new AlertDialog.Builder(this).setTitle(R.string.notification_title)
                    .setAdapter(new NotificationsAdapter(this, notifications), null).show();
        }
    }
}
