/*
 * Collects routes in the order they are added. getRoutes returns the live list itself, so callers
 * see later additions and can change it.
 */
package com.fentarix.rail.android.io.model.nexusalpha;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class Rainbowboard {
    public final List<Route> routes;

    public Rainbowboard() {
        this.routes = new ArrayList<>();
    }

    public void addRoute(final Route route) {
        this.routes.add(route);
    }

    public List<Route> getRoutes() {
        return routes;
    }
}
