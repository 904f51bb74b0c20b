/*
 * Holds one rail journey result and passes it between Android components as a Parcel. The result
 * includes the origin, destination and via stations as CRS strings, scheduled and real-time
 * timetables, legs, fares and service bulletins. Callers fill it through setters and the add
 * methods. The add methods create each list on first use, so a list getter returns null until
 * something is added. Identity rests only on origin, destination and scheduled timetable.
 * writeToParcel and the private Parcel constructor must keep one shared field order.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Journey implements Parcelable {
    /**
     * Neither id nor savedJourneyId takes part in equals or hashCode, so a saved copy and a fresh
     * result with the same route and schedule compare equal.
     */
    private int id;
    private String savedJourneyId;
    private String alias;
    private String originStationCrs;
    private String destinationStationCrs;
    private String viaStationCrs;
    /**
     * Written with writeSerializable and cast back on read, so this type must stay Serializable
     * for parcelling to work.
     */
    private RealTimeClassification realTimeClassification;
    private Timetable scheduledTimetable;
    /**
     * May stay null; getDepartureTime then falls back to the scheduled timetable.
     */
    private Timetable realTimeTimetable;
    private List<Leg> legList;
    private List<Fare> fareList;
    private List<ServiceBulletin> serviceBulletins;
    private String duration;

    private long generatedTime;

    public Journey() {
    }

    /**
     * The list is created lazily on the first call; a null argument is still added as an element,
     * since ArrayList accepts nulls.
     */
    public void addFare(Fare fare) {
        if (fareList == null) {
            fareList = new ArrayList<>();
        }

        fareList.add(fare);
    }

    public void addLeg(Leg leg) {
        if (legList == null) {
            legList = new ArrayList<>();
        }

        legList.add(leg);
    }

    public void addServiceBulletin(ServiceBulletin serviceBulletin) {
        if (serviceBulletins == null) {
            serviceBulletins = new ArrayList<>();
        }

        serviceBulletins.add(serviceBulletin);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Journey)) return false;

        Journey journey = (Journey) o;

        if (destinationStationCrs != null ? !destinationStationCrs.equals(journey.destinationStationCrs) : journey.destinationStationCrs != null)
            return false;
        if (originStationCrs != null ? !originStationCrs.equals(journey.originStationCrs) : journey.originStationCrs != null)
            return false;
        // The last check delegates to Timetable.equals, so timetable equality decides the final
        // result.
        return scheduledTimetable != null ? scheduledTimetable.equals(journey.scheduledTimetable) : journey.scheduledTimetable == null;

    }

    public String getAlias() {
        return alias;
    }

    /**
     * Returns the real-time departure only when a real-time timetable exists and its departure is
     * above zero; zero or a negative value counts as absent. E.g. a real-time departure of 0 with
     * a scheduled departure of 1000 returns 1000. The fallback needs scheduledTimetable to be set,
     * or the call throws NullPointerException.
     */
    public long getDepartureTime() {
        if (realTimeTimetable != null && realTimeTimetable.getDeparture() > 0) {
            return realTimeTimetable.getDeparture();
        }
        return scheduledTimetable.getDeparture();
    }

    public String getDestinationStationCrs() {
        return destinationStationCrs;
    }

    public String getDuration() {
        return duration;
    }

    public List<Fare> getFareList() {
        return fareList;
    }

    public long getGeneratedTime() {
        return generatedTime;
    }

    public int getId() {
        return id;
    }

    public List<Leg> getLegList() {
        return legList;
    }

    public String getOriginStationCrs() {
        return originStationCrs;
    }

    public RealTimeClassification getRealTimeClassification() {
        return realTimeClassification;
    }

    public Timetable getRealTimeTimetable() {
        return realTimeTimetable;
    }

    public String getSavedJourneyId() {
        return savedJourneyId;
    }

    public Timetable getScheduledTimetable() {
        return scheduledTimetable;
    }

    public List<ServiceBulletin> getServiceBulletins() {
        return serviceBulletins;
    }

    public String getViaStationCrs() {
        return viaStationCrs;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal journeys share a hash; each field
        // is folded in with the usual multiplier of 31.
        int result = originStationCrs != null ? originStationCrs.hashCode() : 0;
        result = 31 * result + (destinationStationCrs != null ? destinationStationCrs.hashCode() : 0);
        result = 31 * result + (scheduledTimetable != null ? scheduledTimetable.hashCode() : 0);
        return result;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDestinationStationCrs(String destinationStationCrs) {
        this.destinationStationCrs = destinationStationCrs;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setGeneratedTime(long generatedTime) {
        this.generatedTime = generatedTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOriginStationCrs(String originStationCrs) {
        this.originStationCrs = originStationCrs;
    }

    public void setRealTimeClassification(RealTimeClassification realTimeClassification) {
        this.realTimeClassification = realTimeClassification;
    }

    public void setRealTimeTimetable(Timetable realTimeTimetable) {
        this.realTimeTimetable = realTimeTimetable;
    }

    public void setSavedJourneyId(String savedJourneyId) {
        this.savedJourneyId = savedJourneyId;
    }

    public void setScheduledTimetable(Timetable scheduledTimetable) {
        this.scheduledTimetable = scheduledTimetable;
    }

    public void setViaStationCrs(String viaStationCrs) {
        this.viaStationCrs = viaStationCrs;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the parcel layout and must match the Parcel constructor exactly. A new
        // field has to be added at the same position in both places, or every later read shifts.
        out.writeInt(this.id);
        out.writeString(this.savedJourneyId);
        out.writeString(this.alias);
        out.writeString(this.originStationCrs);
        out.writeString(this.destinationStationCrs);
        out.writeString(this.viaStationCrs);
        out.writeSerializable(this.realTimeClassification);
        // Nested timetables are written with flags 0 instead of the incoming flags.
        out.writeParcelable(this.scheduledTimetable, 0);
        out.writeParcelable(this.realTimeTimetable, 0);
        // A null list is written as a null marker, so createTypedArrayList gives null back rather
        // than an empty list.
        out.writeTypedList(this.legList);
        out.writeTypedList(this.fareList);
        out.writeTypedList(this.serviceBulletins);
        out.writeString(this.duration);
        out.writeLong(this.generatedTime);
    }

    private Journey(Parcel in) {
        // Reads fields in exactly the order writeToParcel wrote them.
        this.id = in.readInt();
        this.savedJourneyId = in.readString();
        this.alias = in.readString();
        this.originStationCrs = in.readString();
        this.destinationStationCrs = in.readString();
        this.viaStationCrs = in.readString();
        this.realTimeClassification = (RealTimeClassification) in.readSerializable();
        // The Timetable class loader lets readParcelable find the Timetable creator.
        this.scheduledTimetable = in.readParcelable(Timetable.class.getClassLoader());
        this.realTimeTimetable = in.readParcelable(Timetable.class.getClassLoader());
        this.legList = in.createTypedArrayList(Leg.CREATOR);
        this.fareList = in.createTypedArrayList(Fare.CREATOR);
        this.serviceBulletins = in.createTypedArrayList(ServiceBulletin.CREATOR);
        this.duration = in.readString();
        this.generatedTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel framework looks up this static CREATOR to rebuild Journey instances and arrays.
     */
    public static final Parcelable.Creator<Journey> CREATOR = new Parcelable.Creator<Journey>() {
        public Journey createFromParcel(Parcel source) {
            return new Journey(source);
        }

        public Journey[] newArray(int size) {
            return new Journey[size];
        }
    };
}
