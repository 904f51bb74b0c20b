package com.fentarix.rail.android.util;

import android.content.Context;

import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver$AccomodationClassCode;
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
     * These shared formatters are not thread-safe and must only be used from one thread at a time.
     * They use the default time zone.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy");
    /**
     * "MM" here is the month, not minutes.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:MM");

    /**
     * True only for a flexi season whose first VRDG record carries today's date by TrueTime,
     * compared on year, month and day in the record's calendar.
     */
    public static boolean isTodayPass(Product t) {
        if (t.t0() instanceof IPEDirEntry) {
            if (isFlexiSeason(t)) {
                // The cast comes after isFlexiSeason, which has already checked that t is a
                // Type22.
                Type22 type22 = (Type22) t;
                if (type22.j()
                          .size() >= 1) {
                    Calendar from = ((VRDG) type22.j()
                                                  .get(0))
                                          .a()
                                          .a();
                    Calendar now = Calendar.getInstance();
                    now.setTime(TrueTimeUtils.now());

                    return from.get(Calendar.YEAR) == now.get(Calendar.YEAR) && from.get(Calendar.MONTH) == now
                            .get(Calendar.MONTH) && from.get(Calendar.DATE) == now.get(Calendar.DATE);
                }
            }
        }
        return false;
    }


    public static boolean isFutureValid(Product t) {
        Date validityDate = getStartDate(t);
        return validityDate != null && validityDate.after(TrueTimeUtils.now());
    }

    /**
     * Returns hours and minutes as "H.MM" with the hour padded to two characters, so 1500 minutes
     * becomes " 1.00" after one day is subtracted. Only a single day is taken off.
     */
    public static String formatMinutes(int minutes) {
        if (minutes > 1440) {
            minutes -= 1440;
        }
        int mins = minutes % 60;
        return String.format("%2d.%02d", minutes / 60, mins);
    }

    /**
     * Returns the code only for full or short NLC locations, and null for other location kinds or
     * a null location.
     */
    public static String getNlcCode(LOC1 location) {
        if (location != null) {
            LOCE.LocDefType locType = location.b()
                                              .c();
            if (locType == LOCE.LocDefType.FULL_NLC || locType == LOCE.LocDefType.SHORT_NLC) {
                return location.b()
                               .h();
            }
        }
        return null;
    }

    public static String formatDate(Calendar calendar, TimeZone timeZone) {
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE dd MMMM");
        formatter.setTimeZone(timeZone);
        return formatter.format(calendar.getTime());
    }

    public static String formatTime(Calendar calendar, TimeZone timeZone) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        formatter.setTimeZone(timeZone);
        return formatter.format(calendar.getTime());
    }

    /**
     * Decodes exactly five hex byte pairs into characters. Input of any other length is returned
     * unchanged. Non-hex pairs throw NumberFormatException.
     */
    public static String hexToString(String hexStr) {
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
        if (t instanceof Type22) {
            Type22 full = (Type22) t;
            return getNlcCode(full.G());
        } else if (t instanceof Type23) {
            Type23 full = (Type23) t;
            return getNlcCode(full.p());
        }
        return null;
    }

    public static String getOriginName(Product t, Context context) {
        return getStationName(getOriginCode(t), context);
    }

    /**
     * Expiry is the issue time from the directory entry plus the product's minute count. A product
     * that is neither Type22 nor Type23 adds 0 minutes.
     */
    public static Calendar getExpiryDate(Product t) {
        if (t.t0() instanceof IPEDirEntry) {
            Calendar issueDate = ((IPEDirEntry) t.t0()).a();
            // The copy into a new calendar keeps the entry's own calendar unchanged.
            int expiry = 0;
            if (t instanceof Type22) {
                Type22 full = (Type22) t;
                expiry = full.o();
            } else if (t instanceof Type23) {
                Type23 full = (Type23) t;
                expiry = full.q();
            }
            Calendar expiryDate = new GregorianCalendar();
            expiryDate.setTime(issueDate.getTime());
            expiryDate.add(Calendar.MINUTE, expiry);
            return expiryDate;
        }
        return null;
    }

    /**
     * Casts to Type22 without checking, so it is only for Type22 products with a directory entry.
     */
    public static String getValidityDescription(Product t) {
        String validity;
        // Unused, or not activated today, gives the date range. Otherwise it shows the day and
        // time of the first VRDG activation.
        if (isUnused(t) || !isTodayPass(t)) {
            Date expiryDate = ((IPEDirEntry) t.t0()).a()
                                                   .getTime();
            Type22 full = (Type22) t;
            Date validityDate = full.K()
                                    .getTime();
            validity = String.format("%s passes valid from %s until %s",
                                     full.q()
                                         .d(),
                                     dateFormat.format(validityDate),
                                     dateFormat.format(expiryDate));
        } else {
            Type22 full = (Type22) t;
            String activeDate = formatDate(((VRDG) full.j()
                                                       .get(0))
                                               .a()
                                               .a(),
                                           ((VRDG) full.j()
                                                       .get(0))
                                               .a()
                                               .a()
                                               .getTimeZone());
            String activeTime = formatTime(((VRDG) full.j()
                                                       .get(0))
                                               .a()
                                               .a(),
                                           ((VRDG) full.j()
                                                       .get(0))
                                               .a()
                                               .a()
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
            return getNlcCode(full.F());
        } else if (t instanceof Type23) {
            Type23 full = (Type23) t;
            return getNlcCode(full.x());
        }
        return null;
    }

    public static String getDestinationName(Product t, Context context) {
        return getStationName(getDestinationCode(t), context);
    }

    /**
     * Adults take precedence, so concessions appear only when there are no adults. For 2 adults
     * and 1 child the result is "2 Adults & 1 Child". With no passengers the result is empty.
     */
    public static String getPassengerSummary(Product t) {
        short adults = 0, children = 0, concession = 0;
        if (t instanceof Type22) {
            Type22 full = (Type22) t;
            adults = full.r();
            children = full.s();
            concession = full.t();
        } else if (t instanceof Type23) {
            Type23 full = (Type23) t;
            adults = full.s();
            children = full.t();
            concession = full.v();
        }
        StringBuilder summary = new StringBuilder();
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
            pence = full.m()
                        .a();
        } else if (t instanceof Type23) {
            Type23 full = (Type23) t;
            pence = full.m()
                        .a();
        }
        NumberFormat formatter = DecimalFormat.getCurrencyInstance(Locale.UK);
        // The stored value is in pence, so 1250 is shown as £12.50.
        double price = (double) pence / 100.0;
        return formatter.format(price);
    }

    public static String getProductCode(Product t) {
        if (t instanceof Type22) {
            Type22 full = (Type22) t;
            return hexToString(full.D());
        } else if (t instanceof Type23) {
            Type23 full = (Type23) t;
            return hexToString(full.F());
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
        // A missing code or an unknown station both show as "???".
        return "???";
    }

    public static String getTicketTypeName(Product t) {

        if (t instanceof Type22) {
            Type22 type22 = (Type22) t;
            byte type = type22.c()
                              .d();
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
            byte type = type23.c()
                              .d();
            if (type == 0x01) {
                return "Anytime Single";
            }
            if (type == 0x02) {
                // Within these type codes, the values 26 and 27 of G() select the Super Off-Peak
                // label.
                if (type23.G() == 26 || type23.G() == 27) {
                    return "Super Off-Peak Single";
                }
                return "Off-Peak Single";
            }
            if (type == 0x03) {
                return "Anytime Return";
            }
            if (type == 0x04) {
                if (type23.G() == 26 || type23.G() == 27) {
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

        ITSOCodeResolver$AccomodationClassCode classCode = null;
        if (t instanceof Type22) {
            Type22 type22 = (Type22) t;
            classCode = type22.n();

        } else if (t instanceof Type23) {
            Type23 type22 = (Type23) t;
            classCode = type22.o();
        }

        // Classes other than first and second fall back to the raw enum name.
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
     * Returns null for products that are neither Type22 nor Type23, and callers treat that as
     * having no start date.
     */
    public static Date getStartDate(Product t) {
        if (t instanceof Type22) {
            Type22 type22 = (Type22) t;
            return type22.K()
                         .getTime();
        }
        if (t instanceof Type23) {
            Type23 type22 = (Type23) t;
            return type22.r()
                         .getTime();
        }
        return null;
    }

    /**
     * Shows the directory entry date. It is only valid when t0() is an IPEDirEntry, and otherwise
     * throws ClassCastException.
     */
    public static String getValidityText(Product t) {
        Date expiryDate = ((IPEDirEntry) t.t0()).a()
                                               .getTime();
        return isExpired(t) ? String.format("Expired on %s", dateFormat.format(expiryDate)) : String
                .format("Valid until %s", dateFormat.format(expiryDate));
    }

    public static String getValidityRangeText(Product t) {
        Date startDate = getStartDate(t);
        if (startDate != null) {
            Date expiryDate = ((IPEDirEntry) t.t0()).a()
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
            return type22.t() > 0;
        }
        if (t instanceof Type23) {
            Type23 type23 = (Type23) t;
            return type23.v() > 0;
        }
        return false;
    }

    public static boolean hasFlexiTrips(Product t) {
        // The order of the checks matters: isFlexiSeason makes the Type22 cast succeed.
        return t.t0() instanceof IPEDirEntry && isFlexiSeason(t) && ((Type22) t)
                .q()
                .d() > 0;
    }

    public static boolean isBlocked(Product t) {
        return t.t0() instanceof IPEDirEntry ? ((IPEDirEntry) t.t0()).f() == IPEDirEntry.ProductState.BLOCKED : false;
    }

    public static boolean isExpired(Product t) {
        Calendar expiryDate = getExpiryDate(t);
        Calendar today = Calendar.getInstance();
        today.setTime(TrueTimeUtils.now());
        // Uses TrueTime rather than the device clock, and is false when no expiry can be worked
        // out.
        return expiryDate != null && expiryDate.before(today);
    }

    public static boolean isFlexiSeason(Product t) {
        if (t instanceof Type22) {
            byte type = ((Type22) t).c()
                                    .d();
            return type == 0x05;
        }
        return false;
    }

    public static boolean isGatePass(Product t) {
        if (t instanceof Type22) {
            byte type = ((Type22) t).c()
                                    .d();
            return type == 0x1e;
        }
        return false;
    }

    public static boolean isKeyGo(Product t) {
        if (t instanceof Type22) {
            byte type = ((Type22) t).c()
                                    .d();
            return type == 0x04;
        }
        return false;
    }

    public static boolean isStaffPass(Product t) {
        if (t instanceof Type22) {
            byte type = ((Type22) t).c()
                                    .d();
            return type == 0x1f;
        }
        return false;
    }

    public static boolean isTravelcard(Product t) {
        if (t instanceof Type22) {
            Type22 type22 = (Type22) t;
            return type22.c()
                         .d() == 0x13;
        }
        if (t instanceof Type23) {
            Type23 type23 = (Type23) t;
            return type23.c()
                         .d() == 0x13;
        }
        return false;
    }

    public static boolean isUnused(Product t) {
        if (t.t0() instanceof IPEDirEntry) {
            boolean isUnused =
                    ((IPEDirEntry) t.t0()).f() == IPEDirEntry.ProductState.UNUSED;
            return isUnused;
        }
        return false;
    }

}
