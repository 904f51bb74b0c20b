/*
 * Sets up the app's single Realm database once through init, then hands out default-configured
 * Realm instances to the cache classes.
 */
package com.fentarix.rail.android.app.cache;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class AppCache {
    public static AppCache instance;

    public AppCache(Context context) {
        Realm.init(context);
        // A schema mismatch deletes the stored database instead of migrating it, so cached data is
        // lost.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("db.realm").schemaVersion(1L).deleteRealmIfMigrationNeeded().build());
    }

    public static AppCache getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if(instance == null) {
            instance = new AppCache(context);
        }
    }

    public Realm getRealm() {
        return Realm.getDefaultInstance();
    }
}
