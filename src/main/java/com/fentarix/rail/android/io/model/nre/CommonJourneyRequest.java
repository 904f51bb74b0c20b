/*
 * Extends a real-time journey plan request with an id and display aliases for the origin and
 * destination. The id links the request to its matching response in the common journey containers.
 * Equality and hashing use the parent's fields plus the two aliases but not the id, so two
 * requests with different ids can be equal.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonJourneyRequest extends RealTimeJourneyPlanRequest {
	  private String destinationAlias;
	  private String originAlias;

	  public static final Parcelable.Creator<CommonJourneyRequest> CREATOR = new Parcelable.Creator<CommonJourneyRequest>()
	  {
	    public CommonJourneyRequest createFromParcel(Parcel parcel)
	    {
	      return new CommonJourneyRequest(parcel);
	    }

	    public CommonJourneyRequest[] newArray(int size)
	    {
	      return new CommonJourneyRequest[size];
	    }
	  };

	  private String id;

	  public boolean equals(Object object)
	  {
	    // Equality needs the exact same class, then the parent's equality, then matching aliases.
	    // Two null aliases count as equal.
	    if (this == object)
	      return true;
	    if ((object == null) || (getClass() != object.getClass()))
	      return false;
	    if (!super.equals(object))
	      return false;
	    CommonJourneyRequest request = (CommonJourneyRequest)object;
	    if (this.destinationAlias != null ? !this.destinationAlias.equals(request.destinationAlias) : request.destinationAlias != null)
	      return false;
	    if (this.originAlias != null ? !this.originAlias.equals(request.originAlias) : request.originAlias != null)
	      return false;
	    return true;
	  }

	  public String getDestinationAlias()
	  {
	    return this.destinationAlias;
	  }

	  public String getId()
	  {
	    return this.id;
	  }

	  public String getOriginAlias()
	  {
	    return this.originAlias;
	  }

	  public int hashCode()
	  {
	    // Folds in the same fields as equals and leaves out the id. With a parent hash of 1, an
	    // origin hash of 2 and a destination hash of 3, the result is 31, then 31 × 33 = 1023,
	    // then 1026.
	    int result = 31 * super.hashCode();
	    result = 31 * (result + (this.originAlias != null ? this.originAlias.hashCode() : 0));
	    return result + (this.destinationAlias != null ? this.destinationAlias.hashCode() : 0);
	  }

	  public void setDestinationAlias(String destinationAlias)
	  {
	    this.destinationAlias = destinationAlias;
	  }

	  public void setId(String id)
	  {
	    this.id = id;
	  }

	  public void setOriginAlias(String originAlias)
	  {
	    this.originAlias = originAlias;
	  }

	  public void writeToParcel(Parcel parcel, int flags)
	  {
	    // The parent's fields come first, then the id, the origin alias and the destination alias,
	    // and the parcel constructor reads them in that order.
	    super.writeToParcel(parcel, flags);
	    parcel.writeString(this.id);
	    parcel.writeString(this.originAlias);
	    parcel.writeString(this.destinationAlias);
	  }

	  public CommonJourneyRequest()
	  {

	  }

	  public CommonJourneyRequest(Parcel parcel)
	  {
	    super(parcel);
	    this.id = parcel.readString();
	    this.originAlias = parcel.readString();
	    this.destinationAlias = parcel.readString();
	  }
	

}
