/*
 * Holds one route's board state: its name, sequence, status name and id, traffic-light value,
 * group, two colour values and a highlighted flag. Value equality and hashing compare fields one
 * by one rather than object identity.
 */
package com.fentarix.rail.android.io.model.nexusalpha;

@SuppressWarnings("ALL")
public class Route {
    public int routeId;
    public String routeName;
    public int sequence;
    public String statusName;
    public int statusId;
    public int trafficLight;
    public boolean highlighted;
    public String groupName;
    public int backgroundColor;
    public int foregroundColor;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Route route = (Route) o;

        // The int comparisons run first and return at the first difference, before any of the
        // string checks.
        if (backgroundColor != route.backgroundColor) return false;
        if (foregroundColor != route.foregroundColor) return false;
        if (routeId != route.routeId) return false;
        if (sequence != route.sequence) return false;
        if (trafficLight != route.trafficLight) return false;
        if (statusId != route.statusId) return false;
        // The string match handles null: two nulls are equal, a null and a non-null are not, and
        // otherwise String.equals decides.
        if (groupName != null ? !groupName.equals(route.groupName) : route.groupName != null)
            return false;
        if (routeName != null ? !routeName.equals(route.routeName) : route.routeName != null)
            return false;
        // statusName may be null when the server does not provide it.
        return statusName != null ? statusName.equals(route.statusName) : route.statusName == null;

    }

    public int getSequence() {
        return sequence;
    }

    public int getStatusId() {
        return statusId;
    }

    public String getStatusName() {
        return statusName;
    }

    /**
     * Uses the same fields as equals, so highlighted plays no part in either. A null
     * statusName contributes zero.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running value by 31 and adds the next field. For example,
        // routeId 1 then sequence 2 gives 31*1+2 = 33. Later steps may overflow int and wrap
        // around, which the hash tolerates.
        int result = routeId;
        result = 31 * result + sequence;
        result = 31 * result + (routeName != null ? routeName.hashCode() : 0);
        result = 31 * result + (statusName != null ? statusName.hashCode() : 0);
        result = 31 * result + statusId;
        result = 31 * result + (groupName != null ? groupName.hashCode() : 0);
        result = 31 * result + backgroundColor;
        result = 31 * result + foregroundColor;
        // Any field hashed here must also be compared in equals; otherwise two equal routes could
        // get different hashes.
        result = 31 * result + trafficLight;
        return result;
    }

    public int getTrafficLight() {
        return trafficLight;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setBackgroundColor(final int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setForegroundColor(final int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public void setGroupName(final String groupName) {
        this.groupName = groupName;
    }

    public void setRouteName(final String routeName) {
        this.routeName = routeName;
    }

    public void setRouteId(final int routeId) {
        this.routeId = routeId;
    }

    public void setSequence(final int sequence) {
        this.sequence = sequence;
    }

    public void setStatusId(final int statusId) {
        this.statusId = statusId;
    }

    public void setStatusName(final String statusName) {
        this.statusName = statusName;
    }

    public void setTrafficLight(final int trafficLight) {
        this.trafficLight = trafficLight;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}
