package com.fentarix.rail.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.fentarix.rail.android.app.GAGApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds the intents that hand the user over to other apps: browser, maps, phone, SMS, email and
 * camera.
 */
public final class IntentUtils {

    /**
     * Opens in the maps app where it is installed, otherwise in the browser.
     */
    public static final String JOURNEY_PLANNER_URL = "https://www.google.com/maps/dir/?api=1&travelmode=transit";
    public static final String MAPS_PACKAGE = "com.google.android.apps.maps";

    private IntentUtils() {
    }

    /**
     * Check before startActivity. With no matching activity, startActivity throws
     * ActivityNotFoundException.
     */
    public static boolean canHandleIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static Intent createUrlIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static Intent getJourneyPlannerIntent(Context context) {
        Intent intent = createUrlIntent(JOURNEY_PLANNER_URL);
        try {
            // Only tests whether the maps app is installed. When it is missing this throws
            // NameNotFoundException and the intent stays open to any handler.
            context.getPackageManager().getPackageInfo(MAPS_PACKAGE, 0);
            intent.setPackage(MAPS_PACKAGE);
        } catch (PackageManager.NameNotFoundException e) {
            // no maps app: the browser opens the planner
        }
        return intent;
    }

    /**
     * Opens the dialler with the number filled in; the user places the call.
     */
    public static Intent createDialIntent(String phoneNumber) {
        // Uri.fromParts encodes the number, so characters such as '#' reach the dialler intact.
        return new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
    }

    public static Intent getSmsIntent(String phoneNumber, String body) {
        // ACTION_SENDTO with smsto limits the handlers to messaging apps. sms_body prefills the
        // text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phoneNumber, null));
        intent.putExtra("sms_body", body);
        return intent;
    }

    /**
     * A chooser of the email apps with the address, subject and body filled in, and the attachments
     * (if any) readable by the chosen app.
     */
    public static Intent createEmailIntent(Context context, String chooserTitle, String email,
                                           String subject, String body, Uri... attachments) {
        Intent intent;
        // Without attachments, SENDTO with mailto limits the chooser to email apps. With
        // attachments, SEND_MULTIPLE carries them as EXTRA_STREAM.
        if (attachments == null || attachments.length == 0) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("message/rfc822");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(attachments)));
            // Lets the chosen app read the attachment content URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // EXTRA_EMAIL takes an array of addresses, not a single string.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The chooser appears every time, even where the user has a default app.
        return Intent.createChooser(intent, chooserTitle);
    }

    /**
     * The camera writes the picture into the file, which the app shares through its FileProvider.
     */
    public static Intent createCameraIntent(File file) {
        Context context = GAGApplication.getInstance();
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider", and the file must lie in one of its paths, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The write grant lets the camera app store the picture at the URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
