/*
 * Keeps the top_banner table, reached through the content resolver, in step with a freshly fetched
 * banner list, and trims that list down to what should be shown. syncBanners drives the sequence:
 * upsertBanners inserts unknown ids and rewrites rows whose lastupdated is strictly later, and
 * pruneBanners deletes rows whose id is absent from the list. resetOldDismissals then clears
 * dismissals older than seven days, and removeDismissedBanners drops still-dismissed ids from the
 * caller's list in place. Rows are matched on banner_id, and dismissal state lives in the
 * is_dismessed and dismiss_timestamp columns that setBannerDismissed writes.
 */
package com.fentarix.rail.android.io.provider.topbanner;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;

import com.fentarix.rail.android.io.model.nre.TopBanner;
import com.fentarix.rail.android.io.provider.JourneyContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TopBannerDataHelper {
    /**
     * The order of the four steps matters. Pruning runs on the full list before dismissed entries
     * are removed; otherwise rows of dismissed banners would be deleted as absent. Resetting runs
     * before the removal, so banners whose dismissal has expired stay in the list.
     */
    public static void syncBanners(Context context, List<TopBanner> banners) {
        // A null or empty list returns before any database work, so an empty fetch never prunes
        // stored banners or resets dismissals.
        if(banners == null || banners.size() == 0){
            return;
        }
        // Insert new fresh banners and update old
        upsertBanners(context, banners);
        // Delete banners that's not available anymore;
        pruneBanners(context, banners);
        // Make sure old dismissed banners are reset
        resetOldDismissals(context);
        // Remove dismessed banners from the banners list
        removeDismissedBanners(context, banners);
    }

    /**
     * Queries the ids of rows flagged dismissed and, for each row, removes the first list entry
     * with an equal id. The list is changed in place, so it must be modifiable, and each matching
     * row removes at most one entry.
     */
    public static void removeDismissedBanners(Context context, List<TopBanner> banners) {
        String selection = "is_dismessed=?";
        String[] selectionArgs = {"1"};
        String[] projection = {"banner_id"};

        Cursor cursor =
            context.getContentResolver().query(JourneyContract.TopBanner.topBannerUri, projection, selection,
                selectionArgs, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("banner_id"));
                    for (int i = 0; i < banners.size(); i++) {
                        TopBanner bannerListItem = banners.get(i);
                        if (bannerListItem.getId().equals(id)) {
                            banners.remove(i);
                            break;
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    public static void insertBanner(Context context, TopBanner banner) {
        ContentResolver cr = context.getContentResolver();
        cr.insert(JourneyContract.TopBanner.topBannerUri, banner.toContentValues());
    }

    /**
     * Every row whose banner_id equals id is overwritten with all values from
     * banner.toContentValues().
     */
    public static void updateBanner(Context context, TopBanner banner, String id) {
        String selection = "banner_id=?";
        String[] selectionArgs = {id};

        ContentResolver cr = context.getContentResolver();

        cr.update(JourneyContract.TopBanner.topBannerUri, banner.toContentValues(), selection, selectionArgs);
    }

    /**
     * Checks if the first timestamp is newer than the second
     */
    public static boolean isNewer(String timestampOne, String timestampTwo) {
        // A string that doesn't match this pattern throws ParseException, which makes the method
        // return false, so an unparseable incoming timestamp never triggers an update.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");

        try {
            Date dateOne = simpleDateFormat.parse(timestampOne);
            Date dateTwo = simpleDateFormat.parse(timestampTwo);
            // compareTo greater than 0 means strictly later: equal timestamps give false, so a
            // banner re-sent with the same lastupdated is not rewritten.
            return dateOne.compareTo(dateTwo) > 0;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Reads every stored row through the contract projection into new TopBanner objects; the
     * cursor is closed in finally even if TopBanner.from throws.
     */
    public static ArrayList<TopBanner> getAllBanners(Context context) {
        ArrayList<TopBanner> banners = new ArrayList<TopBanner>();

        Cursor cursor =
            context.getContentResolver().query(JourneyContract.TopBanner.topBannerUri, JourneyContract.TopBanner.projection,
                null, null, null);

        try {
            while (cursor.moveToNext()) {
                TopBanner banner = TopBanner.from(cursor);
                banners.add(banner);
            }
        } finally {
            cursor.close();
        }
        return banners;
    }

    public static void deleteBanner(Context context, String id) {

        String selection = "banner_id=?";
        String[] selectionArgs = {id};

        ContentResolver cr = context.getContentResolver();

        cr.delete(JourneyContract.TopBanner.topBannerUri, selection, selectionArgs);

    }

    public static boolean bannerExists(Context context, String id) {
        String selection = "banner_id=?";
        String[] selectionArgs = {id};

        Cursor cursor =
            context.getContentResolver().query(JourneyContract.TopBanner.topBannerUri, JourneyContract.TopBanner.projection,
                selection, selectionArgs, null);
        boolean exists = false;

        // The full-projection query is used only for its count: any row with this banner_id counts
        // as existing.
        if (cursor.getCount() > 0) {
            exists = true;
        }
        cursor.close();
        return exists;
    }

    /**
     * Returns the first row matching id, or null when the query gives no cursor or no rows.
     */
    public static TopBanner getBanner(Context context, String id) {
        String selection = "banner_id=?";
        String[] selectionArgs = {id};

        Cursor cursor =
            context.getContentResolver().query(JourneyContract.TopBanner.topBannerUri, JourneyContract.TopBanner.projection,
                selection, selectionArgs, null);
        try {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    return TopBanner.from(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Each incoming banner costs up to three resolver calls: an existence query, a fetch of the
     * stored row, then an insert or a conditional update. A stored row is only rewritten when the
     * incoming lastupdated is strictly later.
     */
    public static void upsertBanners(Context context, List<TopBanner> banners) {
        for (int i = 0; i < banners.size(); i++) {
            if (bannerExists(context, banners.get(i).getId())) {
                TopBanner existing = getBanner(context, banners.get(i).getId());
                if (isNewer(banners.get(i).getLastupdated(), existing.getLastupdated())) {
                    updateBanner(context, banners.get(i), existing.getId());
                }
            } else {
                insertBanner(context, banners.get(i));
            }
        }
    }

    /**
     * Deletes stored banners not found in the given list and updates the rest
     */
    public static void pruneBanners(Context context, List<TopBanner> banners) {
        List<TopBanner> currentBanners = getAllBanners(context);
        List<String> bannerAPIids = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            bannerAPIids.add(banners.get(i).getId());
        }
        for (int i = 0; i < currentBanners.size(); i++) {
            // indexOf gives the position of the first incoming banner with this id, which is also
            // its index in banners, so banners.get(index) below is the matching entry; -1 means
            // the id is absent.
            int index = bannerAPIids.indexOf(currentBanners.get(i).getId());
            if(index == -1){
                // If it doesn't exist in the new banners, delete it
                deleteBanner(context, currentBanners.get(i).getId());
            }else{
                TopBanner existing = getBanner(context, currentBanners.get(i).getId());
                // Worth a check even though we upsert
                if (isNewer(banners.get(index).getLastupdated(), existing.getLastupdated())) {
                    updateBanner(context, banners.get(index), currentBanners.get(i).getId());
                }
            }
        }

    }

    /**
     * Setting dismissed stamps dismiss_timestamp with the current time, which resetOldDismissals
     * measures from. Clearing it only sets is_dismessed to 0 and leaves the old timestamp in
     * place.
     */
    public static void setBannerDismissed(Context context, String id, boolean dismissed){
        String selection = "banner_id=?";
        String[] selectionArgs = {id};

        ContentResolver cr = context.getContentResolver();

        ContentValues values = new ContentValues(2);
        values.put("is_dismessed", dismissed ? 1 : 0);
        if(dismissed){
            values.put("dismiss_timestamp", System.currentTimeMillis());
        }

        cr.update(JourneyContract.TopBanner.topBannerUri, values, selection, selectionArgs);
    }

    public static void resetOldDismissals(Context context){
        // 7 * DAY_IN_MILLIS is 604,800,000 ms, so a banner dismissed at least seven days ago
        // becomes visible again on the next sync.
        long oldTimestamp = System.currentTimeMillis() - 7*DateUtils.DAY_IN_MILLIS;

        ContentValues values = new ContentValues(1);
        values.put("is_dismessed", 0);

        String selection = "is_dismessed=? AND dismiss_timestamp<=?";
        // A row with a null dismiss_timestamp doesn't satisfy the <= test and stays dismissed.
        String[] selectionArgs = {"1", Long.toString(oldTimestamp)};

        ContentResolver cr = context.getContentResolver();

        cr.update(JourneyContract.TopBanner.topBannerUri, values, selection, selectionArgs);
    }
}
