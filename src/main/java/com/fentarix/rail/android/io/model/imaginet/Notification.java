/*
 * Holds one notification as it is received and stored locally. Its fields are public and can also
 * be reached through getters and setters. Stations are kept as an array but move to and from
 * storage as one comma-joined string, through getStationsString and parseStations. Relevance moves
 * as its integer code, through Relevance.fromInt.
 */
package com.fentarix.rail.android.io.model.imaginet;

import android.text.TextUtils;

@SuppressWarnings("ALL")
public class Notification {
    public int notificationId;
    public String title;
    public String body;
    public long startTime;
    public long endTime;
    public boolean seen;
    public int weight;
    /**
     * Defaults to ALL, so an object built without a stored relevance is treated as applying
     * everywhere.
     */
    public Relevance relevance = Relevance.ALL;
    public String[] stations;
    public long insertTimestamp;

    public enum Relevance {
        ALL(0), STATIONS(1);

        public int relevance;

        Relevance(int relevance) {
            this.relevance = relevance;
        }

        /**
         * Turns a stored code back into a Relevance: 0 gives ALL and 1 gives STATIONS. Any other
         * value throws IllegalArgumentException instead of falling back to a default.
         */
        public static Relevance fromInt(int relevance) {
            switch (relevance) {
                case 0:
                    return ALL;
                case 1:
                    return STATIONS;
                default:
                    throw new IllegalArgumentException("Unsupported relevance mode");
            }
        }
    }

    public String getBody() {
        return body;
    }

    public String getStationsString() {
        // Only a STATIONS notification with a non-null array yields text: stations {"A","B"} gives
        // "A,B". An ALL notification returns null even if stations is set.
        return relevance == Relevance.STATIONS && stations != null ?
                TextUtils.join(",", stations) : null;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public Relevance getRelevance() {
        return relevance;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setBody(final String body) {
        this.body = body;
    }

    public void setEndTime(final long endTime) {
        this.endTime = endTime;
    }

    public void setNotificationId(final int notificationId) {
        this.notificationId = notificationId;
    }

    public void setInsertTimestamp(long insertTimestamp) {
        this.insertTimestamp = insertTimestamp;
    }

    public void setRelevance(final Relevance relevance) {
        this.relevance = relevance;
    }

    public void setSeen(final boolean seen) {
        this.seen = seen;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    public void parseStations(String stationsString) {
        // A null or empty string leaves stations as it was instead of making an empty array. A
        // station name that contains a comma comes back split into two entries.
        if (!TextUtils.isEmpty(stationsString))
            stations = stationsString.split(",");
    }

    public void setStations(String[] stations) {
        this.stations = stations;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setWeight(final int weight) {
        this.weight = weight;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Notification that = (Notification) o;

        // Equality and hashCode rest on notificationId alone. Two notifications with the same id
        // but a different title or different times count as the same in sets and maps.
        return notificationId == that.notificationId;
    }

    @Override
    public int hashCode() {
        return notificationId;
    }
}
