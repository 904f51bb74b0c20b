/*
 * Decodes one ticket-style IPE record from a raw byte array into public fields, then renders them
 * as text. The constructor first reads a bit-packed fixed block at absolute offsets 2 to 29 of the
 * array. It then walks a variable-length part from byte 30, where each location or nested
 * structure tells how far the cursor moves, so the read order must match the encoding exactly.
 * Counts taken from the fixed block size the arrays of nested structures, each decoded by a static
 * inner class from a start offset. The flag accessors test single indexes of flagBits, and
 * hasPaxDetails tests the directory entry instead.
 */
package com.ixmeto.rtd.enabler.types.itso.ipe;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.types.itso.Amount;
import com.ixmeto.rtd.enabler.types.itso.DayOfWeek;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver;
import com.ixmeto.rtd.enabler.types.itso.LOC1;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Every field is public and is filled once by the constructor. No setter re-encodes a field, so
 * changing one has no effect on the source bytes.
 */
public class Type24 extends IPE {

    private static final long serialVersionUID = 1L;

    /**
     * One unsigned byte taken from offset 2, so the range is 0 to 255.
     */
    public short removeDate;
    /**
     * Two bytes taken big-endian from offsets 3 and 4. For example, 0x01 0x2C gives 300.
     */
    public int productRetailer;

    /*
     * The IPE flag bits as an int.
     */
    public int flagBits;

    public byte productTypeEncoding;

    public String ticketNum;

    public byte associatedIpeCount;
    public byte discountCount;
    public byte supplementCount;
    public byte transferCount;
    public byte interchangeCount;
    public byte restrictionCount;
    public byte vehicleRestrictionCount;
    public byte routingPointCount;
    public ITSOCodeResolver.AccomodationClassCode classCode;

    public byte autoRenewAfterExpTime;
    public short numJourneysSold;
    public short outPeriodValidity;
    public short rtnPeriodValidity;

    public String operatorSpecificity;
    public String faresTypeOfTicket;

    public short adults;
    public short children;
    public short concession;

    public String idDocRef;

    public LOC1 origin;
    public LOC1 destination;
    public LOC1 altOrigin;
    public LOC1 altDestination;

    public String routeCode; /* 5 bytes */
    public Calendar outPortionValidFrom; /* 3 bytes */
    public Calendar rtnPortionValidFrom; /* 3 bytes */

    public String rstrnCode; /* 2 bytes */
    public DayOfWeek daysCanTravel; /* 1 byte */
    public DayOfWeek daysRstrnApplies; /* 1 byte */
    public Amount amountPaid; /* 5 bytes */
    public LOC1 vendorLocation;

    public short[] associatedIpes;
    public Discount[] discounts;
    public String[] supplements;
    public Interchange[] interchanges;
    public Transfer[] transfers;
    public Restriction[] restrictions;
    public VehicleRestriction[] vehicleRestrictions;
    public RoutingPoint[] routingPoints;
    public PaxDetails paxDetails;

    public Type24(IPEDirEntry hdr, byte[] bytes, int pos) {
        super(hdr, bytes, 0);

        removeDate = ByteUtils.toUnsignedShort(bytes[2]);
        productRetailer = ((0xFF & bytes[3]) << 8) | (0xFF & bytes[4]);
        // The 12 flag bits are all of byte 5 followed by the high nibble of byte 6. For example,
        // bytes 0xA1 and 0x3F give flagBits 0xA13, and the next line takes 0xF as
        // productTypeEncoding.
        flagBits = ((0xFF & bytes[5]) << 4) | ((0xF0 & bytes[6]) >>> 4);
        productTypeEncoding = (byte) (bytes[6] & 0x0F);
        // Offsets 7 to 10 are kept as hex text from ByteUtils.toHexRange, not as a number.
        ticketNum = ByteUtils.toHexRange(bytes, 7, 4);

        // Byte 11 packs four 2-bit counts from the top down. Each of associated IPEs, discounts,
        // supplements and transfers can therefore be 0 to 3.
        associatedIpeCount = (byte) ((bytes[11] & 0xC0) >>> 6);
        discountCount = (byte) ((bytes[11] & 0x30) >>> 4);
        supplementCount = (byte) ((bytes[11] & 0x0C) >>> 2);
        transferCount = (byte) ((bytes[11] & 0x03));
        // Byte 12 holds two 3-bit counts in its top six bits, so each can be 0 to 7.
        interchangeCount = (byte) ((bytes[12] & 0xE0) >>> 5);
        restrictionCount = (byte) ((bytes[12] & 0x1C) >>> 2);
        // This count straddles two bytes: the low 2 bits of byte 12 become its high bits and the
        // top bit of byte 13 becomes its low bit. For example, 0b10 and 1 give 0b101, which is 5.
        vehicleRestrictionCount = (byte) (((bytes[12] & 0x03) << 1) | ((bytes[13] & 0x80) >>> 7));
        routingPointCount = (byte) ((bytes[13] & 0x70) >>> 4);
        // A 3-bit index (0 to 7) into the enum's declaration order. An index equal to or above the
        // number of constants throws ArrayIndexOutOfBoundsException and aborts the whole parse.
        classCode = ITSOCodeResolver.AccomodationClassCode.values()[((bytes[13] & 0x0E) >>> 1)];

        // 6 bits: the low bit of byte 13 becomes bit 5, and the top five bits of byte 14 fill bits
        // 4 to 0, giving 0 to 63.
        autoRenewAfterExpTime = (byte) (((bytes[13] & 0x01) << 5) | ((bytes[14] & 0xF8) >>> 3));
        // 9 bits: the low 3 bits of byte 14 become bits 8 to 6, and the top 6 bits of byte 15 fill
        // bits 5 to 0, giving at most 511.
        numJourneysSold = (short) (((bytes[14] & 0x07) << 6) | ((bytes[15] & 0xFC) >>> 2));
        // 9 bits: bits 1 and 0 of byte 15 become bits 8 and 7 of the result, and the top 7 bits of
        // byte 16 fill bits 6 to 0.
        outPeriodValidity = (short) (((bytes[15] & 0x03) << 7) | ((bytes[16] & 0xFE) >>> 1));
        // 9 bits: the low bit of byte 16 becomes bit 8 and all of byte 17 fills the rest. For
        // example, 1 and 0x2C give 300.
        rtnPeriodValidity = (short) (((bytes[16] & 0x01) << 8) | (bytes[17] & 0xFF));

        // Both of these fields stay as hex text, covering 2 bytes and 3 bytes respectively.
        operatorSpecificity = ByteUtils.toHexRange(bytes, 18, 2);
        faresTypeOfTicket = ByteUtils.toHexRange(bytes, 20, 3);

        // Each passenger count is one unsigned byte, 0 to 255.
        adults = ByteUtils.toUnsignedShort(bytes[23]);
        children = ByteUtils.toUnsignedShort(bytes[24]);
        concession = ByteUtils.toUnsignedShort(bytes[25]);
        // Offsets 26 to 29 are the last fixed field. Everything after them has a position that
        // depends on earlier lengths.
        idDocRef = ByteUtils.toHexRange(bytes, 26, 4);

        /* variable-length part starts at byte 30 */
        pos = 30;
        // A LOC1 has no fixed size, so pos moves by the length of the bytes it actually consumed.
        // The next location starts right after it, and reordering these reads would misalign every
        // field that follows.
        origin = new LOC1(pos, bytes);
        pos += origin.getFullLoc1().length;
        destination = new LOC1(pos, bytes);
        pos += destination.getFullLoc1().length;
        altOrigin = new LOC1(pos, bytes);
        pos += altOrigin.getFullLoc1().length;
        altDestination = new LOC1(pos, bytes);
        pos += altDestination.getFullLoc1().length;
        // The fields from here up to the amount have fixed sizes, so pos advances by constants
        // that match the byte counts noted on the fields.
        routeCode = ByteUtils.toHexRange(bytes, pos, 5);
        pos += 5;
        // Each timestamp occupies 3 bytes from pos. The decoder is given only the start, so the
        // advance by 3 must stay in step with it.
        outPortionValidFrom = CalendarUtils.decodeTimestamp(bytes, pos);
        pos += 3;
        rtnPortionValidFrom = CalendarUtils.decodeTimestamp(bytes, pos);
        pos += 3;
        rstrnCode = ByteUtils.toHexRange(bytes, pos, 2);
        pos += 2;
        // pos++ inside the argument reads the current byte and then moves past it, so these two
        // calls consume one byte each.
        daysCanTravel = new DayOfWeek(ByteUtils.toUnsignedShort(bytes[pos++]));
        daysRstrnApplies = new DayOfWeek(ByteUtils.toUnsignedShort(bytes[pos++]));
        /*
         * Amount: one byte holding two nibbles, followed by a 4-byte big-endian value.
         */
        byte decpl = (byte) ((bytes[pos] & 0xF0) >>> 4);
        // The high nibble of the leading byte is taken above as decpl and the low nibble here as
        // pow. For example, 0x21 gives decpl 2 and pow 1.
        byte pow = (byte) (bytes[pos++] & 0x0F);
        // Four bytes are assembled big-endian. Masking each byte with 0xFF stops sign extension,
        // so 0x00 0x00 0x04 0xD2 gives 1234. A first byte of 0x80 or more still yields a negative
        // int.
        int amt = (0xFF & bytes[pos++]) << 24;
        amt = amt | ((0xFF & bytes[pos++]) << 16);
        amt = amt | ((0xFF & bytes[pos++]) << 8);
        amt = amt | (0xFF & bytes[pos++]);

        // The amount consumes 5 bytes in total, and a constant 0 is passed as its second argument.
        amountPaid = new Amount(pow, (short) 0, decpl, amt);

        // The vendor location is variable length like the earlier locations, and it ends the
        // single-field part.
        vendorLocation = new LOC1(pos, bytes);
        pos += vendorLocation.getFullLoc1().length;

        // Each associated IPE takes one unsigned byte. A count of zero gives an empty array and
        // skips the loop.
        associatedIpes = new short[associatedIpeCount];
        for (int i = 0; i < associatedIpeCount; i++, pos++) {
            associatedIpes[i] = ByteUtils.toUnsignedShort(bytes[pos]);
        }

        // Each discount occupies a fixed 11 bytes: a 5-byte code, a 4-byte amount and 2 packed
        // bytes. The Discount constructor reads exactly those bytes.
        discounts = new Discount[discountCount];
        for (int i = 0; i < discounts.length; i++) {
            discounts[i] = new Discount(pos, bytes);
            pos += 11;
        }

        // Each supplement is 3 bytes decoded with the platform default charset and then trimmed of
        // padding.
        supplements = new String[supplementCount];
        for (int i = 0; i < supplements.length; i++) {
            supplements[i] = new String(bytes, pos, 3);
            supplements[i] = supplements[i].trim();
            pos += 3;
        }

        // The structures are read in the order interchanges, transfers, restrictions, vehicle
        // restrictions, then routing points, which differs from the order of their counts in the
        // header. This read order is what fixes each structure's offset.
        interchanges = new Interchange[interchangeCount];
        for (int i = 0; i < interchanges.length; i++) {
            interchanges[i] = new Interchange(pos, bytes);
            pos += Interchange.lengthOf(interchanges[i]);
        }

        // A transfer is a fixed 3 bytes, so no length is needed from the decoded object.
        transfers = new Transfer[transferCount];
        for (int i = 0; i < transfers.length; i++) {
            transfers[i] = new Transfer(pos, bytes);
            pos += 3;
        }

        // Restrictions, vehicle restrictions and routing points each contain a LOC1, so the cursor
        // uses the encodedLength each one records.
        restrictions = new Restriction[restrictionCount];
        for (int i = 0; i < restrictions.length; i++) {
            restrictions[i] = new Restriction(pos, bytes);
            pos += Restriction.lengthOf(restrictions[i]);
        }

        vehicleRestrictions = new VehicleRestriction[vehicleRestrictionCount];
        for (int i = 0; i < vehicleRestrictions.length; i++) {
            vehicleRestrictions[i] = new VehicleRestriction(pos, bytes);
            pos += VehicleRestriction.lengthOf(vehicleRestrictions[i]);
        }

        routingPoints = new RoutingPoint[routingPointCount];
        for (int i = 0; i < routingPoints.length; i++) {
            routingPoints[i] = new RoutingPoint(pos, bytes);
            pos += RoutingPoint.lengthOf(routingPoints[i]);
        }

        // The directory entry passed to super is what drives this check, so it must be set before
        // this line runs. When the check fails, paxDetails stays null and no bytes are consumed.
        if (hasPaxDetails()) {
            paxDetails = new PaxDetails(pos, bytes);
            // The passenger details are 20 name bytes plus one gender byte.
            pos += 21;
        }

        // pos now points just past the last consumed byte and is handed to the inherited parser
        // for the fields that follow.
        parseInstanceAndSeal(bytes, pos);
    }

    /**
     * Each accessor tests one index of the 12-bit flagBits through ByteUtils.isBitSet. Indexes 0
     * to 9 are each used by exactly one accessor.
     */
    public boolean containsCarnet() {
        return ByteUtils.isBitSet(flagBits, 4);
    }

    public boolean containsDuplicate() {
        return ByteUtils.isBitSet(flagBits, 1);
    }

    public boolean containsFollowOn() {
        return ByteUtils.isBitSet(flagBits, 0);
    }

    /**
     * This reads flagBits index 6 of the record itself. Whether passenger details are parsed and
     * printed depends on hasPaxDetails instead, which reads the directory entry.
     */
    public boolean containsPassengerDetails() {
        return ByteUtils.isBitSet(flagBits, 6);
    }

    public boolean containsReplacement() {
        return ByteUtils.isBitSet(flagBits, 2);
    }

    public boolean containsUnfulfilledWarrant() {
        return ByteUtils.isBitSet(flagBits, 3);
    }

    public boolean isAutoRenewEnabled() {
        return ByteUtils.isBitSet(flagBits, 9);
    }

    public boolean isCompanionPermitted() {
        return ByteUtils.isBitSet(flagBits, 8);
    }

    public boolean isReservationMandatory() {
        return ByteUtils.isBitSet(flagBits, 7);
    }

    public boolean isTestTicket() {
        return ByteUtils.isBitSet(flagBits, 5);
    }

    /**
     * Whether the directory entry marks this IPE as carrying passenger details.
     */
    public boolean hasPaxDetails() {
        // This reads index 1 of the flags held by the directory entry that was supplied to the
        // constructor.
        return ByteUtils.isBitSet(super.getDirEntry().getFlags(), 1);
    }

    @Override
    public String toString() {
        // The text starts from the parent's rendering, appends ", name=value" pairs in a fixed
        // order and closes with "]".
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(", removeDate=");
        sb.append(removeDate);
        sb.append(", productRetailer=");
        sb.append(productRetailer);
        sb.append(", containsFollowOn=");
        sb.append(containsFollowOn());
        sb.append(", containsDuplicate=");
        sb.append(containsDuplicate());
        sb.append(", containsReplacement=");
        sb.append(containsReplacement());
        sb.append(", containsUnfufilledWarrant=");
        sb.append(containsUnfulfilledWarrant());
        sb.append(", containsCarnet=");
        sb.append(containsCarnet());
        sb.append(", isTestTicket=");
        sb.append(isTestTicket());
        sb.append(", containsPassengerDetails=");
        sb.append(containsPassengerDetails());
        sb.append(", isReservationMandatory=");
        sb.append(isReservationMandatory());
        sb.append(", isCompanionPermitted=");
        sb.append(isCompanionPermitted());
        sb.append(", isAutoRenewEnabled=");
        sb.append(isAutoRenewEnabled());
        sb.append(", productTypeEncoding=");
        sb.append(productTypeEncoding);
        sb.append(", ticketNum=");
        sb.append(ticketNum);
        sb.append(", classCode=");
        sb.append(classCode);
        sb.append(", AutoRenewAfterExpTime=");
        sb.append(autoRenewAfterExpTime);
        sb.append(", numJourneysSold=");
        sb.append(numJourneysSold);
        sb.append(", outPeriodValidity=");
        sb.append(outPeriodValidity);
        sb.append(", rtnPeriodValidity=");
        sb.append(rtnPeriodValidity);
        sb.append(", operatorSpecificity=");
        sb.append(operatorSpecificity);
        sb.append(", faresTypeOfTicket=");
        sb.append(faresTypeOfTicket);
        sb.append(", adults=");
        sb.append(adults);
        sb.append(", children=");
        sb.append(children);
        sb.append(", concession=");
        sb.append(concession);
        // Fields stored as hex text are printed with a "0x" prefix.
        sb.append(", idDocRef=0x");
        sb.append(idDocRef);
        sb.append(", origin=");
        sb.append(origin);
        sb.append(", destination=");
        sb.append(destination);
        sb.append(", altOrigin=");
        sb.append(altOrigin);
        sb.append(", altDestination=");
        sb.append(altDestination);
        sb.append(", routeCode=0x");
        sb.append(routeCode);
        sb.append(", outPortionValidFrom=");
        // Dates go through CalendarUtils.formatDate rather than Calendar.toString.
        sb.append(CalendarUtils.formatDate(outPortionValidFrom));
        sb.append(", rtnPortionValidFrom=");
        sb.append(CalendarUtils.formatDate(rtnPortionValidFrom));
        sb.append(", rstrnCode=0x");
        sb.append(rstrnCode);
        sb.append(", daysCanTravel=");
        sb.append(daysCanTravel);
        sb.append(", daysRstrnApplies=");
        sb.append(daysRstrnApplies);
        sb.append(", amountPaid=");
        sb.append(amountPaid);
        sb.append(", vendorLocation=");
        sb.append(vendorLocation);
        sb.append(", associatedIPEs=");
        // The constructor always allocates these arrays, so an empty one prints as "[]" rather
        // than "null".
        sb.append(Arrays.toString(associatedIpes));
        sb.append(", discounts=");
        sb.append(Arrays.toString(discounts));
        sb.append(", supplements=");
        sb.append(Arrays.toString(supplements));
        sb.append(", interchanges=");
        sb.append(Arrays.toString(interchanges));
        sb.append(", transfers=");
        sb.append(Arrays.toString(transfers));
        sb.append(", restrictions=");
        sb.append(Arrays.toString(restrictions));
        sb.append(", vehicleRstrns=");
        sb.append(Arrays.toString(vehicleRestrictions));
        sb.append(", routingPoints=");
        sb.append(Arrays.toString(routingPoints));
        // This prints only under the same condition that the constructor used to decide whether to
        // build paxDetails.
        if (hasPaxDetails()) {
            sb.append(", paxDetails=");
            sb.append(paxDetails);
        }
        if (hasIin()) {
            sb.append(", IIN=");
            sb.append(iin);
        }
        sb.append(", instanceID=");
        sb.append(instanceId);
        sb.append(", seal=0x");
        // The seal bytes are printed as hex.
        sb.append(ByteUtils.toHex(seal));
        sb.append(", VRDGs=");
        sb.append(getValueGroups());
        sb.append("]");
        return sb.toString();
    }

    /**
     * A vehicle restriction is a LOC1, then a 6-byte service id, then two bytes holding an 11-bit
     * time and a flag. Its total length is therefore the LOC1 length plus 8.
     */
    public static class VehicleRestriction implements Serializable {

        private static final long serialVersionUID = 1L;

        public LOC1 departureLocation = null;
        public String serviceId = null;
        public short departureTime; /* 11-bit */
        public boolean isRestriction = false;

        /* number of bytes this structure occupies */
        public int encodedLength;

        public VehicleRestriction(int pos, byte[] bytes) {
            int start = pos;
            departureLocation = new LOC1(pos, bytes);
            pos += departureLocation.getFullLoc1().length;
            serviceId = ByteUtils.toHexRange(bytes, pos, 6);
            pos += 6;
            // The left operand runs first, so pos++ moves to the second byte before the right side
            // reads it. For example, 0x2A and 0xC0 give (42 << 3) | 6, which is 342.
            departureTime = (short) (((bytes[pos++] & 0xFF) << 3) | ((bytes[pos] & 0xE0) >>> 5));
            // The flag shares the second time byte, which pos still points at.
            isRestriction = ByteUtils.isBitSet(bytes[pos], 4);

            // The + 1 counts that second time byte, because pos was never advanced past it.
            encodedLength = pos + 1 - start;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("VehicleRestriction [departureLocation=");
            sb.append(departureLocation);
            sb.append(", serviceID=0x");
            sb.append(serviceId);
            sb.append(", vehicleDepartureTime=");
            sb.append(departureTime);
            sb.append(", isRestriction=");
            sb.append(isRestriction);
            sb.append("]");
            return sb.toString();
        }

        public static int lengthOf(VehicleRestriction structArray2) {
            return structArray2.encodedLength;
        }
    }

    public static class Restriction implements Serializable {

        private static final long serialVersionUID = 1L;

        public String operatorApplicability; /* 2 bytes */
        public LOC1 locationApplicability;
        public byte timeBandFlag; /* 2 bits */
        public short startTime; /* 11-bits, 6-bits hi, 5 bits lo */
        public short endTime; /* 11-bits, 3-bits hi, 8 bits lo */
        public boolean onArrive = false;
        public boolean isValidInTimeBand = false;

        /* number of bytes this structure occupies */
        public int encodedLength;

        /**
         * A restriction is a 2-byte operator field, a LOC1, and 4 packed bytes. The first packed
         * byte starts with the 2-bit flag.
         */
        public Restriction(int pos, byte[] bytes) {
            int start = pos;
            operatorApplicability = ByteUtils.toHexRange(bytes, pos, 2);
            pos += 2;
            locationApplicability = new LOC1(pos, bytes);
            pos += locationApplicability.getFullLoc1().length;
            timeBandFlag = (byte) ((bytes[pos] & 0xC0) >>> 6);
            // The left operand's pos++ runs before the right operand reads, so the start time
            // spans the first and second packed bytes.
            startTime = (short) (((bytes[pos++] & 0x3F) << 5) | ((bytes[pos] & 0xF8) >>> 3));
            // The low 3 bits of the second packed byte and all of the third byte give values 0 to
            // 2047.
            endTime = (short) (((bytes[pos++] & 0x07) << 8) | (bytes[pos++] & 0xFF));
            // The fourth packed byte holds the two booleans in its top two bits, 0x80 and 0x40.
            onArrive = ((bytes[pos] & 0x80) == 128) ? true : false;
            isValidInTimeBand = ((bytes[pos++] & 0x40) == 64) ? true : false;
            // pos was already advanced past the fourth packed byte, so unlike the other structures
            // no + 1 is added here.
            encodedLength = pos - start;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Restriction [operatorApplicability=");
            sb.append(operatorApplicability);
            sb.append(", locationApplicability=");
            sb.append(locationApplicability);
            sb.append(", timeBandFlag=");
            sb.append(timeBandFlag);
            sb.append(", startTime=");
            sb.append(startTime);
            sb.append(", endTime=");
            sb.append(endTime);
            sb.append(", onArrive=");
            sb.append(onArrive);
            sb.append(", isValidInTimeBand=");
            sb.append(isValidInTimeBand);
            sb.append("]");
            return sb.toString();
        }

        public static int lengthOf(Restriction structArray2) {
            return structArray2.encodedLength;
        }
    }

    public static class Transfer implements Serializable {

        private static final long serialVersionUID = 1L;

        public short entitlementType;
        public short numTransfers;
        public byte extendedValidityPeriod;

        /**
         * A transfer spans 3 bytes, and the caller advances by that constant.
         */
        public Transfer(int pos, byte[] bytes) {
            entitlementType = ByteUtils.toUnsignedShort(bytes[pos++]);
            // 9 bits: the whole second byte shifted left by one, plus the top bit of the third
            // byte. For example, 0x05 and 0x80 give 11.
            numTransfers = (short) (((0xFF & bytes[pos++]) << 1) | ((0x80 & bytes[pos]) >>> 7));
            // Only the low 6 bits of the third byte are taken, giving 0 to 63.
            extendedValidityPeriod = (byte) (bytes[pos] & 0x3F);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Transfer [entitlementType=");
            sb.append(entitlementType);
            sb.append(", numTransfers=");
            sb.append(numTransfers);
            sb.append(", extendedValidityPeriod=");
            sb.append(extendedValidityPeriod);
            sb.append("]");
            return sb.toString();
        }
    }

    public static class Interchange implements Serializable {

        private static final long serialVersionUID = 1L;

        public LOC1 exit = null;
        public LOC1 entry = null;

        public byte permittedTime; /* 6 bits */

        /* number of bytes this structure occupies */
        public int encodedLength;

        /**
         * An interchange is two LOC1 locations followed by one byte whose top 6 bits hold the
         * permitted time. Its length is both location lengths plus 1.
         */
        public Interchange(int pos, byte[] bytes) {
            int start = pos;
            exit = new LOC1(pos, bytes);
            pos += exit.getFullLoc1().length;
            entry = new LOC1(pos, bytes);
            pos += entry.getFullLoc1().length;
            permittedTime = (byte) ((bytes[pos] & 0xFC) >>> 2);
            // pos still points at the time byte, so + 1 counts it.
            encodedLength = pos + 1 - start;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Interchange [exit=");
            sb.append(exit);
            sb.append(", entry=");
            sb.append(entry);
            sb.append(", permittedTime=");
            sb.append(permittedTime);
            sb.append("]");
            return sb.toString();
        }

        public static int lengthOf(Interchange structArray2) {
            return structArray2.encodedLength;
        }
    }

    public static class Discount implements Serializable {

        private static final long serialVersionUID = 1L;

        public String discountCode; /* 10-nibbles */
        public int discountAmount;/* 4 bytes */
        public short discountPercentage; /* 10-bit unsigned short */
        public String discountCodeType; /* 5 bits */

        /**
         * The discount reads 11 bytes from pos. The caller advances by 11 rather than asking this
         * object for a length.
         */
        public Discount(int pos, byte[] bytes) {
            discountCode = ByteUtils.toHexRange(bytes, pos, 5);
            pos += 5;
            int bits = (0xFF & bytes[pos++]) << 24;
            bits = bits | ((0xFF & bytes[pos++]) << 16);
            bits = bits | ((0xFF & bytes[pos++]) << 8);
            bits = bits | (0xFF & bytes[pos++]);
            discountAmount = bits;
            // 10 bits: all of the tenth byte shifted left by 2, plus the top 2 bits of the
            // eleventh byte. The mask keeps the value non-negative, so the signed shift acts like
            // an unsigned one.
            discountPercentage = (short) (((0xFF & bytes[pos++]) << 2) | ((0xC0 & bytes[pos]) >> 6));
            // Mask 0x3E keeps five middle bits, which are shifted down one and printed as one hex
            // byte. For example, 0x3E gives "1F".
            discountCodeType = ByteUtils.toHex(new byte[]{(byte) ((0x3E & bytes[pos]) >>> 1)});
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Discount [discountCode=0x");
            sb.append(discountCode);
            sb.append(", discountAmount=");
            sb.append(discountAmount);
            sb.append(", discountPercentage=");
            sb.append(discountPercentage);
            sb.append(", discountCodeType=");
            sb.append(discountCodeType);
            sb.append("]");
            return sb.toString();
        }
    }

    public static class RoutingPoint implements Serializable {

        private static final long serialVersionUID = 1L;

        public LOC1 routingLocation = null;
        public String viaNotVia; /* 2 bits */

        /* number of bytes this structure occupies */
        public int encodedLength;

        /**
         * A routing point is a LOC1 plus one byte whose top 2 bits are kept as hex text for one
         * byte, "00" to "03".
         */
        public RoutingPoint(int pos, byte[] bytes) {
            int start = pos;
            routingLocation = new LOC1(pos, bytes);
            pos += routingLocation.getFullLoc1().length;
            viaNotVia = ByteUtils.toHex(new byte[]{(byte) ((bytes[pos] & 0xC0) >> 6)});
            // The + 1 counts the trailing byte that holds the two bits.
            encodedLength = pos + 1 - start;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("RoutingPoint [routingLocation=");
            sb.append(routingLocation);
            sb.append(", viaNotVia=");
            sb.append(viaNotVia);
            sb.append("]");
            return sb.toString();
        }

        public static int lengthOf(RoutingPoint structArray2) {
            return structArray2.encodedLength;
        }
    }

    public static class PaxDetails implements Serializable {

        private static final long serialVersionUID = 1L;

        public String passengerName = ""; /* 20 bytes */
        public ITSOCodeResolver.Gender gender; /* upper 2 bits of the byte after the name */

        /**
         * @param pos starting
         * @param bytes
         */
        public PaxDetails(int pos, byte[] bytes) {
            // The 20 name bytes are decoded with the platform default charset, and trim strips
            // padding at either end.
            passengerName = new String(bytes, pos, 20);
            passengerName = passengerName.trim();

            // The top 2 bits of the byte after the name are used as an index into the enum's
            // declaration order, 0 to 3.
            gender = ITSOCodeResolver.Gender.values()[(bytes[pos + 20] & 0xC0) >>> 6];
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("PaxDetails [name=");
            sb.append(passengerName);
            sb.append(", gender=");
            sb.append(gender);
            sb.append("]");
            return sb.toString();
        }
    }
}
