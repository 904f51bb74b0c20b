/*
 * Sets up process-wide services when the Android application starts: analytics, the station memory
 * cache, the event bus receiver, a background startup task, the app cache, the saved clock offset,
 * the configuration manager, the remote service, true-time sync and alarms. The constructor stores
 * the instance in a static field, and other code, including PrefsHelper and PrefsHelperFactory,
 * reaches the application through getInstance. Startup completion comes back through the bus: the
 * startup task posts an event, AppEventReceiver sets the volatile startupFinished flag, and its
 * producer hands the current flag to subscribers that register later.
 */
package com.fentarix.rail.android.app;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.ixmeto.rtd.enabler.AndroidConfigManager;
import com.ixmeto.rtd.enabler.ConfigManager;
import com.fentarix.rail.android.app.cache.AppCache;
import com.fentarix.rail.android.app.events.AppStartupHasFinishedEvent;
import com.fentarix.rail.android.app.receivers.AlarmManagerHelper;
import com.fentarix.rail.android.io.model.nre.json.RemoteService;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.fentarix.rail.android.util.QLog;
import com.fentarix.rail.android.util.StationLruCache;
import com.fentarix.rail.android.util.TimeOffset;
import com.fentarix.rail.android.util.TrueTime.InitTrueTimeAsyncTask;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.kochava.android.tracker.Feature;
import com.kochava.android.tracker.Global;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class GAGApplication extends MultiDexApplication {

	/**
	 * onCreate registers AppEventReceiver on this bus, and that receiver both consumes and
	 * produces startup events.
	 */
	public final Bus bus = BusProvider.getInstance().getBus();
	/**
	 * Volatile, so a write made on one thread is seen by readers on any other. It starts false,
	 * and only a successful startup event sets it to true.
	 */
	public volatile boolean startupFinished = false;
	/**
	 * Assigned in the constructor, before onCreate runs, so getInstance returns null only before
	 * the application object exists.
	 */
	public static GAGApplication instance;
	public OkHttpClient httpClient;

	public GAGApplication() {
		super();
		instance = this;
	}

	public final static GAGApplication getInstance() {
		return instance;
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	public OkHttpClient createHttpClient() {
		return new OkHttpClient();
	}

	public Tracker tracker;

	public Tracker getTracker() {
		return tracker;
	}

	public final void initAnalytics() {
		// Creates the shared httpClient here as well as the tracker. getTracker returns null until
		// this method has run.
		httpClient = new OkHttpClient();
		String trackingCode = PropertyManagerFactory.getInstance().getProdTrackedId();
		tracker = GoogleAnalytics.getInstance(getApplicationContext()).getTracker(trackingCode);
	}

	public final void initAppCache() {
		AppCache.init(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Analytics is set up first, so the tracker exists before the other initialisers and the
		// startup task run.
		initAnalytics();

		disablePermanentMenuKey();

		initStationCache();

		// The receiver is registered before the startup task is started, so the success event that
		// the task posts has a subscriber waiting for it.
		bus.register(new AppEventReceiver());

		new GAGStartupTask(this).execute();

		initKochavaTracking();

		initAppCache();

		initTimeOffset();

		initConfig();

		RemoteService.initialise(getApplicationContext());

		initTrueTime();

		// getInstance() is this object here because the constructor has already run.
		AlarmManager alarmManager = (AlarmManager) getInstance().getSystemService(ALARM_SERVICE);
		AlarmManagerHelper.scheduleAlarms(alarmManager);
	}

	@Override
	public void onTerminate() {
		// Android documents that onTerminate is not called on production devices, so the offset
		// saved here may not be written when the process is killed normally.
		TimeOffset.getInstance().saveOffset(PreferenceManager.getDefaultSharedPreferences(this));
		super.onTerminate();
	}

	/**
	 * Uses reflection to set the private sHasPermanentMenuKey flag on the shared ViewConfiguration
	 * to false, so the system treats the device as having no hardware menu key. Any exception,
	 * such as the field not existing, is swallowed and startup continues.
	 */
	public final void disablePermanentMenuKey() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			// Ignore
		}
	}

	public final void initKochavaTracking() {
		// if Kochava ID is not empty, use the Kochava SDK to track app usage
		String kochavaAppID = "";
		if (!TextUtils.isEmpty(kochavaAppID)) {
			Global.a = true;

			HashMap<String, Object> options = new HashMap<>();

			options.put(
				"kochava_app_id",
				kochavaAppID);

			options.put("currency", "GBP");

			new Feature(this, options);
		}
	}

	public final void initConfig() {
		// The parameter map is passed to AndroidConfigManager.initialize with the smartcard
		// download URL from PropertyManagerFactory and a fixed device id.
		final Map<String, String> paramMap = new HashMap<>();
		paramMap.put("DOWNLOAD_URL", PropertyManagerFactory.getInstance().getSmartcardDownloadUrl());
		paramMap.put("DEVICE_ID", "rsp-exampleclient");
		AndroidConfigManager.initialize(this, paramMap, true);
	}

	public final void initTimeOffset() {
		TimeOffset timeOffset = TimeOffset.getInstance();
		// Restores the clock offset that onTerminate saves to the default shared preferences.
		timeOffset.loadOffset(PreferenceManager.getDefaultSharedPreferences(this));
	}

	public final void initStationCache() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		int memoryClass = manager.getMemoryClass();
		// Gives the cache one thirty-second of the per-app memory class. For example, a memory
		// class of 64 MB gives 64 * 1024 * 1024 / 32 = 2,097,152 bytes, which is 2 MB.
		final int bytesToUse = memoryClass * 1024 * 1024 / 32;
		StationLruCache.createInstance(bytesToUse);
	}

	public final void initTrueTime() {
		new InitTrueTimeAsyncTask().execute();
	}


	public static boolean isStartupFinished(GAGApplication ctx) {
		return ctx.startupFinished;
	}

	/**
	 * Returns the value passed in, not the previous value.
	 */
	public static boolean setStartupFinished(GAGApplication ctx, boolean startupFinished) {
		ctx.startupFinished = startupFinished;
		return startupFinished;
	}

	/**
	 * Non-static, so it keeps a reference to the enclosing application and can write that
	 * application's startup flag. The private constructor means only the application can create
	 * it.
	 */
	public final class AppEventReceiver {

		private AppEventReceiver() {
		}

		@Subscribe
		public final void onAppStartupHasFinishedEvent(AppStartupHasFinishedEvent event) {
			// Only a success event sets the flag. A failure event leaves it unchanged, and nothing
			// here resets it to false.
			if (event.success) {
				QLog.info("App: Started");
				setStartupFinished(GAGApplication.this, true);
			}
		}

		/**
		 * Otto calls this producer when a subscriber for the event registers, so a late subscriber
		 * immediately receives the current startup state.
		 */
		@Produce
		public final AppStartupHasFinishedEvent produceStartupFinished() {
			return new AppStartupHasFinishedEvent(isStartupFinished(GAGApplication.this));
		}
	}
}
