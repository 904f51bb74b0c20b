/*
 * Holds a station's accessibility details, mostly as pairs of an Available flag and a free-text
 * note, with a few note-only fields and one flag-only field. Data comes in from a database row
 * through fromCursor or from raw strings through the setters, which parse flags with
 * Available.init. Data goes out either as ContentValues through getContentValues, whose keys are
 * the same column names fromCursor reads, or through a Parcel. writeToParcel and the Parcel
 * constructor handle the fields one by one in the same order, storing each flag as its enum
 * ordinal, so the two methods must always be changed together.
 */
package com.fentarix.rail.android.io.model.nre;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.fentarix.rail.android.util.CursorUtils;

public class ImpairedAccess implements Parcelable {

    /**
     * Note-only field with no matching flag; it is stored and restored as a plain string, and null
     * when absent.
     */
    private String helplineContact;

    /**
     * Each flag starts as UNDEFINED rather than null, and every assignment path (Available.init,
     * Available.values()[i]) yields a constant. So the flags are never null, which
     * getContentValues (.value) and writeToParcel (.ordinal()) rely on.
     */
    private Available customerHelpPointsAvailable = Available.UNDEFINED;
    private String customerHelpPointsNote;

    private Available staffHelpAvailableAvailable = Available.UNDEFINED;
    private String staffHelpAvailableNote;

    /**
     * Flag-only field with no note; the Parcel layout and the column list both carry just one
     * value for it.
     */
    private Available inductionLoop = Available.UNDEFINED;

    private Available accessibleTicketMachinesAvailable = Available.UNDEFINED;
    private String accessibleTicketMachinesNote;

    private Available accessibleBookingOfficeCounterAvailable = Available.UNDEFINED;
    private String accessibleBookingOfficeCounterNote;

    private Available rampForTrainAccessAvailable = Available.UNDEFINED;
    private String rampForTrainAccessNote;

    /**
     * Note-only field; the column it maps to is "nearest_station_with_more_facilities_note".
     */
    private String nearestStationsWithMoreFacilitiesNote;

    private Available nationalKeyToiletsAvailable = Available.UNDEFINED;
    private String nationalKeyToiletsNote;

    /**
     * Note-only field; its column is "step_access_free_note", with that word order, in both
     * fromCursor and getContentValues.
     */
    private String stepFreeAccessNote;

    private Available impairedMobilitySetDownAvailable = Available.UNDEFINED;
    private String impairedMobilitySetDownNote;

    private Available wheelchairsAvailableAvailable = Available.UNDEFINED;
    private String wheelchairsAvailableNote;

    private Available accessibleTaxisAvailable = Available.UNDEFINED;
    private String accessibleTaxisNote;

    private Available accessiblePublicTelephonesAvailable = Available.UNDEFINED;
    private String accessiblePublicTelephonesNote;

    private Available ticketGate = Available.UNDEFINED;
    private String ticketGateCommentsNote;

    /**
     * Leaves every note null and every flag UNDEFINED; fromCursor starts from this state and
     * returns it unchanged when the row can't be read.
     */
    public ImpairedAccess() {
    }

    /**
     * Turns a column's text into an Available; text that matches no constant comes back as
     * UNDEFINED. Whether a missing column is tolerated depends on CursorUtils.getStringOrNull.
     */
    private static final Available cursorAvailableIfPresent(final Cursor cursor, final String columnName) {
        // A null column value also gives UNDEFINED, because equalsIgnoreCase(null) is false for
        // every constant.
        return Available.init(CursorUtils.getStringOrNull(cursor, columnName));
    }

    /**
     * Reads the row at position into a new instance and never returns null. A null cursor or a
     * position that moveToPosition rejects (for example, position 5 on a 3-row cursor) yields the
     * default instance with all flags UNDEFINED and all notes null.
     */
    public static ImpairedAccess fromCursor(final Cursor cursor, final int position) {
        final ImpairedAccess impairedAccess = new ImpairedAccess();
        if (cursor == null) {
            return impairedAccess;
        }
        // moveToPosition changes the cursor's current row, so a caller that is iterating the
        // cursor finds it left at this position afterwards.
        final boolean positionValid = cursor.moveToPosition(position);
        if (!positionValid) {
            return impairedAccess;
        }

        // Each column name below must match the key getContentValues writes for the same field, or
        // a stored row reads back as UNDEFINED or null for that field. The names
        // "custom_help_points_*", "staff_help_*", "wheelchairs_*" and "taxis_*" differ from the
        // field names.
        impairedAccess.helplineContact = CursorUtils.getStringOrNull(cursor, "helpline_contact");
        impairedAccess.customerHelpPointsAvailable = cursorAvailableIfPresent(cursor, "custom_help_points_available");
        impairedAccess.customerHelpPointsNote = CursorUtils.getStringOrNull(cursor, "custom_help_points_note");

        impairedAccess.staffHelpAvailableAvailable = cursorAvailableIfPresent(cursor, "staff_help_available");
        impairedAccess.staffHelpAvailableNote = CursorUtils.getStringOrNull(cursor, "staff_help_note");

        impairedAccess.inductionLoop = cursorAvailableIfPresent(cursor, "induction_loop");

        impairedAccess.accessibleTicketMachinesAvailable = cursorAvailableIfPresent(cursor, "accessible_ticket_machines_available");
        impairedAccess.accessibleTicketMachinesNote = CursorUtils.getStringOrNull(cursor, "accessible_ticket_machines_note");

        impairedAccess.accessibleBookingOfficeCounterAvailable = cursorAvailableIfPresent(cursor, "accessible_booking_office_counter_available");
        impairedAccess.accessibleBookingOfficeCounterNote = CursorUtils.getStringOrNull(cursor, "accessible_booking_office_counter_note");

        impairedAccess.rampForTrainAccessAvailable = cursorAvailableIfPresent(cursor, "ramp_for_train_access_available");
        impairedAccess.rampForTrainAccessNote = CursorUtils.getStringOrNull(cursor, "ramp_for_train_access_note");

        impairedAccess.nearestStationsWithMoreFacilitiesNote = CursorUtils.getStringOrNull(cursor, "nearest_station_with_more_facilities_note");

        impairedAccess.nationalKeyToiletsAvailable = cursorAvailableIfPresent(cursor, "national_key_toilets_available");
        impairedAccess.nationalKeyToiletsNote = CursorUtils.getStringOrNull(cursor, "national_key_toilets_note");

        impairedAccess.stepFreeAccessNote = CursorUtils.getStringOrNull(cursor, "step_access_free_note");

        impairedAccess.impairedMobilitySetDownAvailable = cursorAvailableIfPresent(cursor, "impaired_mobility_set_down_available");
        impairedAccess.impairedMobilitySetDownNote = CursorUtils.getStringOrNull(cursor, "impaired_mobility_set_down_note");

        impairedAccess.wheelchairsAvailableAvailable = cursorAvailableIfPresent(cursor, "wheelchairs_available");
        impairedAccess.wheelchairsAvailableNote = CursorUtils.getStringOrNull(cursor, "wheelchairs_note");

        impairedAccess.accessibleTaxisAvailable = cursorAvailableIfPresent(cursor, "taxis_available");
        impairedAccess.accessibleTaxisNote = CursorUtils.getStringOrNull(cursor, "taxis_note");

        impairedAccess.accessiblePublicTelephonesAvailable = cursorAvailableIfPresent(cursor,
                "accessible_public_telephones_available");
        impairedAccess.accessiblePublicTelephonesNote = CursorUtils.getStringOrNull(cursor, "accessible_public_telephones_note");

        impairedAccess.ticketGate = cursorAvailableIfPresent(cursor, "ticket_gate_available");
        impairedAccess.ticketGateCommentsNote = CursorUtils.getStringOrNull(cursor, "ticket_gate_note");
        return impairedAccess;
    }

    /**
     * The flag getters never return null, given the invariant on the field defaults; compare
     * against Available constants or read .value.
     */
    public Available getAccessibleBookingOfficeCounterAvailable() {
        return accessibleBookingOfficeCounterAvailable;
    }

    public String getAccessibleBookingOfficeCounterNote() {
        return accessibleBookingOfficeCounterNote;
    }

    public Available getAccessiblePublicTelephonesAvailable() {
        return accessiblePublicTelephonesAvailable;
    }

    public String getAccessiblePublicTelephonesNote() {
        return accessiblePublicTelephonesNote;
    }

    public Available getAccessibleTaxisAvailable() {
        return accessibleTaxisAvailable;
    }

    public String getAccessibleTaxisNote() {
        return accessibleTaxisNote;
    }

    public Available getAccessibleTicketMachinesAvailable() {
        return accessibleTicketMachinesAvailable;
    }

    public String getAccessibleTicketMachinesNote() {
        return accessibleTicketMachinesNote;
    }

    public Available getCustomerHelpPointsAvailable() {
        return customerHelpPointsAvailable;
    }

    public String getCustomerHelpPointsNote() {
        return customerHelpPointsNote;
    }

    public String getHelplineContact() {
        return helplineContact;
    }

    public Available getImpairedMobilitySetDownAvailable() {
        return impairedMobilitySetDownAvailable;
    }

    public String getImpairedMobilitySetDownNote() {
        return impairedMobilitySetDownNote;
    }

    public Available getInductionLoop() {
        return inductionLoop;
    }

    public Available getNationalKeyToiletsAvailable() {
        return nationalKeyToiletsAvailable;
    }

    public String getNationalKeyToiletsNote() {
        return nationalKeyToiletsNote;
    }

    public String getNearestStationsWithMoreFacilitiesNote() {
        return nearestStationsWithMoreFacilitiesNote;
    }

    public Available getRampForTrainAccessAvailable() {
        return rampForTrainAccessAvailable;
    }

    public String getRampForTrainAccessNote() {
        return rampForTrainAccessNote;
    }

    public Available getStaffHelpAvailableAvailable() {
        return staffHelpAvailableAvailable;
    }

    public String getStaffHelpAvailableNote() {
        return staffHelpAvailableNote;
    }

    public String getStepFreeAccessNote() {
        return stepFreeAccessNote;
    }

    public Available getTicketGate() {
        return ticketGate;
    }

    public String getTicketGateCommentsNote() {
        return ticketGateCommentsNote;
    }

    public Available getWheelchairsAvailableAvailable() {
        return wheelchairsAvailableAvailable;
    }

    public String getWheelchairsAvailableNote() {
        return wheelchairsAvailableNote;
    }

    /**
     * Flag setters take the raw string and parse it through Available.init, matching without
     * regard to case: "TRUE" gives YES, while "yes", " true" or null give UNDEFINED.
     */
    public void setAccessibleBookingOfficeCounterAvailable(final String accessibleBookingOfficeCounterAvailable) {
        this.accessibleBookingOfficeCounterAvailable = Available.init(accessibleBookingOfficeCounterAvailable);
    }

    public void setAccessibleBookingOfficeCounterNote(final String accessibleBookingOfficeCounterNote) {
        this.accessibleBookingOfficeCounterNote = accessibleBookingOfficeCounterNote;
    }

    public void setAccessiblePublicTelephonesAvailable(final String accessiblePublicTelephonesAvailable) {
        this.accessiblePublicTelephonesAvailable = Available.init(accessiblePublicTelephonesAvailable);
    }

    public void setAccessiblePublicTelephonesNote(final String accessiblePublicTelephonesNote) {
        this.accessiblePublicTelephonesNote = accessiblePublicTelephonesNote;
    }

    public void setAccessibleTaxisAvailable(final String accessibleTaxisAvailable) {
        this.accessibleTaxisAvailable = Available.init(accessibleTaxisAvailable);
    }

    public void setAccessibleTaxisNote(final String accessibleTaxisNote) {
        this.accessibleTaxisNote = accessibleTaxisNote;
    }

    public void setAccessibleTicketMachinesAvailable(final String accessibleTicketMachinesAvailable) {
        this.accessibleTicketMachinesAvailable = Available.init(accessibleTicketMachinesAvailable);
    }

    public void setAccessibleTicketMachinesNote(final String accessibleTicketMachinesNote) {
        this.accessibleTicketMachinesNote = accessibleTicketMachinesNote;
    }

    public void setCustomerHelpPointsAvailable(final String customerHelpPointsAvailable) {
        this.customerHelpPointsAvailable = Available.init(customerHelpPointsAvailable);
    }

    public void setCustomerHelpPointsNote(final String customerHelpPointsNote) {
        this.customerHelpPointsNote = customerHelpPointsNote;
    }

    /**
     * Note setters store the string as given, including null and empty.
     */
    public void setHelplineContact(final String helplineContact) {
        this.helplineContact = helplineContact;
    }

    public void setImpairedMobilitySetDownAvailable(final String impairedMobilitySetDownAvailable) {
        this.impairedMobilitySetDownAvailable = Available.init(impairedMobilitySetDownAvailable);
    }

    public void setImpairedMobilitySetDownNote(final String impairedMobilitySetDownNote) {
        this.impairedMobilitySetDownNote = impairedMobilitySetDownNote;
    }

    public void setInductionLoop(final String inductionLoop) {
        this.inductionLoop = Available.init(inductionLoop);
    }

    public void setNationalKeyToiletsAvailable(final String nationalKeyToiletsAvailable) {
        this.nationalKeyToiletsAvailable = Available.init(nationalKeyToiletsAvailable);
    }

    public void setNationalKeyToiletsNote(final String nationalKeyToiletsNote) {
        this.nationalKeyToiletsNote = nationalKeyToiletsNote;
    }

    public void setNearestStationsWithMoreFacilitiesNote(final String nearestStationsWithMoreFacilitiesNote) {
        this.nearestStationsWithMoreFacilitiesNote = nearestStationsWithMoreFacilitiesNote;
    }

    public void setRampForTrainAccessAvailable(final String rampForTrainAccessAvailable) {
        this.rampForTrainAccessAvailable = Available.init(rampForTrainAccessAvailable);
    }

    public void setRampForTrainAccessNote(final String rampForTrainAccessNote) {
        this.rampForTrainAccessNote = rampForTrainAccessNote;
    }

    public void setStaffHelpAvailableAvailable(final String staffHelpAvailableAvailable) {
        this.staffHelpAvailableAvailable = Available.init(staffHelpAvailableAvailable);
    }

    public void setStaffHelpAvailableNote(final String staffHelpAvailableNote) {
        this.staffHelpAvailableNote = staffHelpAvailableNote;
    }

    public void setStepFreeAccessNote(final String stepFreeAccessNote) {
        this.stepFreeAccessNote = stepFreeAccessNote;
    }

    public void setTicketGate(final String ticketGate) {
        this.ticketGate = Available.init(ticketGate);
    }

    public void setTicketGateCommentsNote(final String ticketGateCommentsNote) {
        this.ticketGateCommentsNote = ticketGateCommentsNote;
    }

    public void setWheelchairsAvailableAvailable(String wheelchairsAvailableAvailable) {
        this.wheelchairsAvailableAvailable = Available.init(wheelchairsAvailableAvailable);
    }

    public void setWheelchairsAvailableNote(String wheelchairsAvailableNote) {
        this.wheelchairsAvailableNote = wheelchairsAvailableNote;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(helplineContact);
        // Flags travel as ordinals (YES=0, NO=1, UNDEFINED=3 in the current declaration order).
        // Inserting or reordering Available constants changes which constant an int decodes to.
        dest.writeInt(this.customerHelpPointsAvailable.ordinal());
        dest.writeString(customerHelpPointsNote);

        dest.writeInt(this.staffHelpAvailableAvailable.ordinal());
        dest.writeString(staffHelpAvailableNote);

        dest.writeInt(this.inductionLoop.ordinal());

        dest.writeInt(this.accessibleTicketMachinesAvailable.ordinal());
        dest.writeString(accessibleTicketMachinesNote);

        dest.writeInt(this.accessibleBookingOfficeCounterAvailable.ordinal());
        dest.writeString(accessibleBookingOfficeCounterNote);

        dest.writeInt(this.rampForTrainAccessAvailable.ordinal());
        dest.writeString(rampForTrainAccessNote);

        dest.writeString(nearestStationsWithMoreFacilitiesNote);

        dest.writeInt(this.nationalKeyToiletsAvailable.ordinal());
        dest.writeString(nationalKeyToiletsNote);

        dest.writeString(stepFreeAccessNote);

        dest.writeInt(this.impairedMobilitySetDownAvailable.ordinal());
        dest.writeString(impairedMobilitySetDownNote);

        dest.writeInt(this.wheelchairsAvailableAvailable.ordinal());
        dest.writeString(wheelchairsAvailableNote);

        dest.writeInt(this.accessibleTaxisAvailable.ordinal());
        dest.writeString(accessibleTaxisNote);

        dest.writeInt(this.accessiblePublicTelephonesAvailable.ordinal());
        dest.writeString(accessiblePublicTelephonesNote);

        dest.writeInt(this.ticketGate.ordinal());
        dest.writeString(ticketGateCommentsNote);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Available.values()[in.readInt()]
     * throws ArrayIndexOutOfBoundsException for an int outside 0 to 3, which happens if the two
     * layouts drift apart.
     */
    public ImpairedAccess(Parcel in) {
        this.helplineContact = in.readString();
        this.customerHelpPointsAvailable = Available.values()[in.readInt()];
        this.customerHelpPointsNote = in.readString();

        this.staffHelpAvailableAvailable = Available.values()[in.readInt()];
        this.staffHelpAvailableNote = in.readString();

        this.inductionLoop = Available.values()[in.readInt()];

        this.accessibleTicketMachinesAvailable = Available.values()[in.readInt()];
        this.accessibleTicketMachinesNote = in.readString();

        this.accessibleBookingOfficeCounterAvailable = Available.values()[in.readInt()];
        this.accessibleBookingOfficeCounterNote = in.readString();

        this.rampForTrainAccessAvailable = Available.values()[in.readInt()];
        this.rampForTrainAccessNote = in.readString();

        this.nearestStationsWithMoreFacilitiesNote = in.readString();

        this.nationalKeyToiletsAvailable = Available.values()[in.readInt()];
        this.nationalKeyToiletsNote = in.readString();

        this.stepFreeAccessNote = in.readString();

        this.impairedMobilitySetDownAvailable = Available.values()[in.readInt()];
        this.impairedMobilitySetDownNote = in.readString();

        this.wheelchairsAvailableAvailable = Available.values()[in.readInt()];
        this.wheelchairsAvailableNote = in.readString();

        this.accessibleTaxisAvailable = Available.values()[in.readInt()];
        this.accessibleTaxisNote = in.readString();

        this.accessiblePublicTelephonesAvailable = Available.values()[in.readInt()];
        this.accessiblePublicTelephonesNote = in.readString();

        this.ticketGate = Available.values()[in.readInt()];
        this.ticketGateCommentsNote = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances. createFromParcel delegates
     * to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<ImpairedAccess> CREATOR = new Parcelable.Creator<ImpairedAccess>() {
        @Override
        public ImpairedAccess createFromParcel(Parcel in) {
            return new ImpairedAccess(in);
        }

        @Override
        public ImpairedAccess[] newArray(int size) {
            return new ImpairedAccess[size];
        }
    };

    /**
     * Parses availability string values<br>
     * string values can be "*true*", "*false*", "*unknown*" or empty
     */
    public enum Available {

        YES("true"),
        NO("false"),
        UNKNOWN("unknown"),
        /**
         * UNDEFINED's value is the empty string, so init("") returns UNDEFINED by a direct match
         * rather than by falling through the loop.
         */
        UNDEFINED("");

        /**
         * This string is what getContentValues stores in the database and what init matches when
         * reading back, so changing it breaks rows that were already stored.
         */
        public final String value;

        Available(String value) {
            this.value = value;
        }

        /**
         * Walks the constants in declaration order and returns the first whose value equals the
         * input ignoring case. The values are distinct, so at most one can match. Input is not
         * trimmed: "Unknown" gives UNKNOWN, but "unknown " and null fall through to UNDEFINED.
         */
        public static Available init(final String value) {
            for (Available available : Available.values()) {
                if (available.value.equalsIgnoreCase(value)) {
                    return available;
                }
            }
            return Available.UNDEFINED;
        }
    }

    /**
     * Builds one database row, adding stationCrs under "station_crs", which the object itself does
     * not hold. Flags are written as their .value string, so UNDEFINED is stored as "" rather than
     * null, and fromCursor maps it back through init. Null notes are put as null values.
     */
    public ContentValues getContentValues(final String stationCrs) {
        // The capacity 27 is station_crs plus the 26 field columns put below.
        final ContentValues values = new ContentValues(27);
        values.put("station_crs", stationCrs);
        values.put("helpline_contact", getHelplineContact());
        values.put("custom_help_points_available", getCustomerHelpPointsAvailable().value);
        values.put("custom_help_points_note", getCustomerHelpPointsNote());
        values.put("staff_help_available", getStaffHelpAvailableAvailable().value);
        values.put("staff_help_note", getStaffHelpAvailableNote());
        values.put("induction_loop", getInductionLoop().value);
        values.put("accessible_ticket_machines_available", getAccessibleTicketMachinesAvailable().value);
        values.put("accessible_ticket_machines_note", getAccessibleTicketMachinesNote());
        values.put("accessible_booking_office_counter_available", getAccessibleBookingOfficeCounterAvailable().value);
        values.put("accessible_booking_office_counter_note", getAccessibleBookingOfficeCounterNote());
        values.put("ramp_for_train_access_available", getRampForTrainAccessAvailable().value);
        values.put("ramp_for_train_access_note", getRampForTrainAccessNote());
        values.put("nearest_station_with_more_facilities_note", getNearestStationsWithMoreFacilitiesNote());
        values.put("national_key_toilets_available", getNationalKeyToiletsAvailable().value);
        values.put("national_key_toilets_note", getNationalKeyToiletsNote());
        values.put("step_access_free_note", getStepFreeAccessNote());
        values.put("impaired_mobility_set_down_available", getImpairedMobilitySetDownAvailable().value);
        values.put("impaired_mobility_set_down_note", getImpairedMobilitySetDownNote());
        values.put("wheelchairs_available", getWheelchairsAvailableAvailable().value);
        values.put("wheelchairs_note", getWheelchairsAvailableNote());
        values.put("taxis_available", getAccessibleTaxisAvailable().value);
        values.put("taxis_note", getAccessibleTaxisNote());
        values.put("accessible_public_telephones_available", getAccessiblePublicTelephonesAvailable().value);
        values.put("accessible_public_telephones_note", getAccessiblePublicTelephonesNote());
        values.put("ticket_gate_available", getTicketGate().value);
        values.put("ticket_gate_note", getTicketGateCommentsNote());
        return values;
    }
}
