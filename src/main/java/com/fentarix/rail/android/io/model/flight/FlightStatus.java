/*
 * Status of a flight, which Flight's is-methods test for; Gson maps each constant to a lowercase
 * JSON name, with RETURN_TO_STAND as "return_to_stand".
 */
package com.fentarix.rail.android.io.model.flight;

import com.google.gson.annotations.SerializedName;

public enum FlightStatus {

	@SerializedName("other")
	OTHER,

	@SerializedName("delayed")
	DELAYED,

	@SerializedName("cancelled")
	CANCELLED,

	@SerializedName("diverted")
	DIVERTED,

	@SerializedName("return_to_stand")
	RETURN_TO_STAND,

	@SerializedName("airborne")
	AIRBORNE

}
