/*
 * Reads ITSO smartcard products (Type22 and Type23) and turns their fields into display text and
 * yes-or-no answers for the UI. Most methods branch on the product's concrete class, or on whether
 * its directory entry is an IPEDirEntry. Anything else gets null, false or a placeholder. Dates
 * are judged against TrueTimeUtils.now(), not the device clock, and station names come from
 * StationLruCache by NLC code. The ticket type checks read the product type byte from the IPE
 * directory entry.
 */
package com.fentarix.rail.android.util;

import android.content.Context;

import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver;
import com.ixmeto.rtd.enabler.types.itso.LOC1;
import com.ixmeto.rtd.enabler.types.itso.LOCE;
import com.ixmeto.rtd.enabler.types.itso.Product;
import com.ixmeto.rtd.enabler.types.itso.ipe.Type22;
import com.ixmeto.rtd.enabler.types.itso.ipe.Type23;
import com.ixmeto.rtd.enabler.types.itso.vrdg.VRDG;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.util.TrueTime.TrueTimeUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Methods to extract data from a token in a straight forward way
 */
public final class ITSOUtils {
    /**
     * Shared formatter for full dates: unpadded day, full month name and four-digit year, in the
     * default locale and time zone.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy");
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:MM");

    /**
     * True only for a flexi season with an IPE directory entry and at least one value group. The
     * first group's current record must fall on the same calendar day as TrueTimeUtils.now(),
     * comparing year, month and day.
     */
    public static boolean isTodayPass(Product t) {
        if (t.getDirEntry() instanceof IPEDirEntry) {
            if (isFlexiSeason(t)) {
                // isFlexiSeason has already confirmed a Type22 here, so this cast cannot throw.
                Type22 type22 = (Type22) t;
                if (type22.getValueGroups()
                          .size() >= 1) {
                    Calendar from = type22.getValueGroups()
                                                  .get(0)
                                          .getCurrentRecord()
                                          .getDateTime();
                    Calendar now = Calendar.getInstance();
                    now.setTime(TrueTimeUtils.now());

                    return from.get(Calendar.YEAR) == now.get(Calendar.YEAR) && from.get(Calendar.MONTH) == now
                            .get(Calendar.MONTH) && from.get(Calendar.DATE) == now.get(Calendar.DATE);
                }
            }
        }
        return false;
    }


    /**
     * True when the start date lies strictly after TrueTimeUtils.now(). Products with no start
     * date give false.
     */
    public static boolean isFutureValid(Product t) {
        Date validityDate = getStartDate(t);
        return validityDate != null && validityDate.after(TrueTimeUtils.now());
    }

    public static String formatMinutes(int minutes) {
        // At most one day is taken off, and only above 1440. So 1500 gives " 1.00", 1440 stays
        // "24.00" and 90 gives " 1.30"; the hour field is space-padded to two characters.
        if (minutes > 1440) {
            minutes -= 1440;
        }
        int mins = minutes % 60;
        return String.format("%2d.%02d", minutes / 60, mins);
    }

    public static String getNlcCode(LOC1 location) {
        if (location != null) {
            LOCE.LocDefType locType = location.getLocEntry()
                                              .getLocDefType();
            // Only full or short NLC location definitions yield a code; other kinds, and a null
            // location, give null.
            if (locType == LOCE.LocDefType.FULL_NLC || locType == LOCE.LocDefType.SHORT_NLC) {
                return location.getLocEntry()
                               .getCode();
            }
        }
        return null;
    }

    public static String formatDate(Calendar calendar, TimeZone timeZone) {
        // A new formatter per call, set to the given zone, so the text shows the calendar's own
        // wall-clock day rather than the device zone's. The pattern gives weekday, two-digit day
        // and full month, with no year.
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE dd MMMM");
        formatter.setTimeZone(timeZone);
        return formatter.format(calendar.getTime());
    }

    public static String formatTime(Calendar calendar, TimeZone timeZone) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        formatter.setTimeZone(timeZone);
        return formatter.format(calendar.getTime());
    }

    public static String hexToString(String hexStr) {
        // Only a string of exactly 10 characters is converted, each pair of hex digits becoming
        // one character; "41" becomes the character with code 65. Null or any other length is
        // returned unchanged, and a pair that is not hex throws NumberFormatException.
        if (hexStr == null || hexStr.length() != 10) {
            return hexStr;
        }

        StringBuilder output = new StringBuilder();
        for (int i = 0; i < 10; i += 2) {
            String str = hexStr.substring(i, i + 2);
            output.append((char) Integer.parseInt(str, 16));
        }

        return output.toString();
    }

    public static String getOriginCode(Product t) {
        // Type22 uses the NLC of its valid-at-or-from location, and Type23 uses its origin. Any
        // other product gives null, which getOriginName shows as "???".
        if (t instanceof Type22) {
            Type22 full = (Type22) t;
            return getNlcCode(full.getValidAtOrFrom());
        } else if (t instanceof Type23) {
            Type23 full = (Type23) t;
            return getNlcCode(full.getOrigin());
        }
        return null;
    }

    public static String getOriginName(Product t, Context context) {
        return getStationName(getOriginCode(t), context);
    }

    public static Calendar getExpiryDate(Product t) {
        if (t.getDirEntry() instanceof IPEDirEntry) {
            // Starts from the directory entry's expiry date and adds the product's expiry time in
            // minutes. A product that is neither Type22 nor Type23 adds 0.
            Calendar issueDate = ((IPEDirEntry) t.getDirEntry()).getExpiryDate();
            int expiry = 0;
            if (t instanceof Type22) {
                Type22 full = (Type22) t;
                expiry = full.getExpiryTime();
            } else if (t instanceof Type23) {
                Type23 full = (Type23) t;
                expiry = full.getExpiryTime();
            }
            // Copying into a new calendar keeps add() from changing the directory entry's own
            // calendar. An expiry time of 90 gives a result 1 hour 30 minutes later.
            Calendar expiryDate = new GregorianCalendar();
            expiryDate.setTime(issueDate.getTime());
            expiryDate.add(Calendar.MINUTE, expiry);
            return expiryDate;
        }
        return null;
    }

    public static String getValidityDescription(Product t) {
        String validity;
        // Both branches cast to IPEDirEntry and Type22 and throw ClassCastException for any other
        // product. The else branch runs only when isTodayPass is true, which already guarantees a
        // first value group, so get(0) there stays in range.
        if (isUnused(t) || !isTodayPass(t)) {
            Date expiryDate = ((IPEDirEntry) t.getDirEntry()).getExpiryDate()
                                                   .getTime();
            Type22 full = (Type22) t;
            Date validityDate = full.getValidityStartDate()
                                    .getTime();
            // Shows the remaining passes with the validity start and the directory entry expiry
            // date, without the expiry-time minutes that getExpiryDate adds.
            validity = String.format("%s passes valid from %s until %s",
                                     full.getVRType22()
                                         .getRemainingPasses(),
                                     dateFormat.format(validityDate),
                                     dateFormat.format(expiryDate));
        } else {
            Type22 full = (Type22) t;
            // The activation date and time come from the first value group's current record,
            // formatted in that calendar's own time zone.
            String activeDate = formatDate(full.getValueGroups()
                                                       .get(0)
                                               .getCurrentRecord()
                                               .getDateTime(),
                                           full.getValueGroups()
                                                       .get(0)
                                               .getCurrentRecord()
                                               .getDateTime()
                                               .getTimeZone());
            String activeTime = formatTime(full.getValueGroups()
                                                       .get(0)
                                               .getCurrentRecord()
                                               .getDateTime(),
                                           full.getValueGroups()
                                                       .get(0)
                                               .getCurrentRecord()
                                               .getDateTime()
                                               .getTimeZone());
            validity = String.format("Pass only valid for today %s \nActivated at: %s",
                                     activeDate,
                                     activeTime);
        }
        return validity;
    }

    public static String getDestinationCode(Product t) {
        if (t instanceof Type22) {
            Type22 full = (Type22) t;
            // Mirrors getOriginCode: Type22 uses its valid-to location and Type23 uses its
            // destination.
            return getNlcCode(full.getValidTo());
        } else if (t instanceof Type23) {
            Type23 full = (Type23) t;
            return getNlcCode(full.getDestination());
        }
        return null;
    }

    public static String getDestinationName(Product t, Context context) {
        return getStationName(getDestinationCode(t), context);
    }

    public static String getPassengerSummary(Product t) {
        short adults = 0, children = 0, concession = 0;
        if (t instanceof Type22) {
            Type22 full = (Type22) t;
            adults = full.getAdults();
            children = full.getChildren();
            concession = full.getConcession();
        } else if (t instanceof Type23) {
            Type23 full = (Type23) t;
            adults = full.getAdults();
            children = full.getChildren();
            concession = full.getConcession();
        }
        StringBuilder summary = new StringBuilder();
        // Adults take priority: concessions are listed only when there are no adults, and " & " is
        // added only if children follow. So 2 adults and 1 child give "2 Adults & 1 Child", and 1
        // concession with 3 children gives "1 Concession & 3 Children". All zero gives "".
        if (adults > 0) {
            summary.append(String.format("%d %s", adults, adults == 1 ? "Adult" : "Adults"));
            if (children > 0) {
                summary.append(" & ");
            }
        } else if (concession > 0) {
            summary.append(String.format("%d %s",
                                         concession,
                                         concession == 1 ? "Concession" : "Concessions"));
            if (children > 0) {
                summary.append(" & ");
            }
        }
        if (children > 0) {
            summary.append(String.format("%d %s", children, children == 1 ? "Child" : "Children"));
        }
        return summary.toString();
    }

    public static String getPriceText(Product t) {
        int pence = 0;
        if (t instanceof Type22) {
            Type22 full = (Type22) t;
            pence = full.getAmountPaid()
                        .getAmount();
        } else if (t instanceof Type23) {
            Type23 full = (Type23) t;
            pence = full.getAmountPaid()
                        .getAmount();
        }
        NumberFormat formatter = DecimalFormat.getCurrencyInstance(Locale.UK);
        // The paid amount is in pence, so 1250 becomes 12.5 and prints as "£12.50". Other products
        // print a zero amount.
        double price = (double) pence / 100.0;
        return formatter.format(price);
    }

    public static String getProductCode(Product t) {
        if (t instanceof Type22) {
            Type22 full = (Type22) t;
            // The route code goes through hexToString, so only a 10-character value is turned into
            // 5 characters.
            return hexToString(full.getRouteCode());
        } else if (t instanceof Type23) {
            Type23 full = (Type23) t;
            return hexToString(full.getRouteCode());
        }
        return null;
    }

    public static String getStationName(String nlc, Context context) {
        if (nlc != null) {
            Station station = StationLruCache.getInstance()
                                             .getStationByNlc(nlc, context);
            if (station != null) {
                return station.getName();
            }
        }
        // "???" marks a missing NLC, or one the cache cannot resolve to a station.
        return "???";
    }

    public static String getTicketTypeName(Product t) {

        if (t instanceof Type22) {
            Type22 type22 = (Type22) t;
            // The same type byte maps to different names for Type22 and Type23, so the product
            // class and the byte together pick the label. Unlisted bytes fall through to "Unknown
            // ticket type".
            byte type = type22.getIpeDirEntry()
                              .getPtyp();
            if (type == 0x01) {
                return "Season Pass";
            }
            if (type == 0x13) {
                return "Travelcard Season";
            }
            if (type == 0x04) {
                return "KeyGo";
            }
            if (type == 0x05) {
                return "Flexi Season ";
            }
            if (type == 0x1e) {
                return "Gate Pass";
            }
            if (type == 0x1f) {
                return "Staff Pass";
            }
        } else if (t instanceof Type23) {
            Type23 type23 = (Type23) t;
            byte type = type23.getIpeDirEntry()
                              .getPtyp();
            if (type == 0x01) {
                return "Anytime Single";
            }
            if (type == 0x02) {
                // Within these type codes, the values 26 and 27 of getValidityCode() select the
                // Super Off-Peak label.
                if (type23.getValidityCode() == 26 || type23.getValidityCode() == 27) {
                    return "Super Off-Peak Single";
                }
                return "Off-Peak Single";
            }
            if (type == 0x03) {
                return "Anytime Return";
            }
            if (type == 0x04) {
                if (type23.getValidityCode() == 26 || type23.getValidityCode() == 27) {
                    return "Super Off-Peak Return";
                }
                return "Off-Peak Return";
            }
            if (type == 0x13) {
                return "Travelcard";
            }
        }
        return "Unknown ticket type";
    }

    public static String getClassName(Product t) {

        ITSOCodeResolver.AccomodationClassCode classCode = null;
        if (t instanceof Type22) {
            Type22 type22 = (Type22) t;
            classCode = type22.getClassCode();

        } else if (t instanceof Type23) {
            Type23 type22 = (Type23) t;
            classCode = type22.getClassCode();
        }

        // FIRST and SECOND get readable names, any other class code shows its enum constant name,
        // and no code at all shows "Unknown".
        if (classCode != null) {
            switch (classCode) {
                case FIRST:
                    return "First Class";
                case SECOND:
                    return "Standard Class";
            }
            return classCode.name();
        }
        return "Unknown";
    }

    /**
     * Type22 starts at its validity start date and Type23 at its issue date; other products give
     * null.
     */
    public static Date getStartDate(Product t) {
        if (t instanceof Type22) {
            Type22 type22 = (Type22) t;
            return type22.getValidityStartDate()
                         .getTime();
        }
        if (t instanceof Type23) {
            Type23 type22 = (Type23) t;
            return type22.getIssueDate()
                         .getTime();
        }
        return null;
    }

    /**
     * Shows the directory entry date. It is only valid when getDirEntry() is an IPEDirEntry, and otherwise
     * throws ClassCastException.
     */
    public static String getValidityText(Product t) {
        Date expiryDate = ((IPEDirEntry) t.getDirEntry()).getExpiryDate()
                                               .getTime();
        // Whether the text reads "Expired" comes from isExpired, which adds the expiry-time
        // minutes. The printed date is the directory entry date alone.
        return isExpired(t) ? String.format("Expired on %s", dateFormat.format(expiryDate)) : String
                .format("Valid until %s", dateFormat.format(expiryDate));
    }

    public static String getValidityRangeText(Product t) {
        Date startDate = getStartDate(t);
        // A null start date means the product is neither Type22 nor Type23, so it falls back to
        // getValidityText. The range branch also casts to IPEDirEntry and throws
        // ClassCastException without one.
        if (startDate != null) {
            Date expiryDate = ((IPEDirEntry) t.getDirEntry()).getExpiryDate()
                                                   .getTime();
            return String.format("Valid from %s to %s",
                                 dateFormat.format(startDate),
                                 dateFormat.format(expiryDate));
        } else {
            return getValidityText(t);
        }
    }

    public static boolean hasConcessions(Product t) {
        if (t instanceof Type22) {
            Type22 type22 = (Type22) t;
            return type22.getConcession() > 0;
        }
        if (t instanceof Type23) {
            Type23 type23 = (Type23) t;
            return type23.getConcession() > 0;
        }
        return false;
    }

    public static boolean hasFlexiTrips(Product t) {
        // The && order matters: the Type22 cast runs only after isFlexiSeason has confirmed a
        // Type22. Only products with an IPE directory entry get that far.
        return t.getDirEntry() instanceof IPEDirEntry && isFlexiSeason(t) && ((Type22) t)
                .getVRType22()
                .getRemainingPasses() > 0;
    }

    public static boolean isBlocked(Product t) {
        // Products without an IPE directory entry count as not blocked.
        return t.getDirEntry() instanceof IPEDirEntry ? ((IPEDirEntry) t.getDirEntry()).getProductState() == IPEDirEntry.ProductState.BLOCKED : false;
    }

    public static boolean isExpired(Product t) {
        Calendar expiryDate = getExpiryDate(t);
        Calendar today = Calendar.getInstance();
        today.setTime(TrueTimeUtils.now());
        // A product with no computable expiry, meaning no IPE directory entry, never counts as
        // expired.
        return expiryDate != null && expiryDate.before(today);
    }

    /**
     * The type checks below compare the IPE directory entry's type byte with codes that
     * getTicketTypeName also names. They return false for other product classes, and only
     * isTravelcard also accepts Type23.
     */
    public static boolean isFlexiSeason(Product t) {
        if (t instanceof Type22) {
            byte type = ((Type22) t).getIpeDirEntry()
                                    .getPtyp();
            return type == 0x05;
        }
        return false;
    }

    public static boolean isGatePass(Product t) {
        if (t instanceof Type22) {
            byte type = ((Type22) t).getIpeDirEntry()
                                    .getPtyp();
            return type == 0x1e;
        }
        return false;
    }

    public static boolean isKeyGo(Product t) {
        if (t instanceof Type22) {
            byte type = ((Type22) t).getIpeDirEntry()
                                    .getPtyp();
            return type == 0x04;
        }
        return false;
    }

    public static boolean isStaffPass(Product t) {
        if (t instanceof Type22) {
            byte type = ((Type22) t).getIpeDirEntry()
                                    .getPtyp();
            return type == 0x1f;
        }
        return false;
    }

    public static boolean isTravelcard(Product t) {
        if (t instanceof Type22) {
            Type22 type22 = (Type22) t;
            return type22.getIpeDirEntry()
                         .getPtyp() == 0x13;
        }
        if (t instanceof Type23) {
            Type23 type23 = (Type23) t;
            return type23.getIpeDirEntry()
                         .getPtyp() == 0x13;
        }
        return false;
    }

    public static boolean isUnused(Product t) {
        // Products without an IPE directory entry count as used.
        if (t.getDirEntry() instanceof IPEDirEntry) {
            boolean isUnused =
                    ((IPEDirEntry) t.getDirEntry()).getProductState() == IPEDirEntry.ProductState.UNUSED;
            return isUnused;
        }
        return false;
    }

}
