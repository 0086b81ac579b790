package com.norvatec.college.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and play-time helpers: "mm:ss" texts, day and week bounds, chat timestamps.
 */
public class DateUtils {
    /**
     * Weekday names indexed from Sunday, matching Calendar.DAY_OF_WEEK - 1.
     */
    public static final String[] week = {"日", "一", "二", "三", "四", "五", "六"};

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Chat messages closer than this share one timestamp row.
     */
    private static final long INTERVAL_IN_MILLISECONDS = 60 * 1000;

    /**
     * "mm:ss"; minutes are not wrapped into hours, so 65 minutes gives "65:00".
     */
    public static String millis2MMss(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * "mm:ss.xx" with hundredths of a second, e.g. 61234 gives "01:01.23".
     */
    public static String millis2MMssmisc(long millis) {
        long seconds = millis / 1000;
        long hundredths = (millis % 1000) / 10;
        return String.format(Locale.getDefault(), "%02d:%02d.%02d", seconds / 60, seconds % 60, hundredths);
    }

    /**
     * Reads "mm:ss" or "mm:ss.xx" (any count of colon-separated fields, the last may carry a
     * fraction) back into milliseconds.
     */
    public static long MMss2millis(String time) {
        String[] fields = time.trim().split(":");
        double seconds = 0;
        for (String field : fields) {
            seconds = seconds * 60 + Double.parseDouble(field);
        }
        return Math.round(seconds * 1000);
    }

    /**
     * Start of tomorrow, i.e. tonight's 24:00.
     */
    public static Date getTimesnight() {
        Calendar cal = startOfToday();
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }

    /**
     * Monday 00:00 of the current week (weeks run Monday to Sunday).
     */
    public static Date getTimesWeekmorning() {
        Calendar cal = startOfToday();
        int daysFromMonday = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        cal.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
        return cal.getTime();
    }

    /**
     * End of the current week: the next Monday 00:00.
     */
    public static Date getTimesWeeknight() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getTimesWeekmorning());
        cal.add(Calendar.DAY_OF_MONTH, 7);
        return cal.getTime();
    }

    /**
     * "HH:mm" today, "昨天 HH:mm" yesterday, "M月d日 HH:mm" this year, else with the year.
     */
    public static String getIMTimestampString(Date date) {
        Calendar today = startOfToday();
        long time = date.getTime();
        long todayStart = today.getTimeInMillis();
        String pattern;
        if (time >= todayStart) {
            pattern = "HH:mm";
        } else if (time >= todayStart - 24 * 60 * 60 * 1000L) {
            pattern = "昨天 HH:mm";
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                pattern = "M月d日 HH:mm";
            } else {
                pattern = "yyyy年M月d日 HH:mm";
            }
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static boolean isCloseEnough(long time1, long time2) {
        long delta = time1 - time2;
        if (delta < 0) {
            delta = -delta;
        }
        return delta < INTERVAL_IN_MILLISECONDS;
    }

    /**
     * A null date gives an empty string.
     */
    public static String date2Str(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Reads the getDate() format; empty or unreadable text gives null.
     */
    public static Date parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Now, as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDate() {
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(new Date());
    }

    private static Calendar startOfToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }
}
