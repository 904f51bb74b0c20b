/*
 * Reads the "result" object and copies its "code", "name" and "description" strings into a Route,
 * which is wrapped in a new RouteResponse.
 */
package com.fentarix.rail.android.io.deserializer.otrl;

import com.fentarix.rail.android.io.model.otrl.Route;
import com.fentarix.rail.android.io.retrofit.routes.RouteResponse;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class RouteResponseDeserializer implements JsonDeserializer<RouteResponse> {

    @Override
    public RouteResponse deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // Despite its name, this holds the "result" object. All three members are required: a
        // missing one throws NullPointerException, and a JSON null throws from getAsString.
        final JsonObject links = json.getAsJsonObject().getAsJsonObject("result");
        RouteResponse routeResponse = new RouteResponse();
        Route route = new Route();
        route.setCode(links.get("code").getAsString());
        route.setName(links.get("name").getAsString());
        route.setDescription(links.get("description").getAsString());
        routeResponse.setRoute(route);
        return routeResponse;
    }
}
