/*
 * Creates uniquely named JPEG files in an album folder under the shared pictures directory and
 * asks the media scanner to index them, with the folder name coming from the property manager.
 */
package com.fentarix.rail.android.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CameraUtils {

    /**
     * Asks the media scanner to index the given JPEG file.
     */
    public static final void scanFile(
            final Context context, final String name,
            final MediaScannerConnection.OnScanCompletedListener onScanCompleteListener) {
        MediaScannerConnection.scanFile(
                context,
                new String[]{name},
                new String[]{"image/jpeg"},
                onScanCompleteListener);
    }

    public static final File createImageFile() throws IOException {
        // The prefix becomes photo, then yyyyMMdd_HHmmss in the device's default time zone, then
        // an underscore; createTempFile adds a unique number and .jpeg, so two calls in the same
        // second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String imageFileName = "photo" + timeStamp + "_";
        File storageDir = getPictureDirectory();
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpeg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    public static final File getPictureDirectory() {
        File storageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES),
                getAlbumName()
        );
        // When mkdirs cannot create the folder, the failure surfaces later as an IOException from
        // createTempFile.
        storageDir.mkdirs();
        return storageDir;
    }

    public static final String getAlbumName() {
        return PropertyManagerFactory.getInstance().getAlbumName();
    }
}
