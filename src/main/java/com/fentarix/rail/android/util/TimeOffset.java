/*
 * Keeps one process-wide correction between the device clock and a reference clock. setOffset
 * records the difference, getOffsetMillis applies it to the current device time, and loadOffset
 * and saveOffset carry it across restarts under the "time_offset" preference.
 */
package com.fentarix.rail.android.util;

import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantLock;

public class TimeOffset implements ITimeOffset {

    public static volatile TimeOffset instance;
    public volatile long offset;
    public ReentrantLock lock = new ReentrantLock();

    public static TimeOffset getInstance() {
        if (instance == null) {
            synchronized (TimeOffset.class) {
                if (instance == null)
                    instance = new TimeOffset();
            }
        }
        return instance;
    }

    @Override
    public long getOffsetMillis() {
        return System.currentTimeMillis() + offset;
    }

    /**
     * Takes a reference time and stores the reference minus the device's current time, so a
     * reference 60,000 ms ahead of the device makes getOffsetMillis run one minute ahead. Negative
     * input is ignored, and if another thread holds the lock this update is dropped rather than
     * waited for.
     */
    public void setOffset(long offset) {
        if (offset < 0L) {
            return;
        }
        if (lock.tryLock()) {
            this.offset = offset - System.currentTimeMillis();
            lock.unlock();
        }
    }

    @Override
    public String toString() {
        return String.format("Device time is adjusted by %s [s]", String.valueOf(offset / 1000L));
    }

    public void loadOffset(SharedPreferences prefs) {
        this.offset = prefs.getLong("time_offset", 0L);
    }

    public void saveOffset(SharedPreferences prefs) {
        prefs.edit().putLong("time_offset", offset).commit();
    }

    public static ITimeOffset getTimeOffset() {
        return TimeOffset.getInstance();
    }
}
