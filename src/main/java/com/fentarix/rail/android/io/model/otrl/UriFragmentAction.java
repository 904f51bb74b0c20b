/*
 * Carries the popOnCancel and popOnSuccess flags, with accessors, and passes them between Android
 * components as a Parcelable whose constructor reads the two ints in the order writeToParcel
 * writes them.
 */
package com.fentarix.rail.android.io.model.otrl;

import android.os.Parcel;
import android.os.Parcelable;

public class UriFragmentAction implements Parcelable
{
    private boolean popOnCancel;
    private boolean popOnSuccess;

    public static final Creator<UriFragmentAction> CREATOR = new Creator<UriFragmentAction>()
    {
        public UriFragmentAction createFromParcel(Parcel source)
        {
            return new UriFragmentAction(source);
        }

        public UriFragmentAction[] newArray(int size)
        {
            return new UriFragmentAction[size];
        }
    };

    public boolean popOnCancel()
    {
        return popOnCancel;
    }

    public boolean popOnSuccess()
    {
        return popOnSuccess;
    }

    public void setPopOnCancel(boolean popOnCancel)
    {
        this.popOnCancel = popOnCancel;
    }

    public void setPopOnSuccess(boolean popOnSuccess)
    {
        this.popOnSuccess = popOnSuccess;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeInt widens the byte casts back to int, so each flag takes a full int of 1 or 0,
        // matching the readInt calls in the Parcel constructor.
        dest.writeInt(this.popOnCancel ? (byte) 1 : (byte) 0);
        dest.writeInt(this.popOnSuccess ? (byte) 1 : (byte) 0);
    }

    public UriFragmentAction(Parcel in)
    {
        this.popOnCancel = in.readInt() == 1;
        this.popOnSuccess = in.readInt() == 1;
    }

    /**
     * Leaves both flags false until the setters run.
     */
    public UriFragmentAction()
    {
    }
}
