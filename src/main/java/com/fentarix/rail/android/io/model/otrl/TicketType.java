/*
 * Holds one ticket type's name, code, validity code and boolean flags, with plain accessors, and
 * moves it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * form a pair: the constructor reads values back in exactly the order they were written, and
 * CREATOR is the entry point the framework uses to rebuild instances.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

public class TicketType implements Parcelable
{
    private String name;
    private String code;
    private int    validityCode;
    private boolean isReturn;
    private boolean isSeason;
    private boolean isAdvance;
    private boolean isPackage;
    private boolean isFirstClass;
    private boolean isCarnet;

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the Parcel constructor
     * and newArray only allocates an array of nulls.
     */
    public static final Creator<TicketType> CREATOR = new Creator<TicketType>()
    {
        public TicketType createFromParcel(Parcel source)
        {
            return new TicketType(source);
        }

        public TicketType[] newArray(int size)
        {
            return new TicketType[size];
        }
    };

    public String getCode()
    {
        return code;
    }

    public String getName()
    {
        return name;
    }

    public int getValidityCode()
    {
        return validityCode;
    }

    public boolean isAdvance()
    {
        return isAdvance;
    }

    public boolean isCarnet()
    {
        return isCarnet;
    }

    public boolean isFirstClass()
    {
        return isFirstClass;
    }

    public boolean isPackage()
    {
        return isPackage;
    }

    public boolean isReturn()
    {
        return isReturn;
    }

    public boolean isSeason()
    {
        return isSeason;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setIsAdvance(boolean isAdvance)
    {
        this.isAdvance = isAdvance;
    }

    public void setIsCarnet(boolean isCarnet)
    {
        this.isCarnet = isCarnet;
    }

    public void setIsFirstClass(boolean isFirstClass)
    {
        this.isFirstClass = isFirstClass;
    }

    public void setIsPackage(boolean isPackage)
    {
        this.isPackage = isPackage;
    }

    public void setIsReturn(boolean isReturn)
    {
        this.isReturn = isReturn;
    }

    public void setIsSeason(boolean isSeason)
    {
        this.isSeason = isSeason;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setValidityCode(int validityCode)
    {
        this.validityCode = validityCode;
    }

    //region Parcelable
    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Order here is the wire format: the two strings first, then validityCode, then each flag
        // as an int where true becomes 1 and false becomes 0.
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeInt(this.validityCode);
        dest.writeInt(this.isReturn?1:0);
        dest.writeInt(this.isSeason?1:0);
        dest.writeInt(this.isAdvance?1:0);
        dest.writeInt(this.isPackage?1:0);
        dest.writeInt(this.isFirstClass?1:0);
    }

    /**
     * Reads must follow the same sequence writeToParcel uses; because the flags are all ints,
     * swapping two reads would put, say, the season value into the return field with no error.
     */
    public TicketType(Parcel in)
    {
        this.name = in.readString();
        this.code = in.readString();
        this.validityCode = in.readInt();
        // Any value other than 1 decodes as false, so a 0 written for false round-trips correctly.
        this.isReturn = in.readInt()==1;
        this.isSeason = in.readInt()==1;
        this.isAdvance = in.readInt()==1;
        this.isPackage = in.readInt()==1;
        this.isFirstClass = in.readInt()==1;
    }

    /**
     * Leaves both strings null, validityCode 0 and every boolean false until setters run.
     */
    public TicketType()
    {
    }
    //endregion

}
