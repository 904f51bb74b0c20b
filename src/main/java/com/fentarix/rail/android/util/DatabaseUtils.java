/*
 * Installs prepackaged SQLite databases by unzipping the first entry of a zip asset under
 * "databases/". The entry goes either into the app's database folder or into a temp file in the
 * cache. copyDatabaseFromAssets and createUpgradeTempFile both open the asset and call
 * openZipEntryStream to move the stream to its first entry. They then pass it to copyZipStream,
 * which writes the entry out and closes both streams.
 */
package com.fentarix.rail.android.util;

import android.content.Context;

import com.fentarix.rail.android.app.GAGApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class DatabaseUtils {
    /**
     * Built from the application's data directory when the class first loads, so the application
     * instance must exist by then. copyDatabaseFromAssets uses its own local path, not this field.
     */
    public static final String databasesPath = GAGApplication.getInstance().getApplicationInfo().dataDir + "/databases";

    public static void copyDatabaseFromAssets(final Context context,
                                              final String dbName,
                                              final String dbAssetFileNameNoExtension,
                                              final boolean overwrite) {

        final String assetFileName = "databases/" + dbName + ".zip";
        // The folder the context opens its databases from.
        final String databasesPath = context.getDatabasePath(dbAssetFileNameNoExtension).getParent();
        File dbPath = new File(databasesPath + "/" + dbAssetFileNameNoExtension);
        QLog.debugFormat("DBPath: %s", dbPath.getAbsolutePath());
        // With overwrite false, an existing database file is kept as it is; with true, it is
        // replaced.
        if (dbPath.exists() && !overwrite) {
            QLog.debug("Current file exists don't overwrite");
            return;
        }
        QLog.debug("Copying database from assets...");
        try {
            InputStream zipDriver = context.getAssets().open(assetFileName);
            File databasesFolder = new File(databasesPath + "/");
            if (!databasesFolder.exists()) {
                databasesFolder.mkdir();
            }
            ZipInputStream zin = openZipEntryStream(zipDriver);
            // An archive with no entries raises an Error. Neither catch below handles it, so it
            // reaches the caller.
            if (zin == null) {
                throw new IllegalAccessError("Archive is missing a SQLite database file");
            }
            copyZipStream(zin,
                          new FileOutputStream(databasesPath + "/" + dbAssetFileNameNoExtension));
            QLog.info("database copy complete");
        } catch (FileNotFoundException e) {
            QLog.error("Missing " + assetFileName + " file in assets or target folder not writable", e);
        } catch (IOException e) {
            QLog.error("Unable to extract " + assetFileName + " to data directory", e);
            // Removes a partly written database, so a later call with overwrite false copies it
            // again instead of skipping an existing file.
            dbPath.delete();
        }
    }

    public static File createUpgradeTempFile(Context context, final String dbName)
            throws IOException {

        String assetFileName = "databases/" + dbName + ".zip";
        // The temp file is created in the cache directory and handed to the caller; nothing here
        // deletes it.
        File tempFile = File.createTempFile("ontrack", "sql", context.getCacheDir());
        InputStream zipDriver = context.getAssets().open(assetFileName);
        ZipInputStream zin = openZipEntryStream(zipDriver);
        if (zin == null) {
            throw new IllegalAccessError("Archive is missing a SQLite upgrade file");
        }
        copyZipStream(zin, new FileOutputStream(tempFile));
        return tempFile;
    }

    public static void copyZipStream(ZipInputStream zin, OutputStream dbOut)
            throws IOException {

        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1 KB chunks until read returns 0 or less, which a ZipInputStream does at the
        // end of the current entry. Only that one entry is written.
        while ((length = zin.read(buffer)) > 0) {
            dbOut.write(buffer, 0, length);
        }
        dbOut.flush();
        // Both streams are closed here, so callers must not use them afterwards.
        dbOut.close();
        zin.close();
    }

    public static ZipInputStream openZipEntryStream(InputStream zipDriver) throws IOException {

        ZipInputStream zin = new ZipInputStream(zipDriver);
        // Only the first entry is used; an archive with no entries gives null.
        ZipEntry ze = zin.getNextEntry();
        if (ze != null) {
            QLog.debug("extracting file: '" + ze.getName() + "'...");
            return zin;
        }
        return null;
    }
}
