/*
 * Airport operator of a flight; Gson maps the constants to lowercase JSON names, and parceling
 * uses the constant names.
 */
package com.fentarix.rail.android.io.model.flight;

import com.google.gson.annotations.SerializedName;

public enum FlightOperator {

	@SerializedName("gatwick")
	GATWICK,

	@SerializedName("luton")
	LUTON;

}
