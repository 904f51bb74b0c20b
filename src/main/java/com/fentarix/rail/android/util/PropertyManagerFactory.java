/*
 * An enum singleton that holds one PropertyManager, built from the application instance when the
 * enum first initialises.
 */
package com.fentarix.rail.android.util;

import com.fentarix.rail.android.app.GAGApplication;

public enum PropertyManagerFactory {
    INSTANCE;
    public BasePropertyManager sInstance = new PropertyManager(GAGApplication.getInstance());

    public static final BasePropertyManager getInstance() {
        return INSTANCE.sInstance;
    }
}
