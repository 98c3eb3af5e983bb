/*
 * Compares calendar days in the default time zone.
 */
package com.bridarel.knifehit.bounty.base.util;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        // Compares year and day of year, so 23:59 and 00:01 the next morning count as different
        // days, and the same date in different years never matches.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
