/*
 * Wraps the route lookup reply: Gson fills the single result object from the JSON key result, and
 * getResult returns it, or null when absent.
 */
package com.fentarix.rail.android.io.retrofit.smartcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RouteResponse implements Serializable {

	private static final long serialVersionUID = 3834640068907498149L;

	@SerializedName("result")
	@Expose
	private Result result;

	/**
	 *
	 * @return
	 * The result
	 */
	public Result getResult() {
		return result;
	}

}
