/*
 * Starts the app's launch activity under Robolectric and follows each activity it starts until one
 * starts no other. It then runs the main looper for five seconds of simulated time, prints the
 * texts the last screen shows and draws its window into target/start.png. The request service is
 * bound first, so that screens which make requests get a binder.
 */
package com.fentarix.rail.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Not a test: starts the app as the launcher does, under Robolectric, prints the texts the screen
 * shows and writes a PNG of the window. Run by name (README, "Start"); `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        // Must come before any activity is built, because the home screen's widgets bind to this
        // service as they start.
        FreshApp.bindRequestService();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // Each activity started in turn (the launcher opens the welcome or home screen and closes).
        while (intent != null) {
            // setup() takes the activity through create, start and resume, so any activity it
            // launches has been started by then.
            activity = Robolectric.buildActivity(activity(intent), intent).setup().get();
            // Null when the activity started nothing, which ends the loop on the screen that
            // stays.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // The main looper is paused under Robolectric, so delayed work posted by the screen runs
        // only when the clock is advanced; five seconds lets widget loads settle before the texts
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View window = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(window);
        // The bitmap takes the window's laid-out size, and the fixed qualifiers give the same
        // screen size on every run.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: " + png);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activity(Intent intent) {
        try {
            // The class is named by the intent's component; a name that does not load ends the run
            // with IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Walks the view tree depth first in child order and prints each shown TextView, Buttons
     * included, that has non-empty text. It does not descend into a TextView, since a TextView is
     * not a ViewGroup.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
