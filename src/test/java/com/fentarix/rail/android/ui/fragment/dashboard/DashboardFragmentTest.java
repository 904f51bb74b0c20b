package com.fentarix.rail.android.ui.fragment.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentarix.rail.android.FreshApp;
import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.fragment.customer.CustomerServiceParentFragment;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.ui.activity.StartActivity;
import com.thameslinkgreatnorthern.ontrack.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    @After
    public void forgetTheApp() {
        FreshApp.reset();
    }

    /** Starts the app as a user does, past the welcome screens, and returns the dashboard. */
    private static DashboardFragment startApp() {
        FreshApp.bindRequestService();
        PrefsHelperFactory.getInstance().setWelcomeScreenFinished(true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (DashboardFragment) home.getCurrentFragment();
    }

    /** The titles of the widget cards, top to bottom. */
    private static List<String> cardTitles(DashboardFragment dashboard) {
        List<String> titles = new ArrayList<>();
        for (Fragment widget : dashboard.getChildFragmentManager().getFragments()) {
            titles.add(((TextView) widget.getView().findViewById(R.id.widget_title)).getText().toString());
        }
        return titles;
    }

    /** Whether the view, or a view inside it, shows the text. */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void appStartShowsTheDashboardWithItsWidgets() {
        DashboardFragment dashboard = startApp();
        assertEquals(Arrays.asList("Common journeys", "Saved stations", "London Underground line updates",
                "Route status", "Pin a flight", "Thames Twitter updates", "Northern Twitter updates"), cardTitles(dashboard));
    }

    @Test
    public void theSavedStationsWidgetShowsAStationSavedThroughTheProvider() throws InterruptedException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues station = new ContentValues();
        station.put("crs", "BTN");
        station.put("name", "Brighton");
        resolver.update(JourneyContract.Stations.stationsUri, station, null, null);
        ContentValues saved = new ContentValues();
        saved.put("saved_timestamp", System.currentTimeMillis());
        resolver.update(JourneyContract.Stations.crsUri.buildUpon().appendPath("BTN").build(), saved, null, null);

        DashboardFragment dashboard = startApp();
        View widget = dashboard.getChildFragmentManager().findFragmentByTag(SavedStationsWidgetFragment.TAG).getView();
        // The station list loads on a loader thread.
        long end = System.currentTimeMillis() + 5000;
        while (!shows(widget, "Brighton") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(widget, "Brighton"));
    }

    @Test
    public void hiddenWidgetsStayOffAndTheOthersFollowTheirSavedPositions() {
        PrefsHelper prefs = PrefsHelperFactory.getInstance();
        prefs.saveWidgetVisibilityExtended(true, true, false, true, false, true, true);
        prefs.saveWidgetPositionsExtended(5, 4, 3, 2, 1, 0, 6);
        DashboardFragment dashboard = startApp();
        assertEquals(Arrays.asList("Thames Twitter updates", "Route status", "Saved stations",
                "Common journeys", "Northern Twitter updates"), cardTitles(dashboard));
    }

    @Test
    public void theMenusDashboardItemGoesBackToTheDashboardAsItWas() {
        HomeActivity home = (HomeActivity) startApp().getActivity();
        View menu = home.findViewById(R.id.drawer_frame);
        clickText(menu, "Customer service");
        assertTrue(home.getCurrentFragment() instanceof CustomerServiceParentFragment);
        clickText(menu, "Your dashboard");
        // The dashboard is the root under the pushed screen, with its widgets added once.
        assertEquals(7, cardTitles((DashboardFragment) home.getCurrentFragment()).size());
    }

    /** Clicks the menu item with the text and lets the menu's slide run. */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
