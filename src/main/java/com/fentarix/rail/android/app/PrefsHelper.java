/*
 * Wraps the app's private shared preferences file with typed getters and setters for home-screen
 * widget order and visibility, one-time prompts, update timestamps, stored account tokens and
 * ticket wallet state. Reads go straight to SharedPreferences. Writes go through one Editor
 * created in the constructor and reach storage only when commit applies them. Position setters and
 * most visibility setters only stage a change, so callers batch them and finish with commit, as
 * saveWidgetPositions and saveWidgetVisibility do. Widget position keys are resource strings
 * resolved through GAGApplication, and subclasses override the extended and twitter hooks, which
 * here do nothing or report hidden.
 */
package com.fentarix.rail.android.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.thameslinkgreatnorthern.ontrack.R;

import java.util.Date;

public class PrefsHelper {

	/**
	 * Created on the first call to getPinnedFlightPreferences using the application instance, so
	 * that call must come after GAGApplication has been constructed.
	 */
	public static PinnedFlightPreferences pinnedFlightPreferences;

	public final SharedPreferences prefs;

	/**
	 * A single Editor is reused for every write, so the next commit applies every staged change,
	 * including changes staged by other callers.
	 */
	public final SharedPreferences.Editor editor;

	public PrefsHelper(Context context) {
		prefs = context.getSharedPreferences("gag_shared_preferences", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public static PinnedFlightPreferences getPinnedFlightPreferences() {
		if (null == pinnedFlightPreferences) {
			pinnedFlightPreferences = new PinnedFlightPreferences(GAGApplication.getInstance());
		}
		return pinnedFlightPreferences;
	}

	public void commit() {
		// apply updates the in-memory preferences at once and writes to disk asynchronously.
		editor.apply();
	}

	public int getCommonJourneysPosition() {
		// A result of -1 means no position has been saved for this widget.
		return prefs.getInt(getString(R.string.POSITION_COMMON_JOURNEYS_WIDGET), -1);
	}

	public void setCommonJourneysPosition(int position) {
		editor.putInt(getString(R.string.POSITION_COMMON_JOURNEYS_WIDGET), position);
	}

	public void saveWidgetPositions(int commonJourneysPosition, int savedStationsPosition,
	                                int tflPosition, int rainbowPosition,
	                                int pinnedFlightPosition, int twitterPosition) {
		setCommonJourneysPosition(commonJourneysPosition);
		setSavedStationsPosition(savedStationsPosition);
		setTflPosition(tflPosition);
		setRainbowPosition(rainbowPosition);
		setPinnedFlightPosition(pinnedFlightPosition);
		setTwitterPosition(twitterPosition);
		commit();
	}

	/**
	 * Does nothing in this class. PrefsHelperThameslinkAdapter overrides it to save the Thames and
	 * Northern twitter positions.
	 */
	public void saveWidgetPositionsExtended(int commonJourneysPosition, int savedStationsPosition,
	                                        int tflPosition, int rainbowPosition,
	                                        int pinnedFlightPosition, int thamesTwitterPosition,
	                                        int northernTwitterPosition) {
		//Do nothing by default
	}

	public final void saveWidgetVisibility(boolean commonJourneysWidgetShown,
	                                  boolean savedStationsWidgetShown,
	                                  boolean tflWidgetShown, boolean rainbowWidgetShown,
	                                  boolean pinnedFlightWidgetShown, boolean twitterWidgetShown) {
		setCommonJourneysWidgetShown(commonJourneysWidgetShown);
		setSavedStationsWidgetShown(savedStationsWidgetShown);
		setTflWidgetShown(tflWidgetShown);
		setRainbowWidgetShown(rainbowWidgetShown);
		setPinnedFlightWidgetShown(pinnedFlightWidgetShown);
		setTwitterWidgetShown(twitterWidgetShown);
		commit();
	}

	public void saveWidgetVisibilityExtended(boolean commonJourneysWidgetShown,
	                                         boolean savedStationsWidgetShown,
	                                         boolean tflWidgetShown, boolean rainbowWidgetShown,
	                                         boolean pinnedFlightWidgetShown,
	                                         boolean thamesTwitterWidgetShown,
	                                         boolean northernTwitterWidgetShown) {
		//Do nothing by default
	}

	public final void setLeavingAppPromptDisabled(boolean isShown) {
		// The isShown argument is stored as the has_disabled_leaving_app_prompt flag and applied
		// immediately.
		editor.putBoolean("has_disabled_leaving_app_prompt", isShown);
		commit();
	}

	public final boolean isLeavingAppPromptDisabled() {
		return prefs.getBoolean("has_disabled_leaving_app_prompt", false);
	}

	public final void setWelcomeScreenFinished(boolean isShown) {
		editor.putBoolean("finished_welcome_screen", isShown);
		commit();
	}

	public final boolean isWelcomeScreenFinished() {
		return prefs.getBoolean("finished_welcome_screen", false);
	}

	public final long getFlightLastUpdated() {
		return prefs.getLong("flight_last_updated", 0l);
	}

	public final long getFlightsLastUpdated() {
		return prefs.getLong("flights_last_updated", 0l);
	}

	public final void setFlightsLastUpdated(long lastModified) {
		// Negative values are clamped, so -5 is stored as 0. That matches the 0 returned when the
		// key is missing.
		editor.putLong("flights_last_updated", Math.max(0l, lastModified));
		commit();
	}

	public final void setPlayServicesReminderDisabled(boolean isShown) {
		editor.putBoolean("has_disabled_play_services_reminder", isShown);
		commit();
	}

	public final boolean isPlayServicesReminderDisabled() {
		return prefs.getBoolean("has_disabled_play_services_reminder", false);
	}

	public void setIsamId(String isamId) {
		// Locks on this helper, which is the same monitor the matching getters use.
		synchronized (this) {
			editor.putString("ISAMID", isamId);
			commit();
		}
	}

	public void setIsamSeq(String isamseq) {
		synchronized (this) {
			editor.putString("ISAMSEQ", isamseq);
			commit();
		}
	}

	public void setIsrn(String isrn) {
		synchronized (this) {
			editor.putString("ISRN", isrn);
			commit();
		}
	}

	public void setAccessToken(String accessToken) {
		synchronized (this) {
			editor.putString("otrl_access_token", accessToken);
			commit();
		}
	}

	public void setRefreshToken(String refreshToken) {
		synchronized (this) {
			editor.putString("otrl_refresh_token", refreshToken);
			commit();
		}
	}

	public void setUserId(String userId) {
		synchronized (this) {
			editor.putString("otrl_user_id", userId);
			commit();
		}
	}

	public final long getStationDatabaseLastUpdated() {
		return prefs.getLong("station_database_last_updated", 0l);
	}

	public final void setStationDatabaseLastUpdated(long lastModified) {
		editor.putLong("station_database_last_updated", lastModified);
		commit();
	}

	public int getSavedStationsPosition() {
		return prefs.getInt(getString(R.string.POSITION_SAVED_STATIONS_WIDGET), -1);
	}

	public void setSavedStationsPosition(int position) {
		editor.putInt(getString(R.string.POSITION_SAVED_STATIONS_WIDGET), position);
	}

	/**
	 * Returns null when nothing has been stored under the key.
	 */
	public String getIsamId() {
		synchronized (this) {
			return prefs.getString("ISAMID", null);
		}
	}

	public String getIsamSeq() {
		synchronized (this) {
			return prefs.getString("ISAMSEQ", null);
		}
	}

	public String getIsrn() {
		synchronized (this) {
			return prefs.getString("ISRN", null);
		}
	}

	public String getAccessToken() {
		synchronized (this) {
			return prefs.getString("otrl_access_token", null);
		}
	}

	public String getRefreshToken() {
		synchronized (this) {
			return prefs.getString("otrl_refresh_token", null);
		}
	}

	public String getUserId() {
		synchronized (this) {
			return prefs.getString("otrl_user_id", null);
		}
	}

	/**
	 * The logged-in customer's token: the access token that StoreCookieTask stored from the
	 * booking site's cookie.
	 */
	public String getCustomerToken() {
		return getAccessToken();
	}

	public final boolean isCommonJourneysWidgetShown() {
		// Widgets default to shown until the user hides them.
		return prefs.getBoolean("show_common_journeys_widget", true);
	}

	public final void setCommonJourneysWidgetShown(boolean isShown) {
		editor.putBoolean("show_common_journeys_widget", isShown);
	}

	public final boolean isPinnedFlightWidgetShown() {
		return prefs.getBoolean("show_pinned_flight_widget", true);
	}

	public int getPinnedFlightPosition() {
		return prefs.getInt(getString(R.string.POSITION_PINNED_FLIGHT_WIDGET), -1);
	}

	public void setPinnedFlightPosition(int position) {
		editor.putInt(getString(R.string.POSITION_PINNED_FLIGHT_WIDGET), position);
	}

	public final void setPinnedFlightWidgetShown(boolean isShown) {
		editor.putBoolean("show_pinned_flight_widget", isShown);
	}

	public boolean isRainbowWidgetShown() {
		return prefs.getBoolean("show_rainbow_widget", true);
	}

	public final void setRainbowWidgetShown(boolean isShown) {
		editor.putBoolean("show_rainbow_widget", isShown);
	}

	public boolean isThamesTwitterWidgetShown() {
		// The base flavour has no Thames twitter widget. PrefsHelperThameslinkAdapter overrides
		// this to read a stored flag.
		return false;
	}

	public boolean isNorthernTwitterWidgetShown() {
		return false;
	}

	public final boolean isTwitterWidgetShown() {
		return prefs.getBoolean("show_twitter_widget", true);
	}

	public final void setTwitterWidgetShown(boolean isShown) {
		editor.putBoolean("show_twitter_widget", isShown);
	}

	public final boolean isSavedStationsWidgetShown() {
		return prefs.getBoolean("show_saved_stations_widget", true);
	}

	public final void setSavedStationsWidgetShown(boolean isShown) {
		editor.putBoolean("show_saved_stations_widget", isShown);
	}

	public final boolean isTflWidgetShown() {
		return prefs.getBoolean("show_tfl_widget", true);
	}

	public final void setTflWidgetShown(boolean isShown) {
		editor.putBoolean("show_tfl_widget", isShown);
		// Unlike the other visibility setters, this one applies immediately, so in a batch it also
		// writes any changes staged before it.
		commit();
	}

	public int getTflPosition() {
		return prefs.getInt(getString(R.string.POSITION_TFL_WIDGET), -1);
	}

	public void setTflPosition(int position) {
		editor.putInt(getString(R.string.POSITION_TFL_WIDGET), position);
	}

	public int getThamesTwitterPosition() {
		// Fixed at -1 here. The Thameslink adapter reads a stored position instead.
		return -1;
	}

	public int getNorthernTwitterPosition() {
		return -1;
	}

	public int getTwitterPosition() {
		return prefs.getInt(getString(R.string.POSITION_TWITTER_WIDGET), -1);
	}

	public void setTwitterPosition(int position) {
		editor.putInt(getString(R.string.POSITION_TWITTER_WIDGET), position);
	}

	public final long getRainbowLastUpdated() {
		return prefs.getLong("rainbow_last_updated_time", 0l);
	}

	public void setRainbowLastUpdated(long lastModified) {
		editor.putLong("rainbow_last_updated_time", Math.max(0l, lastModified));
		commit();
	}

	public int getRainbowPosition() {
		return prefs.getInt(getString(R.string.POSITION_RAINBOW_WIDGET), -1);
	}

	public void setRainbowPosition(int position) {
		editor.putInt(getString(R.string.POSITION_RAINBOW_WIDGET), position);
	}

	public int getTicketWalletFilter() {
		return prefs.getInt("ticket_wallet_filter", 0);
	}

	public void setTicketWalletFilter(int filterId) {
		editor.putInt("ticket_wallet_filter", filterId);
		commit();
	}

	public long getTicketWalletUpdated(String ticketPrefix) {
		// The key is the wall-clock time of the last update, stored per prefix. For example, the
		// prefix "X" is read from "ticket_wallet_filterX".
		return prefs.getLong("ticket_wallet_filter" + ticketPrefix, 0l);
	}

	public void setTicketWalletUpdated(String ticketPrefix) {

		// Stores the current wall-clock time in milliseconds since the epoch.
		editor.putLong("ticket_wallet_filter" + ticketPrefix, (new Date()).getTime());
		commit();
	}

	public int getIntPreference(Object key) {
		// The key must be a String, otherwise the cast throws ClassCastException. The method
		// returns -1 when the key is missing.
		String keyName = (String) key;
		return prefs.getInt(keyName, -1);
	}

	public String getString(int resId) {
		// Resolves the resource through the application context, so the application must already
		// be created.
		final Context context = GAGApplication.getInstance().getApplicationContext();
		return context.getResources().getString(resId);
	}
}
