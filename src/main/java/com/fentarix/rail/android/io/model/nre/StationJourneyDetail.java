/*
 * Describes one service's call at a local station: origin and destination locations, service id,
 * timetable, platform, operator and split details, and whether the call is a departure, an arrival
 * or both. The stopping type is held as a StoppingPatternType ordinal, so it parcels as a plain
 * int, and getDepartureOrArrival turns it back into the enum. equals and hashCode cover every
 * field except timetable, while isArrival and isDeparture read only the timetable. The Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class StationJourneyDetail implements Parcelable, DepartureCallingPoint {

    private StationJourneyDetailLocation originStation;
    private StationJourneyDetailLocation destinationStation;
    private String serviceId;
    private TimetableInformation timetable;
    private String platform;
    private StationJourneyDetailSplitInfo splitInfo;
    private String operator;
    private String operatorCode;
    private String localStationCode;
    /**
     * Ordinal of a StoppingPatternType; it starts at 0, which is DEPART, until
     * setDepartureOrArrival is called.
     */
    private int departureOrArrival;

    public StationJourneyDetail() {
    }

    @Override
    public boolean equals(Object o) {
    	if (this == o) return true;
        if (o == null || !(o instanceof StationJourneyDetail)) return false;

        StationJourneyDetail that = (StationJourneyDetail) o;

        // splitInfo, both locations, serviceId and localStationCode are dereferenced directly, so
        // equality expects all of them to be set; platform, operator and operatorCode may be null,
        // and two nulls match.
        if (!splitInfo.equals(that.splitInfo)) return false;
        if (!destinationStation.equals(that.destinationStation)) return false;
        if (operator != null ? !operator.equals(that.operator) : that.operator != null)
            return false;
        if (operatorCode != null ? !operatorCode.equals(that.operatorCode) : that.operatorCode != null)
            return false;
        if (!originStation.equals(that.originStation)) return false;
        if (platform != null ? !platform.equals(that.platform) : that.platform != null)
            return false;
        if (!serviceId.equals(that.serviceId)) return false;
        if (!localStationCode.equals(that.localStationCode)) return false;
        return departureOrArrival == that.departureOrArrival;

    }

	@Override
	public String getAlightingStationCrs() {
		return destinationStation.getCrsCode();
	}

	@Override
	public String getBoardingStationCrs() {
		return originStation.getCrsCode();
	}

    @Override
    public StoppingPatternType getDepartureOrArrival() {
        // Indexes the enum's values by the stored ordinal, so the value must stay within 0 to 2;
        // reordering the enum constants changes what stored or parcelled ints mean.
        return StoppingPatternType.values()[departureOrArrival];
    }

	public StationJourneyDetailLocation getDestinationStation() {
        return destinationStation;
    }

    public String getLocalStationCode() {
        return localStationCode;
    }

    @Override
	public String getOperator() {
		return operator;
	}

    public String getOperatorCode() {
        return operatorCode;
	}

    public StationJourneyDetailLocation getOriginStation() {
        return originStation;
    }

    public String getPlatform() {
        return platform;
	}

	@Override
	public String getServiceId() {
		return serviceId;
	}

    @Override
    public StationJourneyDetailSplitInfo getSplitInfo() {
        return splitInfo;
    }

    public TimetableInformation getTimetable() {
        return timetable;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares; the order differs from equals, which does
        // not affect consistency.
        int result = splitInfo.hashCode();
        result = 31 * result + originStation.hashCode();
        result = 31 * result + destinationStation.hashCode();
        result = 31 * result + localStationCode.hashCode();
        result = 31 * result + (platform != null ? platform.hashCode() : 0);
        result = 31 * result + (operator != null ? operator.hashCode() : 0);
        result = 31 * result + (operatorCode != null ? operatorCode.hashCode() : 0);
        result = 31 * result + serviceId.hashCode();
        result = 31 * result + departureOrArrival;
        return result;
    }

    /**
     * True when either the realtime or the scheduled arrival string is non-null and non-empty;
     * realtime is checked first, but either one is enough. A null realtime part with any non-empty
     * scheduled arrival gives true, and a null timetable gives false.
     */
    public boolean isArrival() {
        return ((timetable != null) && (
                (timetable.getRealtime() != null && timetable.getRealtime().getArrivalString() != null && !timetable.getRealtime().getArrivalString().equals(""))
                        || (timetable.getScheduled() != null && timetable.getScheduled().getArrivalString() != null && !timetable.getScheduled().getArrivalString().equals(""))
        ));
    }

    /**
     * Same test as isArrival, applied to the departure strings, so a call with both kinds of time
     * is both an arrival and a departure.
     */
    public boolean isDeparture() {
        return ((timetable != null) && (
                (timetable.getRealtime() != null && timetable.getRealtime().getDepartureString() != null && !timetable.getRealtime().getDepartureString().equals(""))
                        || (timetable.getScheduled() != null && timetable.getScheduled().getDepartureString() != null && !timetable.getScheduled().getDepartureString().equals(""))
        ));
    }

    public void setDepartureOrArrival(StoppingPatternType departureOrArrival) {
        // Stores only the ordinal; a null argument throws here.
        this.departureOrArrival = departureOrArrival.ordinal();
    }

    public void setDestinationStation(StationJourneyDetailLocation destinationStation) {
        this.destinationStation = destinationStation;
    }

    public void setLocalStationCode(String localStationCode) {
        this.localStationCode = localStationCode;
    }

    /**
	 * @param operator the operator to set
	 */
	public void setOperator(String operator) {
		this.operator = operator;
	}

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public void setOriginStation(StationJourneyDetailLocation originStation) {
        this.originStation = originStation;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

	/**
	 * @param serviceId the serviceId to set
	 */
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

    /**
     * @param splitInfo the splitInfo to set
     */
    public void setSplitInfo(StationJourneyDetailSplitInfo splitInfo) {
        this.splitInfo = splitInfo;
    }

    public void setTimetable(TimetableInformation timetable) {
        this.timetable = timetable;
    }

    @Override
	public String toString() {
		// Shows only origin, destination, serviceId and timetable.
		return "StationJourneyDetail{" +
				"originStation=" + originStation +
				", destinationStation=" + destinationStation +
				", serviceId='" + serviceId + '\'' +
				", timetable=" + timetable +
				'}';
	}

    /*
	 * Parcelable implementation
	 * 
	 */
    
    public StationJourneyDetail(Parcel in) {
    	// Reads in writeToParcel's order: the three parcelables, platform, splitInfo, the operator
    	// strings, serviceId, localStationCode, then the ordinal. serviceId is parcelled after the
    	// operator strings, not next to the locations.
    	originStation = in.readParcelable(StationJourneyDetailLocation.class.getClassLoader());
    	destinationStation = in.readParcelable(StationJourneyDetailLocation.class.getClassLoader());
    	timetable = in.readParcelable(TimetableInformation.class.getClassLoader());
    	platform = in.readString();
        splitInfo = in.readParcelable(StationJourneyDetailSplitInfo.class.getClassLoader());
        operator = in.readString();
        operatorCode = in.readString();
        serviceId = in.readString();
        localStationCode = in.readString();
        departureOrArrival = in.readInt();
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(originStation, flags);
		dest.writeParcelable(destinationStation, flags);
		dest.writeParcelable(timetable, flags);
		dest.writeString(platform);
        dest.writeParcelable(splitInfo, flags);
        dest.writeString(operator);
        dest.writeString(operatorCode);
        dest.writeString(serviceId);
        dest.writeString(localStationCode);
        // Writes the raw ordinal, so both ends must share the same StoppingPatternType constant
        // order.
        dest.writeInt(departureOrArrival);
	}
	
	public static final Parcelable.Creator<StationJourneyDetail> CREATOR = new Creator<StationJourneyDetail>() {

		@Override
		public StationJourneyDetail createFromParcel(Parcel source) {
			return new StationJourneyDetail(source);
		}

		@Override
		public StationJourneyDetail[] newArray(int size) {
			return new StationJourneyDetail[size];
		}
		
	};

}
