/*
 * Immutable menu entry holding a title, an icon resource (-1 when none), its position in the menu
 * array and a primary flag. It can be written to a Parcel and rebuilt from one through CREATOR.
 */
package com.fentarix.rail.android.ui.fragment.menu;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuItem implements Parcelable {
    public final String title;
    public final int drawableResId;
    public final int position;
    public final boolean primary;

    public MenuItem(String title, int drawableResId, int position, boolean primary) {
        this.title = title;
        this.drawableResId = drawableResId;
        this.position = position;
        this.primary = primary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(drawableResId);
        dest.writeInt(position);
        // The boolean is written as 1 or 0. The Parcel constructor reads the fields back in this
        // same order, so both methods must change together.
        dest.writeInt(primary ? 1 : 0);
    }

    public static final Creator<MenuItem> CREATOR = new Creator<MenuItem>() {
        @Override
        public MenuItem createFromParcel(Parcel source) {
            return new MenuItem(source);
        }

        @Override
        public MenuItem[] newArray(int size) {
            return new MenuItem[size];
        }
    };

    public MenuItem(Parcel source) {
        this.title = source.readString();
        this.drawableResId = source.readInt();
        this.position = source.readInt();
        this.primary = source.readInt() == 1;
    }
}
