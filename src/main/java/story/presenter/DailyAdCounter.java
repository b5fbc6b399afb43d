/*
 * Keeps two impression counters in shared preferences: a running total, and a daily count that
 * restarts when the last daily write fell on another day. Each add method reads the stored value,
 * adds delta, writes it back and returns the new value.
 */
package story.presenter;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

public class DailyAdCounter {

    private static final String PREF_NAME = "h_a_a_l_f";

    private static final String KEY_TOTAL_IMPRESSIONS = "a_l";
    private static final String KEY_DAILY_IMPRESSIONS = "a_a";

    private static final String KEY_LAST_DAILY_IMPRESSION_TIME = "a_a_l_t";

    /**
     * No day check, and delta may be negative.
     */
    public static int addTotalCount(Context context, int delta) {
        int totalImpressions = SharedPrefUtils
                .getInt(context, PREF_NAME,
                        KEY_TOTAL_IMPRESSIONS, 0) + delta;
        setTotalCount(context, totalImpressions);
        return totalImpressions;
    }

    public static void setTotalCount(Context context, int count) {
        SharedPrefUtils
                .putInt(context, PREF_NAME,
                        KEY_TOTAL_IMPRESSIONS, count);
    }


    /**
     * Example: last write yesterday with count 7 and delta 1 resets to 0 and returns 1. A counter
     * never written has time 0, which falls on another day, so it also resets.
     */
    public static int addDailyCount(Context context, int delta) {
        long currentTimeMillis = System.currentTimeMillis();
        long lastDailyImpressionTime = getLastDailyTime(context);
        Date lastDate = new Date(lastDailyImpressionTime);
        Date currentDate = new Date(currentTimeMillis);

        // the daily count starts over on a new day
        if (isSameDay(lastDate, currentDate) == false) {
            setDailyCount(context, 0);
        }

        int dailyImpressions = SharedPrefUtils.getInt(context, PREF_NAME,
                KEY_DAILY_IMPRESSIONS, 0) + delta;
        setDailyCount(context, dailyImpressions);
        return dailyImpressions;
    }

    /**
     * Stamps the current time on every write, including the reset, so the stored time marks the
     * day the count belongs to.
     */
    public static void setDailyCount(Context context, int count) {
        setLastDailyTime(context, System.currentTimeMillis());

        SharedPrefUtils
                .putInt(context, PREF_NAME,
                        KEY_DAILY_IMPRESSIONS, count);
    }

    /**
     * Compares year and day-of-year in the default time zone, and the argument order does not
     * matter.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        final Calendar c1 = Calendar.getInstance();
        c1.setTime(date2);
        final Calendar c2 = Calendar.getInstance();
        c2.setTime(date1);
        return (c2.get(Calendar.YEAR) == c1.get(Calendar.YEAR)) && ((c2.get(Calendar.DAY_OF_YEAR)
            - c1.get(Calendar.DAY_OF_YEAR)) == 0);
    }


    public static void setLastDailyTime(Context context, long time) {
        SharedPrefUtils
                .putLong(context, PREF_NAME,
                        KEY_LAST_DAILY_IMPRESSION_TIME, time);
    }

    /**
     * Returns 0 when never written.
     */
    public static long getLastDailyTime(Context context) {
        return SharedPrefUtils.getLong(context, PREF_NAME,
                KEY_LAST_DAILY_IMPRESSION_TIME, 0L);
    }
}
