/*
 * Holds the parameters of one real-time journey plan enquiry: origin and destination codes,
 * outward and inward times, and routing constraints through via, notVia, interchange and
 * excluded-interchange codes, plus flags, fare details, interchange time and operator. Setters
 * fill it in, and switchFromTo swaps the two ends. The Parcelable pair writeToParcel and the
 * Parcel constructor carry it between Android components, and copy reuses that same pair to clone
 * the object. Equality and hashing look only at the station codes, the direct-trains flag and the
 * operator, so two requests that differ only in times, fares or other flags count as equal.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class RealTimeJourneyPlanRequest implements Parcelable, CommonJourney {

	private CrsCode originCrsCode;
	private CrsCode destinationCrsCode;
	private RealTimeEnquiryType realTimeEnquiryType;
	private Time outwardTime;
	private Time inwardTime;
	/**
	 * Starts true for objects built with the default constructor; the Parcel constructor
	 * overwrites it with the stored byte.
	 */
	private boolean planAnytimeToday = true;
	private CrsCode via;
	private CrsCode notVia;
	private CrsCode interchange;
	private CrsCode excludedInterchanges;
	private boolean directTrains;
	private boolean reducedTrainTimes;
	private boolean onlySearchForSleeper;
	private boolean overtakenTrain;
	private boolean rawRealTimeInfo;
	private FareRequestDetails fareRequestDetails;
	private InterchangeTime interchangeTime;
	private Operator operator;
	/**
	 * Not written to the Parcel, so an instance rebuilt from a Parcel, including one made by copy,
	 * has position 0.
	 */
	private int position;

    public RealTimeJourneyPlanRequest() {
        // Default constructor
    }

    /**
     * Clones by writing this object into a pooled Parcel and reading it back through CREATOR, so
     * each parcelled field is duplicated by whatever its own type writes and reads; position is
     * left out and ends up 0.
     */
    public RealTimeJourneyPlanRequest copy() {
        Parcel dest = Parcel.obtain();
        writeToParcel(dest, 0);

        // Writing leaves the cursor at the end of the data; without rewinding to 0 the constructor
        // would read past what was written.
        dest.setDataPosition(0);
        try {
            return CREATOR.createFromParcel(dest);
        } finally {
            // Returns the Parcel to the pool even if reading throws; by then the new object has
            // been fully built, so it does not depend on the Parcel.
            dest.recycle();
        }
    }

	public CrsCode getDestinationCrsCode() {
		return destinationCrsCode;
	}

	public CrsCode getExcludedInterchanges() {
		return excludedInterchanges;
	}

	public FareRequestDetails getFareRequestDetails() {
		return fareRequestDetails;
	}

	public CrsCode getInterchange() {
		return interchange;
	}

	public InterchangeTime getInterchangeTime() {
		return interchangeTime;
	}

	public Time getInwardTime() {
		return inwardTime;
	}

	public CrsCode getNotVia() {
		return notVia;
	}

	public Operator getOperator() {
		return operator;
	}

	public CrsCode getOriginCrsCode() {
		return originCrsCode;
	}

	public Time getOutwardTime() {
		return outwardTime;
	}

    public int getPosition() {
        return position;
    }

    public RealTimeEnquiryType getRealTimeEnquiryType() {
		return realTimeEnquiryType;
	}

	public CrsCode getViaCrsCode() {
		return via;
	}

	public boolean isDirectTrainsOnly() {
		return directTrains;
	}

	public boolean isOnlySearchForSleeper() {
		return onlySearchForSleeper;
	}

	public boolean isOvertakenTrain() {
		return overtakenTrain;
	}

	public boolean isPlanAnytimeToday() {
		return planAnytimeToday;
	}

	public boolean isRawRealTimeInfo() {
		return rawRealTimeInfo;
	}

	public boolean isReducedTrainTimes() {
		return reducedTrainTimes;
	}

	public void setDestinationCrsCode(final CrsCode destinationCrsCode) {
		this.destinationCrsCode = destinationCrsCode;
	}

    /**
     * Sets the destination together with outwardTime, the same field setOriginDetails and
     * setOutwardTime write, so whichever of these runs last decides the outward time.
     */
    public void setDestinationDetails(final CrsCode destinationCrsCode, final Time time) {
        this.destinationCrsCode = destinationCrsCode;
        this.outwardTime = time;
    }

	public void setDirectTrains(final boolean directTrains) {
		this.directTrains = directTrains;
	}

	public void setExcludedInterchanges(final CrsCode excludedInterchanges) {
		this.excludedInterchanges = excludedInterchanges;
	}

	public void setFareRequestDetails(final FareRequestDetails fareRequestDetails) {
		this.fareRequestDetails = fareRequestDetails;
	}

	public void setInterchange(final CrsCode interchange) {
		this.interchange = interchange;
	}

	public void setInterchangeTime(final InterchangeTime interchangeTime) {
		this.interchangeTime = interchangeTime;
	}

	public void setInwardTime(final Time inwardTime) {
		this.inwardTime = inwardTime;
	}

	public void setNotVia(final CrsCode notVia) {
		this.notVia = notVia;
	}

	public void setOnlySearchForSleeper(final boolean onlySearchForSleeper) {
		this.onlySearchForSleeper = onlySearchForSleeper;
	}

	public void setOperator(final Operator operator) {
		this.operator = operator;
	}

	public void setOriginCrsCode(final CrsCode originCrsCode) {
		this.originCrsCode = originCrsCode;
	}

    public void setOriginDetails(final CrsCode originCrsCode, final Time time) {
        this.originCrsCode = originCrsCode;
        this.outwardTime = time;
    }

	public void setOutwardTime(final Time outwardTime) {
		this.outwardTime = outwardTime;
	}

	public void setOvertakenTrain(final boolean overtakenTrain) {
		this.overtakenTrain = overtakenTrain;
	}

	public void setPlanAnytimeToday(final boolean planAnytimeToday) {
		this.planAnytimeToday = planAnytimeToday;
	}

    public void setPosition(final int position) {
        this.position = position;
    }

    public void setRawRealTimeInfo(final boolean rawRealTimeInfo) {
		this.rawRealTimeInfo = rawRealTimeInfo;
	}

	public void setRealTimeEnquiryType(final RealTimeEnquiryType realTimeEnquiryType) {
		this.realTimeEnquiryType = realTimeEnquiryType;
	}

	public void setReducedTrainTimes(final boolean reducedTrainTimes) {
		this.reducedTrainTimes = reducedTrainTimes;
	}

	public void setVia(final CrsCode via) {
		this.via = via;
	}


    /**
     * Swaps only the two end codes; times, via, notVia and the other constraints stay as they
     * were.
     */
    public void switchFromTo() {
        CrsCode temp = originCrsCode;
        originCrsCode = destinationCrsCode;
        destinationCrsCode = temp;
    }

	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
	 * a field on one side without the other shifts every later read. Each boolean is one byte, and
	 * only 1 reads as true.
	 */
	public RealTimeJourneyPlanRequest(final Parcel src) {
        originCrsCode = src.readParcelable(CrsCode.class.getClassLoader());
		destinationCrsCode = src.readParcelable(CrsCode.class.getClassLoader());
		// Stored with writeSerializable rather than as a Parcelable, so it needs the matching
		// readSerializable and a cast.
		realTimeEnquiryType = (RealTimeEnquiryType) src.readSerializable();
        outwardTime = src.readParcelable(Time.class.getClassLoader());
        inwardTime = src.readParcelable(Time.class.getClassLoader());
        via = src.readParcelable(CrsCode.class.getClassLoader());
        notVia = src.readParcelable(CrsCode.class.getClassLoader());
        interchange = src.readParcelable(CrsCode.class.getClassLoader());
        excludedInterchanges = src.readParcelable(CrsCode.class.getClassLoader());
        fareRequestDetails = src.readParcelable(FareRequestDetails.class.getClassLoader());
		interchangeTime = (InterchangeTime) src.readSerializable();
		operator = src.readParcelable(Operator.class.getClassLoader());
		directTrains = src.readByte() == 1;
		reducedTrainTimes = src.readByte() == 1;
		onlySearchForSleeper = src.readByte() == 1;
		overtakenTrain = src.readByte() == 1;
		rawRealTimeInfo = src.readByte() == 1;
		planAnytimeToday = src.readByte() == 1;
	}

	/**
	 * 0 means the parcelled data carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(originCrsCode, flags);
        dest.writeParcelable(destinationCrsCode, flags);
        dest.writeSerializable(realTimeEnquiryType);
        dest.writeParcelable(outwardTime, flags);
        dest.writeParcelable(inwardTime, flags);
        dest.writeParcelable(via, flags);
        dest.writeParcelable(notVia, flags);
        dest.writeParcelable(interchange, flags);
        dest.writeParcelable(excludedInterchanges, flags);
        dest.writeParcelable(fareRequestDetails, flags);
        dest.writeSerializable(interchangeTime);
        dest.writeParcelable(operator, flags);
        // Booleans go as single bytes, 1 for true and 0 for false, after all the object fields.
        dest.writeByte((byte) (directTrains ? 1 : 0));
        dest.writeByte((byte) (reducedTrainTimes ? 1 : 0));
        dest.writeByte((byte) (onlySearchForSleeper ? 1 : 0));
        dest.writeByte((byte) (overtakenTrain ? 1 : 0));
        dest.writeByte((byte) (rawRealTimeInfo ? 1 : 0));
        dest.writeByte((byte) (planAnytimeToday ? 1 : 0));
    }

    /**
     * Required by Parcelable to rebuild instances; copy also goes through it.
     */
    public static final Creator<RealTimeJourneyPlanRequest> CREATOR = new Creator<RealTimeJourneyPlanRequest>() {
		@Override
		public RealTimeJourneyPlanRequest createFromParcel(final Parcel source) {
			return new RealTimeJourneyPlanRequest(source);
		}

		@Override
		public RealTimeJourneyPlanRequest[] newArray(final int size) {
			return new RealTimeJourneyPlanRequest[size];
		}
	};

    /**
     * Compares only origin, destination, via, notVia, interchange, excluded interchanges,
     * directTrains and operator, each null-safe; using getClass rather than instanceof means a
     * subclass instance never equals a plain one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RealTimeJourneyPlanRequest that = (RealTimeJourneyPlanRequest) o;

        if (directTrains != that.directTrains) return false;
        if (destinationCrsCode != null ? !destinationCrsCode.equals(that.destinationCrsCode) : that.destinationCrsCode != null)
            return false;
        if (excludedInterchanges != null ? !excludedInterchanges.equals(that.excludedInterchanges) : that.excludedInterchanges != null)
            return false;
        if (interchange != null ? !interchange.equals(that.interchange) : that.interchange != null)
            return false;
        if (notVia != null ? !notVia.equals(that.notVia) : that.notVia != null) return false;
        if (operator != null ? !operator.equals(that.operator) : that.operator != null)
            return false;
        if (originCrsCode != null ? !originCrsCode.equals(that.originCrsCode) : that.originCrsCode != null)
            return false;
        return !(via != null ? !via.equals(that.via) : that.via != null);

    }

    /**
     * Combines the same fields equals checks, so equal requests hash alike, and each null counts
     * as 0. With every code and the operator null and directTrains true, the result stays 0
     * through six steps, then becomes 31*0+1 = 1, then 31*1+0 = 31.
     */
    @Override
    public int hashCode() {
        int result = originCrsCode != null ? originCrsCode.hashCode() : 0;
        result = 31 * result + (destinationCrsCode != null ? destinationCrsCode.hashCode() : 0);
        result = 31 * result + (via != null ? via.hashCode() : 0);
        result = 31 * result + (notVia != null ? notVia.hashCode() : 0);
        result = 31 * result + (interchange != null ? interchange.hashCode() : 0);
        result = 31 * result + (excludedInterchanges != null ? excludedInterchanges.hashCode() : 0);
        result = 31 * result + (directTrains ? 1 : 0);
        result = 31 * result + (operator != null ? operator.hashCode() : 0);
        return result;
    }
}
