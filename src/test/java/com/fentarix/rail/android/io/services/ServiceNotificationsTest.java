/*
 * Runs the service-message alarm from end to end against a local HttpServer. The server answers
 * each station asked with one message already in force and one starting tomorrow; the test points
 * notifications_url at it, saves one station, fires the first scheduled alarm and runs
 * AlarmService.onHandleWork with the alarm's saved intent. It waits for one posted notification
 * listing only the started message, then opens StartActivity from the notification's content
 * intent, follows the activity it starts to HomeActivity and reads the messages from the latest
 * dialog's list. The steps depend on this order: the property needs the server's port, and the
 * notification must exist before its intent can be followed.
 */
package com.fentarix.rail.android.io.services;

import static com.fentarix.rail.android.ui.fragment.flights.FlightsTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

import com.fentarix.rail.android.FreshApp;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.ui.activity.StartActivity;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The morning and evening alarms fetch the service messages of the saved stations and post the
 * started ones as a notification; tapping it opens the home screen with those messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceNotificationsTest {

    private HttpServer server;

    @After
    public void forgetTheApp() {
        server.stop(0);
        FreshApp.reset();
    }

    /** A stand-in notifications server: per station asked, a message started yesterday and one starting tomorrow. */
    private void startNotificationsServer() throws Exception {
        // Times have minute precision, no zone and use the JVM's default zone; 86,400,000 ms is 24
        // hours, so the two stamps lie one day before and one day after now.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.UK);
        String yesterday = iso.format(new Date(System.currentTimeMillis() - 86400000L));
        String tomorrow = iso.format(new Date(System.currentTimeMillis() + 86400000L));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/exports/onTrack/notifications.php", exchange -> {
            // The query is taken to be exactly "crs=" followed by the code, so "crs=HPD" yields
            // "HPD"; any further parameter would end up in the code.
            String crs = exchange.getRequestURI().getQuery().substring("crs=".length());
            String relevance = "\"relevance\": {\"type\": \"STATIONS\", \"stations\": [\"" + crs + "\"]}";
            // Message 1 started yesterday and ends tomorrow, so it is in force; message 2 starts
            // tomorrow with no end, which is why the assertions expect it to be left out.
            byte[] answer = ("{\"messages\": ["
                    + "{\"id\": 1, \"weight\": 1, \"title\": \"Lift out of order at " + crs + "\", \"body\": \"Use the ramp.\","
                    + " \"start\": \"" + yesterday + "\", \"end\": \"" + tomorrow + "\", " + relevance + "},"
                    + "{\"id\": 2, \"weight\": 1, \"title\": \"Works at " + crs + "\", \"body\": \"Buses replace trains.\","
                    + " \"start\": \"" + tomorrow + "\", " + relevance + "}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // Set after the server starts, since the port is known only then; the handler answers only
        // under /exports/onTrack/notifications.php, so the app's request must add that path to
        // this base.
        PropertyManagerFactory.getInstance().properties.setProperty("notifications_url",
                "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Test
    public void theAlarmPostsOnlyStartedMessagesAndTheNotificationOpensThemOnTheHomeScreen() throws Exception {
        startNotificationsServer();
        Context app = RuntimeEnvironment.getApplication();
        PrefsHelperFactory.getInstance().setWelcomeScreenFinished(true);
        ContentValues station = new ContentValues();
        station.put("crs", "HPD");
        station.put("name", "Harpenden");
        station.put("saved_timestamp", System.currentTimeMillis());
        app.getContentResolver().insert(JourneyContract.Stations.stationsUri, station);

        // The alarm the app set at its start goes off: its receiver hands the work to AlarmService,
        // which the system then runs.
        List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Takes the first alarm the app scheduled; send delivers its broadcast and idling the main
        // looper runs the receiver.
        alarms.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // setupService creates the service and onHandleWork runs on the test thread with the same
        // intent the alarm carried.
        Robolectric.setupService(AlarmService.class).onHandleWork(shadowOf(alarms.get(0).operation).getSavedIntent());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls until exactly one notification is posted, because the fetch may finish on another
        // thread.
        await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        // The notification channel with id "AlarmService" must exist and must not be turned off.
        assertTrue(manager.getNotificationChannel("AlarmService").getImportance() > NotificationManager.IMPORTANCE_NONE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // EXTRA_TEXT_LINES holds one line per message; only the started message's title is there.
        assertArrayEquals(new CharSequence[]{"Lift out of order at HPD"},
                notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));

        // Tapping it starts the app, which opens the home screen with the message.
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        // The intent StartActivity asked to start is taken from the shadow, not run, so the test
        // builds HomeActivity from it itself.
        Intent home = shadowOf(start).getNextStartedActivity();
        FreshApp.bindRequestService();
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog must be an AlertDialog with a list, otherwise the cast fails; its
        // adapter holds the messages passed in by the intent.
        ListAdapter messages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        assertEquals(1, messages.getCount());
        // The items are the app's own Notification model, not Android's Notification.
        assertEquals("Lift out of order at HPD",
                ((com.fentarix.rail.android.io.model.imaginet.Notification) messages.getItem(0)).getTitle());
    }
}
