/*
 * Holds the three string fields of a flex activation request body. Callers fill them through
 * setters, and Gson writes them under the keys oid, productIdentifier and isrn. With no getters,
 * the values are only read by serialization.
 */
package com.fentarix.rail.android.io.retrofit.smartcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Represents request parameters for flex activation.
 *
 */
public class FlexRequest implements Serializable {

	private static final long serialVersionUID = 4896057278686896130L;

	@SerializedName("oid")
	@Expose
	private String oid;
	@SerializedName("productIdentifier")
	@Expose
	private String productIdentifier;
	@SerializedName("isrn")
	@Expose
	private String isrn;

	public void setIsrn(String isrn) {
		this.isrn = isrn;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public void setProductIdentifier(String productIdentifier) {
		this.productIdentifier = productIdentifier;
	}

}
