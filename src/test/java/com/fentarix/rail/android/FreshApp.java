package com.fentarix.rail.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.cache.AppCache;
import com.fentarix.rail.android.app.location.LocationHelper;
import com.fentarix.rail.android.io.provider.JourneyDatabase;
import com.fentarix.rail.android.io.services.GAGOkHttpSpiceService;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.StationLruCache;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric creates a new Application for every test but keeps the classes loaded, so the
 * process-wide singletons would still hold the last test's Application, bus registrations,
 * preferences and database. Each test class calls reset() after each test, as if the process had
 * ended.
 */
public final class FreshApp {

    private FreshApp() {
    }

    public static void reset() {
        // The Realm stand-in keeps its objects (cached flights) for the life of the process.
        try {
            // Read by name because the field is private. If it is renamed, every test fails at
            // once through the AssertionError.
            java.lang.reflect.Field realms = io.realm.Realm.class.getDeclaredField("realms");
            realms.setAccessible(true);
            ((java.util.Map<?, ?>) realms.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The bus is replaced rather than nulled, so the last test's registered subscribers are
        // dropped.
        BusProvider.instance = new BusProvider();
        // The rest are nulled so their next use cannot hand out the last test's Application or
        // open database.
        LocationHelper.instance = null;
        PrefsHelperFactory.instance = null;
        JourneyDatabase.instance = null;
        StationLruCache.instance = null;
        AppCache.instance = null;
    }

    /**
     * Robolectric hands a bound service's binder only when told which one: the app's own spice
     * service, created as the system would, for the screens' requests. Called before a screen
     * that makes requests (the home screen's widgets do) is started.
     */
    public static void bindRequestService() {
        // setupService creates the service and runs onCreate before its binder is taken.
        GAGOkHttpSpiceService service = Robolectric.setupService(GAGOkHttpSpiceService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), GAGOkHttpSpiceService.class),
                service.onBind(new Intent()));
    }
}
