/*
 * Runs app startup work through an AsyncTask. onPreExecute creates the LocationHelper on the
 * thread that started the task, doInBackground loads preferences and opens the writable journey
 * database off the main thread, and onPostExecute posts a successful AppStartupHasFinishedEvent on
 * the bus from BusProvider and schedules periodic station updates. GAGApplication starts the task
 * from its onCreate.
 */
package com.fentarix.rail.android.app;

import android.os.AsyncTask;

import com.fentarix.rail.android.app.events.AppStartupHasFinishedEvent;
import com.fentarix.rail.android.app.location.LocationHelper;
import com.fentarix.rail.android.app.receivers.WakefulStationUpdateReceiver;
import com.fentarix.rail.android.io.provider.JourneyDatabase;
import com.fentarix.rail.android.util.BusProvider;
import com.squareup.otto.Bus;

public class GAGStartupTask extends AsyncTask<Void, Void, Void> {

	public final GAGApplication application;

	public GAGStartupTask(GAGApplication application) {
		super();
		this.application = application;
	}

	public final void initDatabase() {
		// Ensures the shared PrefsHelper exists before the database is opened.
		PrefsHelperFactory.getInstance();

		// Open the writable database off the main thread
		final JourneyDatabase db = JourneyDatabase.getInstance(application);

		db.getWritableDatabase();
	}

	public final void initLocation() {
		LocationHelper.getInstance();
	}

	public final void initPrefs() {
		PrefsHelper prefs = PrefsHelperFactory.getInstance();

		// Touch the preferences so they are loaded off the main thread
		prefs.isWelcomeScreenFinished();
	}

	public final void postStartupEvent() {
		Bus bus = BusProvider.getInstance().getBus();
		// Always reports success, because no code path in this task posts a false event.
		bus.post(new AppStartupHasFinishedEvent(true));
	}

	public final void startWakefulReceiver() {
		WakefulStationUpdateReceiver.schedulePeriodicUpdate(application);
	}

	@Override
	public Void doInBackground(Void... voids) {
		// Preferences are loaded before the database is opened, and both run on the background
		// thread.
		initPrefs();
		initDatabase();
		return null;
	}

	@Override
	public void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		postStartupEvent();
		startWakefulReceiver();
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		initLocation();
	}
}
