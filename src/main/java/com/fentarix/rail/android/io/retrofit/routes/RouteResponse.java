/*
 * Gson target for a route reply. It maps the JSON result field to route and the description field
 * to a string.
 */
package com.fentarix.rail.android.io.retrofit.routes;

import com.fentarix.rail.android.io.model.otrl.Route;
import com.google.gson.annotations.SerializedName;

public class RouteResponse {

    @SerializedName("result")
    private Route route;

    @SerializedName("description")
    private String description;

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }
}
