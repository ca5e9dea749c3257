/*
 * Tells whether a timestamp text in the shared FORMAT has already passed; text that cannot be read
 * counts as not expired.
 */
package com.sdk.tysdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * True when endTime ("yyyy-MM-dd HH:mm:ss") lies before now; false when it cannot be read.
     */
    public static boolean isExpired(String endTime) {
        if (endTime == null) {
            return false;
        }
        try {
            // SimpleDateFormat reads the text in the device's default time zone; parse also
            // ignores anything after the matched pattern.
            Date end = new SimpleDateFormat(FORMAT, Locale.US).parse(endTime.trim());
            return end.getTime() < System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }
}
