/*
 * Formats the current time and shifts days. Each call uses its own SimpleDateFormat in Locale.US,
 * so no formatter is shared between threads.
 */
package com.pingan.pavideo.crash.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates as the video SDK names its files: yyyy-MM-dd days and yyyyMMddHHmmss stamps. */
public final class DateUtils {
    private DateUtils() {
    }

    public static String getNowShortStr() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** The day that many days (e.g. "-1") from the given yyyy-MM-dd day. */
    public static String getNextDay(String day, String delta) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        try {
            // On a parse failure the calendar keeps the current time, so the shift is counted from
            // today.
            calendar.setTime(format.parse(day));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.add rolls over into the next month or year, so one day after a month's last day
        // is the next month's first. A non-numeric delta throws NumberFormatException.
        calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(delta));
        return format.format(calendar.getTime());
    }

    public static String getNowStr4FileName() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
