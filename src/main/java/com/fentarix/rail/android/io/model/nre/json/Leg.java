/*
 * Plain holder for one train leg in the seating request. JPRequest fills it with boarding and
 * alighting station codes, an operator code, and departure and arrival times formatted as UTC
 * strings.
 */
package com.fentarix.rail.android.io.model.nre.json;

/**
 * <pre>
 *     <li>Simple java class for storing data regarding the leg.
 *     <li>Setter and getter methods are present.
 * </pre>
 */
public class Leg {

    public String from;
    public String id;
    /**
     * sta holds the arrival time and std the departure time, both in the pattern
     * yyyy-MM-dd'T'HH:mm:ss'Z' in UTC when JPRequest builds them.
     */
    public String sta;
    public String std;
    public String to;
    public String toc;

    public Leg() {
    }

    public String getFrom() {
        return from;
    }

    public String getId() {
        return id;
    }

    public String getSta() {
        return sta;
    }

    public String getStd() {
        return std;
    }

    public String getTo() {
        return to;
    }

    public String getToc() {
        return toc;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSta(String sta) {
        this.sta = sta;
    }

    public void setStd(String std) {
        this.std = std;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setToc(String toc) {
        this.toc = toc;
    }
}
