/*
 * Maps a JSON message response through Gson annotations and can be parcelled. The response holds a
 * last-updated string, a message count, an errors string, an error count and a list of TopBanner
 * messages. The counts are stored as given and are never checked against the size of messages.
 * writeToParcel and the Parcel constructor share one field order.
 */
package com.fentarix.rail.android.io.model.nre;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MessageApi implements Parcelable {
    @Expose
    @SerializedName("lastupdated")
    private String lastupdated;
    @Expose
    @SerializedName("messagecount")
    private int messagecount;
    @Expose
    @SerializedName("errors")
    private String errors;
    @Expose
    @SerializedName("errorcount")
    private int errorcount;
    @Expose
    @SerializedName("messages")
    private ArrayList<TopBanner> messages;

    /**
     * Keeps the given list reference, so later changes made by the caller show up here.
     */
    public MessageApi(String lastupdated, int messagecount, String errors, int errorcount, ArrayList<TopBanner> messages) {
        this.lastupdated = lastupdated;
        this.messagecount = messagecount;
        this.errors = errors;
        this.errorcount = errorcount;
        this.messages = messages;
    }


    public int getErrorcount() {
        return errorcount;
    }

    public String getErrors() {
        return errors;
    }

    public String getLastupdated() {
        return lastupdated;
    }

    public int getMessagecount() {
        return messagecount;
    }

    public ArrayList<TopBanner> getMessages() {
        return messages;
    }

    public void setErrorcount(int errorcount) {
        this.errorcount = errorcount;
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }

    public void setLastupdated(String lastupdated) {
        this.lastupdated = lastupdated;
    }

    public void setMessagecount(int messagecount) {
        this.messagecount = messagecount;
    }

    public void setMessages(ArrayList<TopBanner> messages) {
        this.messages = messages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageApi> CREATOR = new Creator<MessageApi>() {
        public MessageApi createFromParcel(Parcel source) {
            return new MessageApi(source);
        }

        public MessageApi[] newArray(int size) {
            return new MessageApi[size];
        }
    };

    @Override
    public String toString() {
        // Includes every field; messages is rendered through the list's own toString.
        return "MessageApi{" +
                "lastupdated='" + lastupdated + '\'' +
                ", messagecount=" + messagecount +
                ", errors='" + errors + '\'' +
                ", errorcount=" + errorcount +
                ", messages=" + messages +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lastupdated);
        dest.writeInt(this.messagecount);
        dest.writeString(this.errors);
        dest.writeInt(this.errorcount);
        // writeList tags each element with its type, so TopBanner must be a type Parcel can write,
        // such as Parcelable or Serializable.
        dest.writeList(this.messages);
    }

    public MessageApi(Parcel in) {
        this.lastupdated = in.readString();
        this.messagecount = in.readInt();
        this.errors = in.readString();
        this.errorcount = in.readInt();
        // readList fills a fresh list, so messages is non-null after unparcelling.
        this.messages = new ArrayList<>();
        // The TopBanner class loader lets readList resolve the element class.
        in.readList(this.messages, TopBanner.class.getClassLoader());
    }
}
