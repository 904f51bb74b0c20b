/*
 * Supplies train-company names, websites, contact details and the top banner URL. Each value is
 * looked up in the inherited properties by the name string of a key.
 */
package com.fentarix.rail.android.util;

import android.content.Context;

public class PropertyManager extends BasePropertyManager {

	public PropertyManager(Context context) {
		super(context);
	}

	@Override
	public String getTocNorthern() {
		return (String) properties.get(Key.TOC_NORTHERN.name);
	}

	@Override
	public String getTocNorthernWebsite() {
		return properties.getProperty(Key.TOC_NORTHERN_WEBSITE.name);
	}

	@Override
	public String getTocThames() {
		return (String) properties.get(Key.TOC_THAMES.name);
	}

	@Override
	public String getTocThamesWebsite() {
		return properties.getProperty(Key.TOC_THAMES_WEBSITE.name);
	}

	@Override
	public String getTocAssistedNorthernWebsite() {
		return properties.getProperty(Key.TOC_ASSISTED_NORTHERN_WEBSITE.name);
	}

	@Override
	public String getTocAssistedThamesWebsite() {
		return properties.getProperty(Key.TOC_ASSISTED_THAMES_WEBSITE.name);
	}

	@Override
	public String getContactEmailNorthern() {
		return properties.getProperty(Key.CONTACT_EMAIL_NORTHERN.name);
	}

	@Override
	public String getContactEmailThames() {
		return properties.getProperty(Key.CONTACT_EMAIL_THAMES.name);
	}

	@Override
	public String getContactPhoneNorthern() {
		return properties.getProperty(Key.CONTACT_PHONE_NORTHERN.name);
	}

	@Override
	public String getContactPhoneThames() {
		return properties.getProperty(Key.CONTACT_PHONE_THAMES.name);
	}

	@Override
	public String getTopBannerUrl() {
		// Unlike the other getters, this one reads a key from BasePropertyManager.Key and not from
		// the Key enum below.
		return properties.getProperty(BasePropertyManager.Key.IMAGINET_TOP_BANNER_ENDPOINT.name);
	}

	/**
	 * Maps each constant to the property name it is stored under. Adding a getter means adding its
	 * constant here with the exact name used in the properties.
	 */
	public enum Key {
		TOC_THAMES("toc_thames"),
		TOC_NORTHERN("toc_northern"),
		TOC_THAMES_WEBSITE("toc_thames_website"),
		TOC_NORTHERN_WEBSITE("toc_northern_website"),
		TOC_ASSISTED_THAMES_WEBSITE("toc_assisted_thames_website"),
		TOC_ASSISTED_NORTHERN_WEBSITE("toc_assisted_northern_website"),
		CONTACT_EMAIL_THAMES("contact_email_thames"),
		CONTACT_EMAIL_NORTHERN("contact_email_northern"),
		CONTACT_PHONE_THAMES("contact_phone_thames"),
		CONTACT_PHONE_NORTHERN("contact_phone_northern");

		public String name;

		Key(String name) {
			this.name = name;
		}
	}
}
