/*
 * Models a banner message that Gson fills from JSON through the annotated fields. It is passed
 * between components as a Parcelable and stored in a database row through ContentValues and a
 * Cursor. Identity is the id alone, so equals ignores every other field, including the dismissed
 * flag. getTypeCode turns the free-text type into one of the TYPE_ constants. toContentValues
 * writes the fields under column keys, and from reads them back from a cursor row.
 */
package com.fentarix.rail.android.io.model.nre;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TopBanner implements Parcelable {

    /**
     * Initial capacity for the ContentValues built in toContentValues, which puts ten entries.
     */
    public static final int CONTENT_VALUE_SIZE = 12;
    /**
     * Codes returned by getTypeCode. A null or empty type gives -1 instead, which is none of these
     * constants.
     */
    public static final int TYPE_UNDEFINED = 0;
    public static final int TYPE_DISRUPTION = 1;
    public static final int TYPE_MARKETING = 2;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("summary")
    @Expose
    private String summary;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("lastupdated")
    @Expose
    private String lastupdated;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("severity")
    @Expose
    private int severity;
    @SerializedName("source")
    @Expose
    private String source;
    /**
     * Mapped from JSON like the other fields. It is also stored as 1 or 0, both in the Parcel and
     * in the database row.
     */
    @SerializedName("isDismissed")
    @Expose
    private boolean isDismissed;

    /**
     * A banner built here always starts not dismissed. Code that restores stored state sets the
     * flag afterwards, as from does.
     */
    public TopBanner(final String id, final String title, final String summary, final String description, final String link, final String lastupdated, final String type, final int severity, final String source) {
        this.id = id;
        this.title = title;
        this.summary = summary;
        this.description = description;
        this.link = link;
        this.lastupdated = lastupdated;
        this.type = type;
        this.severity = severity;
        this.source = source;
        this.isDismissed = false;
    }

    /**
     * Every string field starts as "" rather than null, and the banner starts with severity 0 and
     * not dismissed.
     */
    public TopBanner() {
        this.id = "";
        this.title = "";
        this.summary = "";
        this.description = "";
        this.link = "";
        this.lastupdated = "";
        this.type = "";
        this.severity = 0;
        this.source = "";
        this.isDismissed = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.description);
        dest.writeString(this.link);
        dest.writeString(this.lastupdated);
        dest.writeString(this.type);
        dest.writeInt(this.severity);
        dest.writeString(this.source);
        dest.writeInt(this.isDismissed ? 1 : 0);
    }

    public static final Parcelable.Creator<TopBanner> CREATOR = new Parcelable.Creator<TopBanner>() {
        public TopBanner createFromParcel(Parcel source) {
            return new TopBanner(source);
        }

        public TopBanner[] newArray(int size) {
            return new TopBanner[size];
        }
    };

    public TopBanner(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.summary = in.readString();
        this.description = in.readString();
        this.link = in.readString();
        this.lastupdated = in.readString();
        this.type = in.readString();
        this.severity = in.readInt();
        this.source = in.readString();
        this.isDismissed = in.readInt() == 1;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;

        // Compares classes with getClass rather than instanceof, so a subclass instance is never
        // equal to a plain TopBanner.
        if (o == null || getClass() != o.getClass()) return false;

        final TopBanner banner = (TopBanner) o;

        // Only the id is compared, so two banners with the same id but different text or dismissed
        // state are equal. TextUtils.equals treats two null ids as equal.
        return TextUtils.equals(id, banner.id);
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getLastupdated() {
        return lastupdated;
    }

    public String getLink() {
        return link;
    }

    public int getSeverity() {
        return severity;
    }

    public String getSource() {
        return source;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * The match ignores case through toLowerCase: "Disruption" gives TYPE_DISRUPTION (1),
     * "MARKETING" gives TYPE_MARKETING (2), any other non-empty text gives TYPE_UNDEFINED (0), and
     * null or "" gives -1.
     */
    public int getTypeCode() {
        if (TextUtils.isEmpty(type)) {
            return -1;
        }
        switch (type.toLowerCase()) {
            case "disruption":
                return TYPE_DISRUPTION;
            case "marketing":
                return TYPE_MARKETING;
            default:
                return TYPE_UNDEFINED;
        }
    }

    public boolean isDismissed() {
        return isDismissed;
    }

    /**
     * True only when id is exactly "" and title, summary and type are all null. id must not be
     * null, because equals is called on it.
     */
    public boolean isEmpty() {
        return id.equals("") && title == null && summary == null && type == null;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDismissed(boolean dismissed) {
        isDismissed = dismissed;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastupdated(String lastupdated) {
        this.lastupdated = lastupdated;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Each key names a database column. The dismissed flag is stored as 1 or 0, and from treats
     * any non-zero value as dismissed.
     */
    public ContentValues toContentValues() {

        ContentValues contentValues = new ContentValues(CONTENT_VALUE_SIZE);
        contentValues.put("banner_id", getId());
        contentValues.put("title", getTitle());
        contentValues.put("summary", getSummary());
        contentValues.put("description", getDescription());
        contentValues.put("link", getLink());
        contentValues.put("lastupdated", getLastupdated());
        contentValues.put("type", getType());
        contentValues.put(" severity", getSeverity());
        contentValues.put("source", getSource());
        contentValues.put("is_dismessed", isDismissed() ? 1 : 0);
        return contentValues;
    }

    /**
     * Reads the cursor's current row, so the caller must position the cursor first. Columns are
     * found by name, except severity, which is read from column index 7, so the query's column
     * order matters. The dismissed flag is applied after construction because the constructor
     * always clears it.
     */
    public static TopBanner from(final Cursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex("banner_id"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String summary = cursor.getString(cursor.getColumnIndex("summary"));
        String description = cursor.getString(cursor.getColumnIndex("description"));
        String link = cursor.getString(cursor.getColumnIndex("link"));
        String lastupdated = cursor.getString(cursor.getColumnIndex("lastupdated"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        int severity = cursor.getInt(7);
        String source = cursor.getString(cursor.getColumnIndex("source"));
        boolean isDismissed = cursor.getInt(cursor.getColumnIndex("is_dismessed")) == 0 ? false : true;
        TopBanner topBanner = new TopBanner(id, title, summary, description, link, lastupdated, type, severity, source);
        topBanner.setDismissed(isDismissed);
        return topBanner;
    }

    @Override
    public String toString() {
        return "TopBanner{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", description='" + description + '\'' +
                ", link='" + link + '\'' +
                ", lastUpdated='" + lastupdated + '\'' +
                ", type='" + type + '\'' +
                ", severity=" + severity +
                ", source='" + source + '\'' +
                ", isDismissed=" + isDismissed +
                '}';
    }
}
