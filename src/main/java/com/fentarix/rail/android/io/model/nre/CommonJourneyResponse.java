/*
 * Wraps a real-time journey plan response with an id that ties it to the request it answers.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonJourneyResponse extends RealTimeJourneyPlanResponse {
		  private String id;

	  public String getId()
	  {
	    return id;
	  }

	  public void setId(String id)
	  {
	    this.id = id;
	  }

	  public static final Parcelable.Creator<CommonJourneyResponse> CREATOR = new Parcelable.Creator<CommonJourneyResponse>()
	  {
	    public CommonJourneyResponse createFromParcel(Parcel parcel)
	    {
	      return new CommonJourneyResponse(parcel);
	    }

	    public CommonJourneyResponse[] newArray(int size)
	    {
	      return new CommonJourneyResponse[size];
	    }
	  };
	  public static CommonJourneyResponse newInstance(RealTimeJourneyPlanResponse response)
	  {
	    return new CommonJourneyResponse(response);
	  }

	  public void writeToParcel(Parcel parcel, int flags)
	  {
	    // The id follows the parent's fields and is the last value the parcel constructor reads
	    // back.
	    super.writeToParcel(parcel, flags);
	    parcel.writeString(this.id);
	  }

	  /**
	   * Copies the response, generated time, outward and inward journey lists and status from the
	   * given response through this object's setters. The id is not copied and stays null until
	   * setId is called.
	   */
	  private CommonJourneyResponse(RealTimeJourneyPlanResponse response)
	  {
	    setResponse(response.getResponse());
	    setGeneratedTime(response.getGeneratedTime());
	    setOutwardJourneyList(response.getOutwardJourneyList());
	    setInwardJourneyList(response.getInwardJourneyList());
	    setNrsStatus(response.getNrsStatus());
	  }

	  private CommonJourneyResponse(Parcel parcel)
	  {
	    super(parcel);
	    this.id = parcel.readString();
	  }


}
