/*
 * Holds a postal address as an ordered list of text lines plus a postcode, and is parcelable so it
 * can pass between Android components. Lines arrive one at a time through addLine, or all at once
 * when setLines splits a newline-separated string. getFlattenedLines joins them back with newlines
 * for display.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Address implements Parcelable {

    /**
     * One builder is shared by every Address and is cleared at the start of each getFlattenedLines
     * call, so each result is built fresh instead of being appended to the last one.
     */
    private static final StringBuilder sb = new StringBuilder();

    private List<String> lines = new ArrayList<>();
    private String postCode;

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    public Address() {
    }

    public void addLine(String line) {
        lines.add(line);
    }

    public String getFlattenedLines() {
        sb.setLength(0);
        for (String line : lines) {
            // Each line is trimmed and a line that is only a dash is dropped, and a newline goes
            // only between kept lines: for lines "A", "-" and " B " the result is "A\nB".
            line = line.trim();
            if (line.equals("-"))
                continue;

            if (sb.length() > 0) {
                sb.append("\n");
            }

            sb.append(line);
        }

        return sb.toString();
    }

    public List<String> getLines() {
        return lines;
    }


    public String getPostCode() {
        return postCode;
    }

    public boolean isEmpty() {
        // An address counts as empty only when it has no lines and the postcode is null or empty.
        return (lines == null || lines.isEmpty()) && TextUtils.isEmpty(postCode);
    }

    public Address setLines(String nodeValue) {
        // A null or empty value keeps the current lines instead of clearing them.
        if (!TextUtils.isEmpty(nodeValue)) {
            lines = Arrays.asList(TextUtils.split(nodeValue, "\n"));
        }
        return this;
    }

    public Address setPostCode(String nodeValue) {
        postCode = nodeValue;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The lines are written first, then the postcode, and the parcel constructor reads them
        // back in that same order.
        dest.writeStringList(lines);
        dest.writeString(postCode);
    }

    public Address(Parcel source) {
        lines = source.createStringArrayList();
        postCode = source.readString();
    }
}
