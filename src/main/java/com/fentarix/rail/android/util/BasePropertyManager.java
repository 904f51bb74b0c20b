/*
 * Reads app settings from a properties asset bundled with the app, loaded once in the constructor,
 * and exposes each setting through a typed getter keyed by a Key constant's lowercase string.
 * String getters return null when a key is absent unless they pass a default; numeric getters
 * parse the stored text, some with a default. A number of getters ignore the file altogether: some
 * return null and others throw, and these can only yield a value where a subclass overrides them.
 */
package com.fentarix.rail.android.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.util.Properties;

public class BasePropertyManager {
    /**
     * The keys available in the properties file.
     */
    public enum Key {
        /**
         * Each constant's argument is the exact key text in the properties file; renaming a
         * constant is harmless, but changing its argument breaks the lookup unless the file
         * changes too.
         */
        TOC("toc"),
        TOC_ID("tocid"),
        WEB_TIS("web_tis"),
        WEB_TIS_CAMPAIGN_CODE("web_tis_cc"),
        TOC_WEBSITE("toc_website"),
        TOC_ASSISTED_TRAVEL("toc_assisted_travel"),
        TOC_TERMS_WEBSITE("toc_terms_website"),
        TOC_TRAINLOADING_WEBSITE("toc_trainloading_website"),
        CONTACT_EMAIL("contact_email"),
        CONTACT_WEB("contact_web"),
        CONTACT_PHONE("contact_phone"),
        APP_FEEDBACK_EMAIL("app_feedback_email"),
        CAR_PARK_WEB("car_park_web"),
        ALBUM_NAME("album_name"),
        DELAY_LINK("delay_link"),
        DELAY_EMAIL_ADDRESS("delay_email"),
        DELAY_EXTRAS("delay_extras"),
        TWITTER_LIST_URL("twitter_list_url"),
        SMARTCARD_INFO_URL("smartcard_info_url"),
        CALLING_POINT_POLLING_FREQUENCY("calling_point_polling_frequency"),
        COMMON_JOURNEY_POLLING_FREQUENCY("common_journey_polling_frequency"),
        TFL_POLLING_FREQUENCY("tfl_polling_frequency"),
        RAINBOW_POLLING_FREQUENCY("rainbow_polling_frequency"),
        WIDGET_POLLING_FIRST_UPDATE_DELAY("widget_first_update_delay"),
        DEV_TRACKED_ID("dev_tracker_id"),
        PROD_TRACKED_ID("prod_tracker_id"),
        IMAGINET_TOP_BANNER_ENDPOINT("top_banner_url"),
        TOP_BANNER_API_KEY("top_banner_api_key"),
        RAINBOW_BOARD_TOC_OPERATOR("rainbow_board_toc_operator"),
        AM_NOTIFICATION_ALARM_HOUR("am_notification_alarm_hour"),
        AM_NOTIFICATION_ALARM_MINUTE("am_notification_alarm_minute"),
        PM_NOTIFICATION_ALARM_HOUR("pm_notification_alarm_hour"),
        PM_NOTIFICATION_ALARM_MINUTE("pm_notification_alarm_minute"),
        NOTIFICATION_ALARM_HOUR("notification_alarm_hour"),
        STATION_LIST_UPDATE_INTERVAL("station_list_update_interval"),
        TIME_SERVER("time_server"),
        ASSERTIS_TEST_ENDPOINT("assertis_test_endpoint"),
        ASSERTIS_PRODUCTION_ENDPOINT("assertis_production_endpoint"),
        NRE_DEPARTURE_BOARD_URL("nre_departure_board_url"),
        NRE_JOURNEY_PLANNER_URL("nre_journey_planner_url"),
        OTRL_API_URL("otrl_api_url"),
        SMARTCARD_DOWNLOAD_URL("smartcard_download_url"),
        NOTIFICATIONS_URL("notifications_url"),
        TFL_LINE_STATUS_URL("tfl_line_status_url"),
        RAINBOW_BOARD_URL("rainbow_board_url"),
        STATION_DETAILS_URL("station_details_url"),
        GATWICK_ARRIVALS_URL("gatwick_arrivals_url"),
        GATWICK_DEPARTURES_URL("gatwick_departures_url"),
        LUTON_ARRIVALS_URL("luton_arrivals_url"),
        LUTON_DEPARTURES_URL("luton_departures_url");

        /**
         * This field, not Enum.name(), is what lookups use: Key.ALBUM_NAME.name is "album_name",
         * while Key.ALBUM_NAME.name() would be "ALBUM_NAME".
         */
        public String name;

        Key(String keyName) {
            this.name = keyName;
        }
    }

    /**
     * Filled once by the constructor; it stays empty if the asset cannot be read.
     */
    public Properties properties;

    /**
     * Needs a Context only for its AssetManager; the context itself is not kept.
     */
    public BasePropertyManager(Context context) {
        properties = new Properties();
        AssetManager assetManager = context.getAssets();
        try {
            // Properties.load reads the stream as ISO 8859-1, so values outside that set need
            // escape sequences in the file.
            properties.load(assetManager.open("gag.properties"));
        } catch (IOException e) {
            // A failed load is only printed: construction still succeeds, and every later getter
            // sees an empty set, so string getters return null or their defaults and getters with
            // no default fail when parsing.
            e.printStackTrace();
        }
    }

    public String getAlbumName() {
        return properties.getProperty(Key.ALBUM_NAME.name);
    }

    public int getAmNotificationAlarmHour() {
        // No default is given, so a missing or non-numeric value throws NumberFormatException; the
        // same holds for the other three alarm getters.
        return Integer.parseInt(properties.getProperty(Key.AM_NOTIFICATION_ALARM_HOUR.name));
    }

    public int getAmNotificationAlarmMinute() {
        return Integer.parseInt(properties.getProperty(Key.AM_NOTIFICATION_ALARM_MINUTE.name));
    }

    public String getAppFeedbackEmail() {
        return properties.getProperty(Key.APP_FEEDBACK_EMAIL.name);
    }

    /**
     * throw null raises a NullPointerException at the call, so every getter written this way fails
     * for callers unless overridden.
     */
    public String getAssertisProductionEndpoint() {
        throw null; // not supported by the base manager
    }

    public String getAssertisTestEndpoint() {
        throw null; // not supported by the base manager
    }

    public long getCallingPointPollingFrequency() {
        // A missing key reads as "0" and so returns 0; a present but non-numeric value still
        // throws NumberFormatException.
        return Long.parseLong(properties.getProperty(Key.CALLING_POINT_POLLING_FREQUENCY.name, "0"));
    }

    public long getCommonJourneyPollingFrequency() {
        return Long.parseLong(properties.getProperty(Key.COMMON_JOURNEY_POLLING_FREQUENCY.name, "0"));
    }

    public String getCarParkWeb() {
        throw null; // not supported by the base manager
    }

    public String getContactEmail() {
        return properties.getProperty(Key.CONTACT_EMAIL.name);
    }

    public String getContactPhone() {
        return properties.getProperty(Key.CONTACT_PHONE.name);
    }

    /**
     * Unlike the throwing getters, this and the other operator-specific getters return null, which
     * callers see the same as an absent setting.
     */
    public String getContactEmailNorthern() {
        return null; // the base manager has no operator-specific settings
    }

    public String getContactEmailThames() {
        return null; // the base manager has no operator-specific settings
    }

    public String getContactPhoneNorthern() {
        return null; // the base manager has no operator-specific settings
    }

    public String getContactPhoneThames() {
        return null; // the base manager has no operator-specific settings
    }

    public String getContactWeb() {
        return properties.getProperty(Key.CONTACT_WEB.name);
    }

    public String getDelayEmailAddress() {
        return properties.getProperty(Key.DELAY_EMAIL_ADDRESS.name);
    }

    public String getDelayExtras() {
        // The empty-string default means callers get "" rather than null when the key is absent.
        return properties.getProperty(Key.DELAY_EXTRAS.name, "");
    }

    public String getDelayLink() {
        throw null; // not supported by the base manager
    }

    public String getDevTrackedId() {
        throw null; // not supported by the base manager
    }

    public String getProdTrackedId() {
        // Unlike getDevTrackedId, which throws, the production id defaults to the empty string.
        return properties.getProperty(Key.PROD_TRACKED_ID.name, "");
    }

    public int getPmNotificationAlarmHour() {
        // Same rule as the morning alarm getters: both PM values must be present and numeric.
        return Integer.parseInt(properties.getProperty(Key.PM_NOTIFICATION_ALARM_HOUR.name));
    }

    public int getPmNotificationAlarmMinute() {
        return Integer.parseInt(properties.getProperty(Key.PM_NOTIFICATION_ALARM_MINUTE.name));
    }

    public long getRainbowPollingFrequency() {
        return Long.parseLong(properties.getProperty(Key.RAINBOW_POLLING_FREQUENCY.name, "0"));
    }

    public String getRainbowBoardTocOperator() {
        // Defaults to the empty string, like getDelayExtras and getProdTrackedId.
        return properties.getProperty(Key.RAINBOW_BOARD_TOC_OPERATOR.name, "");
    }

    public String getSmartcardInfoUrl() {
        return properties.getProperty(Key.SMARTCARD_INFO_URL.name);
    }

    public int getStationListUpdateInterval() {
        // Falls back to 14 when the key is absent.
        return Integer.parseInt(properties.getProperty(Key.STATION_LIST_UPDATE_INTERVAL.name, "14"));
    }

    public String getToc() {
        // Properties.get bypasses the default-list lookup that getProperty performs and returns
        // whatever object is stored; values loaded from the file are strings, so the cast holds
        // for them.
        return (String) properties.get(Key.TOC.name);
    }

    public String getTimeServer() {
        // host or host:port of the SNTP server TrueTime asks
        return properties.getProperty(Key.TIME_SERVER.name, "pool.ntp.org");
    }

    public String getTocAssistedNorthernWebsite() {
        return null; // the base manager has no operator-specific settings
    }

    public String getTocAssistedThamesWebsite() {
        return null; // the base manager has no operator-specific settings
    }

    /**
     * Only the generic assisted-travel getter throws; the per-operator variants above return null.
     */
    public String getTocAssistedTravelWebsite() {
        throw null; // not supported by the base manager
    }

    public String getTocId() {
        return properties.getProperty(Key.TOC_ID.name);
    }

    public String getTocNorthern() {
        return null; // the base manager has no operator-specific settings
    }

    public String getTocNorthernWebsite() {
        return null; // the base manager has no operator-specific settings
    }

    public String getTocTermsWebsite() {
        return properties.getProperty(Key.TOC_TERMS_WEBSITE.name);
    }

    public String getTocThames() {
        return null; // the base manager has no operator-specific settings
    }

    public String getTocThamesWebsite() {
        return null; // the base manager has no operator-specific settings
    }

    public String getTocTrainloadingWebsite() {
        return properties.getProperty(Key.TOC_TRAINLOADING_WEBSITE.name);
    }

    public String getTocWebsite() {
        throw null; // not supported by the base manager
    }

    public String getTopBannerUrl() {
        throw null; // not supported by the base manager
    }

    public long getTflPollingFrequency() {
        return Long.parseLong(properties.getProperty(Key.TFL_POLLING_FREQUENCY.name, "0"));
    }

    public String getTwitterListUrl() {
        throw null; // not supported by the base manager
    }

    public String getWebTis() {
        throw null; // not supported by the base manager
    }

    public long getWidgetPollingFirstUpdateDelay() {
        // As with the polling frequencies, an absent key yields 0.
        return Long.parseLong(properties.getProperty(Key.WIDGET_POLLING_FIRST_UPDATE_DELAY.name, "0"));
    }

    /**
     * From here on the URL and key getters pass no default, so an absent key returns null.
     */
    public String getNreDepartureBoardUrl() {
        return properties.getProperty(Key.NRE_DEPARTURE_BOARD_URL.name);
    }

    public String getNreJourneyPlannerUrl() {
        return properties.getProperty(Key.NRE_JOURNEY_PLANNER_URL.name);
    }

    public String getOtrlApiUrl() {
        return properties.getProperty(Key.OTRL_API_URL.name);
    }

    public String getSmartcardDownloadUrl() {
        return properties.getProperty(Key.SMARTCARD_DOWNLOAD_URL.name);
    }

    public String getNotificationsUrl() {
        return properties.getProperty(Key.NOTIFICATIONS_URL.name);
    }

    public String getTopBannerApiKey() {
        return properties.getProperty(Key.TOP_BANNER_API_KEY.name);
    }

    public String getTflLineStatusUrl() {
        return properties.getProperty(Key.TFL_LINE_STATUS_URL.name);
    }

    public String getRainbowBoardUrl() {
        return properties.getProperty(Key.RAINBOW_BOARD_URL.name);
    }

    public String getStationDetailsUrl() {
        return properties.getProperty(Key.STATION_DETAILS_URL.name);
    }

    public String getGatwickArrivalsUrl() {
        return properties.getProperty(Key.GATWICK_ARRIVALS_URL.name);
    }

    public String getGatwickDeparturesUrl() {
        return properties.getProperty(Key.GATWICK_DEPARTURES_URL.name);
    }

    public String getLutonArrivalsUrl() {
        return properties.getProperty(Key.LUTON_ARRIVALS_URL.name);
    }

    public String getLutonDeparturesUrl() {
        return properties.getProperty(Key.LUTON_DEPARTURES_URL.name);
    }

}
