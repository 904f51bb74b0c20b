/*
 * Opens HomeActivity and taps through the customer service screen by the text of its views, then
 * reads the intents the activity started through its Robolectric shadow. The first test checks
 * that calling hands the system a dial intent with the number and that mailing hands it an intent
 * wrapping the mail intent with the address. The second checks that a website opens only after the
 * positive button of the leaving-app dialog, and with the URL from the property manager. Each test
 * sets activity and root before its first tap, since tap searches root.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import static com.fentarix.rail.android.ui.fragment.flights.FlightsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fentarix.rail.android.FreshApp;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.util.PropertyManagerFactory;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The menu's customer service screen lists the contact options, and a tapped option hands the
 * system the intent that dials, mails or browses.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @After
    public void forgetTheApp() {
        FreshApp.reset();
    }

    /**
     * Set at the start of each test; tap reads root, so both must be assigned before the first
     * tap.
     */
    private HomeActivity activity;
    private View root;

    /**
     * find gives null when no view has the text, so a missing option fails with a
     * NullPointerException; idling the main looper lets the click's fragment change or dialog
     * happen before the next lookup.
     */
    private void tap(String text) {
        find(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contactOptionsDialAndMailTheOperatorsNumbers() {
        FreshApp.bindRequestService();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        root = activity.getWindow().getDecorView();
        ShadowActivity shadow = shadowOf(activity);
        tap("Customer service");
        tap("Contact Thames");

        tap("Call us");
        // A dial intent only fills in the number; the scheme-specific part of its data is the
        // number itself.
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("0300 000 0001", dial.getData().getSchemeSpecificPart());

        tap("Email us");
        // The started intent wraps the mail intent under EXTRA_INTENT; the address is the
        // scheme-specific part of that inner intent's data.
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("customer.services@thames-operator.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void aWebsiteOpensOnlyAfterTheLeavingAppWarning() {
        FreshApp.bindRequestService();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        root = activity.getWindow().getDecorView();
        tap("Customer service");
        tap("Visit the Thames website");
        // Nothing has been started yet, because the website waits for the dialog's confirmation.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The expected URL is read from the property manager, so the check follows the app's
        // configured website.
        assertEquals(PropertyManagerFactory.getInstance().getTocThamesWebsite(), web.getDataString());
    }
}
