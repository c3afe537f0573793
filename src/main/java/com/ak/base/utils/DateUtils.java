package com.ak.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text in a given pattern, days counted from today.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Today plus dayOffset days, in the pattern.
     */
    public static String formatDate(String pattern, int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * The time in ms of the text in the pattern, or 0 when it does not parse.
     */
    public static long parseDate(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 1 when first is later than second, -1 when earlier, 0 when equal.
     */
    public static int compareDate(String first, String second, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        Date a = format.parse(first);
        Date b = format.parse(second);
        return Integer.signum(a.compareTo(b));
    }
}
