/*
 * Retrofit endpoint that synchronously fetches the station list as a StationResponse.
 */
package com.fentarix.rail.android.io.retrofit.stations;

import retrofit.http.GET;

public interface StationEndpoint {

	@GET("/config/stations")
	StationResponse getAllStations();

}
