/*
 * Describes one leg of a journey and parcels it for passing between Android components. The leg
 * holds boarding and alighting stations, lists of origin and destination station codes, platforms,
 * operator, travel mode, scheduled and real-time timetables and calling points. The add methods
 * build the lists lazily. The overridden accessors read from board, alight, the scheduled
 * timetable and the first entries of the origin and destination lists, so those must be set before
 * the accessors are called.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Leg implements Parcelable, NreLegDetail {

    public static final Parcelable.Creator<Leg> CREATOR = new Parcelable.Creator<Leg>() {
        public Leg createFromParcel(Parcel source) {
            return new Leg(source);
        }

        public Leg[] newArray(int size) {
            return new Leg[size];
        }
    };
    private int id;
    private LegStation board;
    private LegStation alight;
    /**
     * Both lists stay null until addOriginStation or addDestinationStation runs; after
     * unparcelling they are always non-null, though they may be empty.
     */
    private List<String> originList = null;
    private List<String> destinationList = null;
    private String originPlatform;
    private String destinationPlatform;
    private RealTimeClassification realTimeClassification;
    private TravelMode travelMode;
    private OperatorDetails operatorDetails;
    private Timetable scheduledTimetable;
    private Timetable realTimeTimetable;
    /**
     * Created on the first addUndergroundTravelInformationMessage call; stays null otherwise.
     */
    private List<String> undergroundTravelInformationList;
    private String duration;

    private List<RealTimeCallingPoint> callingPoints;

    public Leg() {
    }

    public void addDestinationStation(String destinationStationCrs) {
        if (destinationList == null) {
            destinationList = new ArrayList<>();
        }

        destinationList.add(destinationStationCrs);
    }

    public void addOriginStation(String originStationCrs) {
        if (originList == null) {
            originList = new ArrayList<>();
        }

        originList.add(originStationCrs);
    }

    public void addUndergroundTravelInformationMessage(String message) {
        if (undergroundTravelInformationList == null) {
            undergroundTravelInformationList = new ArrayList<>();
        }

        undergroundTravelInformationList.add(message);
    }

    @Override
    public long getAlightingStationArrival() {
        // Uses the scheduled arrival only, not the real-time one, and throws NullPointerException
        // if no scheduled timetable is set.
        return getScheduledTimetable().getArrival();
    }

    @Override
    public String getAlightingStationCrs() {
        // Requires alight to be set; otherwise the call throws NullPointerException.
        return alight.getCrsCode();
    }

    @Override
    public String getAlightingStationPlatform() {
        // The alighting platform is kept in destinationPlatform, and the boarding platform in
        // originPlatform.
        return destinationPlatform;
    }

    @Override
    public String getBoardingStationCrs() {
        // Requires board to be set, just as the alighting accessor requires alight.
        return board.getCrsCode();
    }

    @Override
    public long getBoardingStationDeparture() {
        // Uses the scheduled departure only, with the same precondition as
        // getAlightingStationArrival.
        return getScheduledTimetable().getDeparture();
    }

    @Override
    public String getBoardingStationPlatform() {
        return originPlatform;
    }

    public List<RealTimeCallingPoint> getCallingPoints() {
        return callingPoints;
    }

    public String getDestinationPlatform() {
        return destinationPlatform;
    }

    public List<String> getDestinationStationList() {
        return destinationList;
    }

    public String getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getJourneyDestinationStationCrs() {
        // Takes the first destination code. It throws NullPointerException if no destination was
        // ever added, and IndexOutOfBoundsException if the list is empty, as it can be after
        // unparcelling.
        return getDestinationStationList().get(0);
    }

    public String getJourneyDestinationStationCrs(int index) {
        // The index must lie between 0 and getJourneyDestinationStationCrsCount() minus one.
        return getDestinationStationList().get(index);
    }

    public int getJourneyDestinationStationCrsCount() {
        // Throws NullPointerException while the destination list is still null.
        return getDestinationStationList().size();
    }

    @Override
    public String getJourneyOriginStationCrs() {
        // Follows the same rule as the destination accessor, applied to the origin list.
        return getOriginStationList().get(0);
    }

    @Override
    public String getOperator() {
        // Returns null when no operator details are set, instead of throwing.
        if (operatorDetails != null) {
            return operatorDetails.getName();
        }

        return null;
    }

    public OperatorDetails getOperatorDetails() {
        return operatorDetails;
    }

    public String getOriginPlatform() {
        return originPlatform;
    }

    public List<String> getOriginStationList() {
        return originList;
    }

    public RealTimeClassification getRealTimeClassification() {
        return realTimeClassification;
    }

    @Override
    public Timetable getRealTimeTimetable() {
        return realTimeTimetable;
    }

    public Timetable getScheduledTimetable() {
        return scheduledTimetable;
    }

    public TravelMode getTravelMode() {
        return travelMode;
    }

    public List<String> getUndergroundTravelInformationList() {
        return undergroundTravelInformationList;
    }

    public void setAlight(LegStation alight) {
        this.alight = alight;
    }

    public void setBoard(LegStation board) {
        this.board = board;
    }

    public void setCallingPoints(List<RealTimeCallingPoint> callingPoints) {
        this.callingPoints = callingPoints;
    }

    public void setDestinationPlatform(String destinationPlatform) {
        this.destinationPlatform = destinationPlatform;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOperatorDetails(OperatorDetails operatorDetails) {
        this.operatorDetails = operatorDetails;
    }

    public void setOriginPlatform(String originPlatform) {
        this.originPlatform = originPlatform;
    }

    public void setRealTimeClassification(RealTimeClassification realTimeClassification) {
        this.realTimeClassification = realTimeClassification;
    }

    public void setRealTimeTimetable(Timetable realTimeTimetable) {
        this.realTimeTimetable = realTimeTimetable;
    }

    public void setScheduledTimetable(Timetable scheduledTimetable) {
        this.scheduledTimetable = scheduledTimetable;
    }

    public void setTravelMode(TravelMode travelMode) {
        this.travelMode = travelMode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout and must match the Parcel constructor. The incoming
        // flags are passed through to nested parcelables.
        dest.writeInt(this.id);
        dest.writeParcelable(this.board, flags);
        dest.writeParcelable(this.alight, flags);
        dest.writeStringList(this.originList);
        dest.writeStringList(this.destinationList);
        dest.writeString(this.originPlatform);
        dest.writeString(this.destinationPlatform);
        // Classification and travel mode go through Java serialization and are cast back on read,
        // so both types must stay Serializable.
        dest.writeSerializable(this.realTimeClassification);
        dest.writeSerializable(this.travelMode);
        dest.writeParcelable(this.operatorDetails, flags);
        dest.writeParcelable(this.scheduledTimetable, flags);
        dest.writeParcelable(this.realTimeTimetable, flags);
        dest.writeStringList(this.undergroundTravelInformationList);
        dest.writeString(this.duration);
        dest.writeTypedList(this.callingPoints);
    }

    private Leg(Parcel in) {
        this.id = in.readInt();
        this.board = in.readParcelable(LegStation.class.getClassLoader());
        this.alight = in.readParcelable(LegStation.class.getClassLoader());
        // readStringList fills an existing list, so each list is allocated first. This makes both
        // lists non-null after unparcelling even when null was written.
        originList = new ArrayList<>();
        in.readStringList(originList);
        destinationList = new ArrayList<>();
        in.readStringList(destinationList);
        this.originPlatform = in.readString();
        this.destinationPlatform = in.readString();
        this.realTimeClassification = (RealTimeClassification) in.readSerializable();
        this.travelMode = (TravelMode) in.readSerializable();
        this.operatorDetails = in.readParcelable(OperatorDetails.class.getClassLoader());
        this.scheduledTimetable = in.readParcelable(Timetable.class.getClassLoader());
        this.realTimeTimetable = in.readParcelable(Timetable.class.getClassLoader());
        // createStringArrayList returns a new list, or null when a null list was written.
        this.undergroundTravelInformationList = in.createStringArrayList();
        this.duration = in.readString();
        // Calling points are rebuilt through RealTimeCallingPoint.CREATOR, mirroring
        // writeTypedList above.
        this.callingPoints = in.createTypedArrayList(RealTimeCallingPoint.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
