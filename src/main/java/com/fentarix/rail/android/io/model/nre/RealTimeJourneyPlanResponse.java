/*
 * Collects the result of a real-time journey plan: a response string, the time it was generated,
 * outward, inward and cancelled journey lists, and a status object. The add methods create their
 * list on first use, and the Parcelable pair writes and reads the fields in one fixed order.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RealTimeJourneyPlanResponse implements NreBaseResponse, Parcelable {
	private String response;
	private long generatedTime;
	private List<Journey> outwardJourneyList;
	private List<Journey> inwardJourneyList;
	private List<Journey> cancelledTrainList;
	private NrsStatus nrsStatus;

    public RealTimeJourneyPlanResponse() {
        // Default constructor
    }

	/**
	 * Creates the list on the first add; until then getInwardJourneyList returns null.
	 */
	public void addInwardJourney(final Journey journey) {
		if (inwardJourneyList == null) {
			inwardJourneyList = new ArrayList<>();
		}
		inwardJourneyList.add(journey);

	}

	public void addOutwardJourney(final Journey journey) {
		if (outwardJourneyList == null) {
			outwardJourneyList = new ArrayList<>();
		}
		outwardJourneyList.add(journey);
	}

    /**
     * Appends every journey in the given collection; a null collection throws from addAll.
     */
    public void addOutwardJourney(final Collection<Journey> journeys) {
        if (outwardJourneyList == null) {
            outwardJourneyList = new ArrayList<>();
        }
        outwardJourneyList.addAll(journeys);
    }

    /**
     * Unlike the outward and inward getters, this never returns null: it creates and keeps an
     * empty list, so later calls return the same list and changes to it persist.
     */
    public List<Journey> getCancelledTrainList() {
		if (cancelledTrainList == null) {
			cancelledTrainList = new ArrayList<>();
		}
		return cancelledTrainList;
	}

	public long getGeneratedTime() {
		return generatedTime;
	}

	public List<Journey> getInwardJourneyList() {
		return inwardJourneyList;
	}

	public NrsStatus getNrsStatus() {
		return nrsStatus;
	}

	public List<Journey> getOutwardJourneyList() {
		return outwardJourneyList;
	}

	public String getResponse() {
		return response;
	}

	public void setGeneratedTime(final long generatedTime) {
		this.generatedTime = generatedTime;
	}

	public void setInwardJourneyList(final List<Journey> inwardJourneyList) {
		this.inwardJourneyList = inwardJourneyList;
	}

	public void setNrsStatus(final NrsStatus nrsStatus) {
		this.nrsStatus = nrsStatus;
	}

	public void setOutwardJourneyList(final List<Journey> outwardJourneyList) {
		this.outwardJourneyList = outwardJourneyList;
	}

	public void setResponse(final String response) {
		this.response = response;
	}

    /**
     * Always returns null, and setResponseDetails below ignores its argument; the string is kept
     * only through setResponse and getResponse.
     */
    @Override
    public String getResponseDetails() {
        return null;
    }

    @Override
    public void setResponseDetails(final String response) {
    }

	@Override
	public int describeContents() {
		return 0;
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(response);
        dest.writeLong(generatedTime);
        // A null list is written as a -1 count, which createTypedArrayList reads back as null, so
        // unset lists stay null after a round trip.
        dest.writeTypedList(outwardJourneyList);
        dest.writeTypedList(inwardJourneyList);
        dest.writeTypedList(cancelledTrainList);
        dest.writeParcelable(nrsStatus, 0);
    }

    public static final Creator<RealTimeJourneyPlanResponse> CREATOR = new Creator<RealTimeJourneyPlanResponse>() {
		@Override
		public RealTimeJourneyPlanResponse createFromParcel(final Parcel source) {
			return new RealTimeJourneyPlanResponse(source);
		}

		@Override
		public RealTimeJourneyPlanResponse[] newArray(final int size) {
			return new RealTimeJourneyPlanResponse[size];
		}
	};

    /**
     * Must read in the order writeToParcel writes: the string, the long, the three journey lists,
     * then the status.
     */
    public RealTimeJourneyPlanResponse(final Parcel src) {
        response = src.readString();
        generatedTime = src.readLong();
        outwardJourneyList = src.createTypedArrayList(Journey.CREATOR);
        inwardJourneyList = src.createTypedArrayList(Journey.CREATOR);
        cancelledTrainList = src.createTypedArrayList(Journey.CREATOR);
        nrsStatus = src.readParcelable(NrsStatus.class.getClassLoader());
    }
}
