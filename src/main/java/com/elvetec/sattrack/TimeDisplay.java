/*
 * Formats a UTC Instant as clock time in the device's default time zone, either as hours, minutes
 * and seconds, or as hours and minutes followed by the short weekday name.
 */
package com.elvetec.sattrack;

import java.util.TimeZone;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

class TimeDisplay {

    static String localHourToSec(Instant dateInUtc) {
        String tz = TimeZone.getDefault().getID();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm:ss");
        return dateInUtc.atZone(ZoneId.of(tz)).format(formatter);
    }

    static String localHourToMinAndWDay(Instant dateInUtc) {
        String tz = TimeZone.getDefault().getID();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm E");
        return dateInUtc.atZone(ZoneId.of(tz)).format(formatter);
    }
}
