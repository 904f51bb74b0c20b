/*
 * Looks up stations by CRS or NLC code, serving them from a shared LRU cache and filling misses
 * from the stations content provider. createInstance must run before getInstance returns anything
 * but null, and later calls keep the first cache. Rows found in the provider are cached under the
 * code used. Codes with no row get a placeholder station that is not cached.
 */
package com.fentarix.rail.android.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.fragment.stations.StationIcon;

public class StationLruCache extends LruCache<String, Station> {

	/**
	 * Column order matters, because loadStation reads the cursor by index, from 0 for name through
	 * 8 for is_national_rail.
	 */
	public static final String[] stationProjection = {//
			"name", //
			"crs", //
			"nlc", //
			"latitude", //
			"longitude", //
			"alias", //
			"icon", //
			"is_group", //
			"is_national_rail" //
	};

	public static StationLruCache instance;

	public StationLruCache(int maxSize) {
		super(maxSize);
	}

	public static StationLruCache getInstance() {
		return instance;
	}

	public static void createInstance(int maxSize) {
		if (instance == null) {
			instance = new StationLruCache(maxSize);
		}
	}

	public final Station loadStation(String stationCode, Context context, Uri uri) {

		if (TextUtils.isEmpty(stationCode)) {
			return null;
		}

		// Lookup in cache first
		Station station = get(stationCode);
		if (station != null) {
			return station;
		}

		// Load from db
		if (context != null) {
			// A null context skips the query and falls through to the placeholder.
			Cursor cursor = context.getContentResolver().query(uri, stationProjection,
				null, null, null);
			try {
				if (cursor.moveToFirst()) {
					station = new Station();
					station.setName(cursor.getString(0));
					station.setCrs(cursor.getString(1));
					station.setNlc(cursor.getString(2));
					station.setLatitude(cursor.getDouble(3));
					station.setLongitude(cursor.getDouble(4));
					station.setAlias(cursor.getString(5));
					station.setIcon(StationIcon.init(cursor.getString(6)));
					// Flags are stored as integers, where 1 means true and any other value means
					// false.
					station.setIsGroup(cursor.getInt(7) == 1);
					station.setIsNationalRail(cursor.getInt(8) == 1);


					put(stationCode, station);
				}
			} finally {
				cursor.close();
			}
		}

		// Provide generic station if can't find in db
		if (station == null && !TextUtils.isEmpty(stationCode)) {
			station = new Station();
			station.setName(stationCode);
			// The placeholder takes the code as its name. It also takes the code as its CRS or
			// NLC, depending on whether the lookup URI contains crs.
			if(uri.toString().contains("crs")){
				station.setCrs(stationCode);
			}else {
				station.setNlc(stationCode);
			}
		}

		return station;
	}

	public Station getStationByCode(String stationCode, Context context) {
		return loadStation(stationCode, context, JourneyContract.Stations.uriForCrs(stationCode));
	}

	public Station getStationByNlc(String nlc, Context context) {
		return loadStation(nlc, context, JourneyContract.Stations.uriForNlc(nlc));
	}
}
