/*
 * Drives the app through Robolectric from the start screen to the home screen and checks the
 * dashboard: which widget cards it shows and in what order, how saved visibility and positions
 * reorder them, how the menu and back return to it, and how the edit screen changes it. startApp,
 * awaitShown and shows are also used by TopBannerTest. awaitShown polls the main looper while
 * loader threads and requests finish in real time. Preferences and provider rows written before
 * startApp are in place before the dashboard is created, and forgetTheApp calls FreshApp.reset
 * after every test.
 */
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

import com.fentarix.rail.android.FreshApp;
import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.fragment.customer.CustomerServiceParentFragment;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.ui.activity.StartActivity;
import com.mobeta.android.dslv.DragSortListView;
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
    static DashboardFragment startApp() {
        FreshApp.bindRequestService();
        // Marking the welcome screens as finished makes StartActivity go straight to HomeActivity,
        // which the assertion below checks.
        PrefsHelperFactory.getInstance().setWelcomeScreenFinished(true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Robolectric does not launch the next activity itself; the shadow records the started
        // intent, and HomeActivity is built from that intent so it gets the same extras.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Idling the main looper runs the pending fragment transactions before the current
        // fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast throws ClassCastException if the home screen opens on anything but the
        // dashboard.
        return (DashboardFragment) home.getCurrentFragment();
    }

    /** The titles of the widget cards, top to bottom. */
    private static List<String> cardTitles(DashboardFragment dashboard) {
        List<String> titles = new ArrayList<>();
        // Each direct child of dashboard_widgets is taken as one card; a child without a
        // widget_title view would throw NullPointerException.
        ViewGroup widgets = (ViewGroup) dashboard.getView().findViewById(R.id.dashboard_widgets);
        for (int i = 0; i < widgets.getChildCount(); i++) {
            titles.add(((TextView) widgets.getChildAt(i).findViewById(R.id.widget_title)).getText().toString());
        }
        return titles;
    }

    /** Waits (up to 5 s, for the loader threads and requests) until the view shows the text. */
    static boolean awaitShown(View view, String text) throws InterruptedException {
        // Wall-clock time bounds the wait because loader threads run in real time, while the
        // looper clock moves only through idleFor.
        long end = System.currentTimeMillis() + 5000;
        while (!shows(view, text) && System.currentTimeMillis() < end) {
            // The sleep lets background threads progress; idleFor then runs main-looper work due
            // within the next 20 ms, such as results posted back by those threads.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A last check after the deadline, so a text that appeared on the final pass still counts.
        return shows(view, text);
    }

    /** Whether the view, or a view inside it, shows the text. */
    static boolean shows(View view, String text) {
        // Only shown text views count, and the text must match exactly: "Brighton" does not match
        // "Brighton station".
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Depth-first search that stops at the first match.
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
    public void appStartShowsTheDashboardWithItsWidgets() throws InterruptedException {
        DashboardFragment dashboard = startApp();
        // With no common journey and no saved station, those cards offer to add one.
        assertTrue(awaitShown(dashboard.getView(), "Tap here to add a common journey"));
        assertTrue(awaitShown(dashboard.getView(), "Tap here to add a favourite station"));
        // The default order of all seven cards when the test saves no visibility or position
        // preferences.
        assertEquals(Arrays.asList("Common journeys", "Saved stations", "London Underground line updates",
                "Route status", "Pin a flight", "Thames Twitter updates", "Northern Twitter updates"), cardTitles(dashboard));
    }

    @Test
    public void theSavedStationsWidgetShowsAStationSavedThroughTheProvider() throws InterruptedException {
        // The station is written through the content provider before startApp, so the saved
        // stations card's first load can find it.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues station = new ContentValues();
        station.put("crs", "BTN");
        station.put("name", "Brighton");
        // First update writes the station by its crs code on the stations URI.
        resolver.update(JourneyContract.Stations.stationsUri, station, null, null);
        ContentValues saved = new ContentValues();
        saved.put("saved_timestamp", System.currentTimeMillis());
        // Second update stamps the station under its crs URI with a saved timestamp.
        resolver.update(JourneyContract.Stations.crsUri.buildUpon().appendPath("BTN").build(), saved, null, null);

        DashboardFragment dashboard = startApp();
        // The card is found by tag in the dashboard's child fragment manager; if it were not
        // added, getView would be called on null.
        View widget = dashboard.getChildFragmentManager().findFragmentByTag(SavedStationsWidgetFragment.TAG).getView();
        // The station list loads on a loader thread.
        assertTrue(awaitShown(widget, "Brighton"));
    }

    @Test
    public void hiddenWidgetsStayOffAndTheOthersFollowTheirSavedPositions() {
        PrefsHelper prefs = PrefsHelperFactory.getInstance();
        // Flags follow the default card order: common journeys, saved stations, line updates,
        // route status, flight, Thames, Northern; the line updates and flight cards are hidden.
        prefs.saveWidgetVisibilityExtended(true, true, false, true, false, true, true);
        // Positions in the same order put Thames at 0, flight 1, route status 2, line updates 3,
        // saved stations 4, common journeys 5, Northern 6; dropping hidden 1 and 3 leaves the five
        // titles expected below.
        prefs.saveWidgetPositionsExtended(5, 4, 3, 2, 1, 0, 6);
        DashboardFragment dashboard = startApp();
        assertEquals(Arrays.asList("Thames Twitter updates", "Route status", "Saved stations",
                "Common journeys", "Northern Twitter updates"), cardTitles(dashboard));
    }

    @Test
    public void theMenusDashboardItemAndBackGoBackToTheDashboardAsItWas() {
        HomeActivity home = (HomeActivity) startApp().getActivity();
        View menu = home.findViewById(R.id.drawer_frame);
        // clickText clicks every text view whose text matches exactly anywhere in the drawer, not
        // just the first.
        clickText(menu, "Car park tickets");
        // Only the chosen item is selected in the menu.
        assertEquals(Arrays.asList("Car park tickets"), selectedTexts(menu, new ArrayList<>()));
        home.onBackPressed();
        // Idling runs the back stack pop so the dashboard is current again before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertShowsTheDashboard(home, menu);
        clickText(menu, "Customer service");
        // The customer service screen is pushed on top of the dashboard.
        assertTrue(home.getCurrentFragment() instanceof CustomerServiceParentFragment);
        clickText(menu, "Your dashboard");
        assertShowsTheDashboard(home, menu);
        // The dashboard is the root under the pushed screen, with its widgets added once.
        assertEquals(7, cardTitles((DashboardFragment) home.getCurrentFragment()).size());
    }

    /** The action bar and the menu name the dashboard again, whatever section was open before. */
    private static void assertShowsTheDashboard(HomeActivity home, View menu) {
        assertEquals("Your dashboard", home.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Your dashboard"), selectedTexts(menu, new ArrayList<>()));
    }

    /** The texts of the selected menu items. */
    private static List<String> selectedTexts(View view, List<String> into) {
        // A selected text view is collected; group children are walked depth-first, so texts come
        // in layout order.
        if (view instanceof TextView && view.isSelected()) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                selectedTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void theEditScreenMovesAndHidesWidgetsAndTheDashboardFollows() {
        HomeActivity home = (HomeActivity) startApp().getActivity();
        // The shadow fires the options item as if the action bar's edit item were tapped.
        shadowOf(home).clickMenuItem(R.id.action_edit_dashboard);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Edit dashboard", home.getSupportActionBar().getTitle().toString());
        DragSortListView list = (DragSortListView) home.findViewById(R.id.edit_dashboard_list_view);
        assertEquals(Arrays.asList("Common journeys", "Saved stations", "London Underground line updates",
                "Route status", "Flights", "Thames Twitter updates", "Northern Twitter updates"), rowTitles(list));
        // The TfL card is dragged to the top, then the common journeys, now second, is tapped off.
        list.moveItem(2, 0);
        // Position 1 is now common journeys, after the move put the line updates row at 0; the
        // view is null and the id is 1.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The tap leaves the row in the edit list; only the dashboard drops it once done is
        // pressed.
        assertEquals(Arrays.asList("London Underground line updates", "Common journeys", "Saved stations",
                "Route status", "Flights", "Thames Twitter updates", "Northern Twitter updates"), rowTitles(list));
        shadowOf(home).clickMenuItem(R.id.action_done);
        shadowOf(Looper.getMainLooper()).idle();
        // The edit screen names the flight card "Flights" while the dashboard titles it "Pin a
        // flight"; common journeys is gone and the rest keep the edited order.
        assertEquals(Arrays.asList("London Underground line updates", "Saved stations", "Route status", "Pin a flight",
                "Thames Twitter updates", "Northern Twitter updates"), cardTitles((DashboardFragment) home.getCurrentFragment()));
    }

    /** The widget names the edit screen's rows show, top to bottom. */
    private static List<String> rowTitles(DragSortListView list) {
        List<String> titles = new ArrayList<>();
        // Only laid-out rows are children of the list, and rows without a widget_name view are
        // skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.widget_name);
            if (name != null) {
                titles.add(name.getText().toString());
            }
        }
        return titles;
    }

    /** Clicks the menu item with the text and lets the menu's slide run. */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
            // Two seconds on the looper clock let the drawer's slide finish before the next step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
