/*
 * Opens HomeActivity, inserts two car parks into the provider's car_park table and taps through
 * "Car park tickets" to check which car parks are listed. It then opens one car park's pay
 * options, checks which rows are enabled, chooses paying online, confirms the dialog and checks
 * that the browser intent carries that car park's url_with_id. Views are found by their text and
 * each click is followed by idling the main looper so fragment changes and dialogs appear before
 * the next lookup.
 */
package com.fentarix.rail.android.ui.fragment.carpark;

import static com.fentarix.rail.android.ui.fragment.flights.FlightsTest.await;
import static com.fentarix.rail.android.ui.fragment.flights.FlightsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.fentarix.rail.android.FreshApp;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * "Car park tickets" lists the car parks of the provider's car_park table (those bundled with a
 * new install and those added) that can be paid for (or are free), and a car park offers the pay
 * options it takes.
 */
@RunWith(RobolectricTestRunner.class)
public class CarParkTest {

    @After
    public void forgetTheApp() {
        FreshApp.reset();
    }

    private static void addCarPark(HomeActivity activity, String name, int web, int phone) {
        ContentValues values = new ContentValues();
        values.put("code", name.substring(0, 3));
        values.put("name", name);
        values.put("pay_by_web", web);
        values.put("pay_by_sms", 0);
        values.put("pay_by_phone", phone);
        values.put("phone", "0300 000 0009");
        values.put("url_with_id", "https://parking.example/" + name.substring(0, 3));
        values.put("free", 0);
        activity.getContentResolver().insert(JourneyContract.CarPark.carParksUri, values);
    }

    /**
     * Each row is built fresh with getView and no view to reuse, then searched for the text; the
     * first match is clicked, and an AssertionError is thrown if no row has it.
     */
    private static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, text) != null) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void carParksAreListedWithTheirPayOptions() throws Exception {
        FreshApp.bindRequestService();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Luton Parkway takes web and phone payment; Unpaid Yard takes neither and is not free.
        addCarPark(activity, "Luton Parkway", 1, 1);
        addCarPark(activity, "Unpaid Yard", 0, 0);
        View root = activity.getWindow().getDecorView();
        find(root, "Car park tickets").performClick();
        await(() -> find(root, "Luton Parkway") != null);
        // The car parks bundled with a new install are listed with them.
        assertTrue(find(root, "Harpenden") != null);
        // A car park that takes no payment and is not free is left out.
        assertNull(find(root, "Unpaid Yard"));

        clickRow(((CarParkListFragment) activity.getCurrentFragment()).listView, "Luton Parkway");
        await(() -> find(root, "Buy by text") != null);
        ListView options = ((CarParkPayOptionsFragment) activity.getCurrentFragment()).getListView();
        // Of the first three rows only the second is disabled; the car park has web and phone
        // payment set and SMS unset.
        assertTrue(options.getAdapter().isEnabled(0));
        assertFalse(options.getAdapter().isEnabled(1));
        assertTrue(options.getAdapter().isEnabled(2));

        clickRow(options, "Buy online");
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://parking.example/Lut", web.getDataString());
    }
}
