/*
 * Gson-mapped result record with code, name and description read from JSON. Only the description
 * has a getter, so code and name are filled but not reachable through this class.
 */
package com.fentarix.rail.android.io.retrofit.smartcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable {

	private static final long serialVersionUID = -6229012719288655470L;

	@SerializedName("code")
	@Expose
	private String code;
	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("description")
	@Expose
	private String description;

	/**
	 *
	 * @return
	 * The description
	 */
	public String getDescription() {
		return description;
	}

}
