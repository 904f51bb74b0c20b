package com.fentarix.rail.android.io.model.nre.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The toilet of a coach as the web service sends it: its type ("Standard", "Accessible") and its
 * status ("InService", ...).
 */
public class Toilet implements Serializable {

    /*Constant variables*/
    private static final long serialVersionUID = 3954140221508326651L;

    /**
     * Gson fills both fields from the keys named here. A field stays null when its key is missing,
     * so callers check for null before use.
     */
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("status")
    @Expose
    private String status;

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }
}
