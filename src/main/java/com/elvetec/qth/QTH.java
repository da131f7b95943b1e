package com.elvetec.qth;

/**
 * Maidenhead grid locators.
 */
public class QTH {

    /**
     * The locator of a position in degrees, cut to the given number of characters (2, 4 or 6):
     * field letters, square digits, subsquare letters. Example: 40.015, -105.277 gives "DN70ia".
     */
    public static String toGrid(double latitude, double longitude, int characters) {
        double lon = longitude + 180.0;
        double lat = latitude + 90.0;
        int fieldLon = Math.min((int) (lon / 20.0), 17);
        int fieldLat = Math.min((int) (lat / 10.0), 17);
        lon -= fieldLon * 20.0;
        lat -= fieldLat * 10.0;
        int squareLon = Math.min((int) (lon / 2.0), 9);
        int squareLat = Math.min((int) lat, 9);
        lon -= squareLon * 2.0;
        lat -= squareLat;
        int subLon = Math.min((int) (lon * 12.0), 23);
        int subLat = Math.min((int) (lat * 24.0), 23);
        String grid = "" + (char) ('A' + fieldLon) + (char) ('A' + fieldLat) + squareLon + squareLat
                + (char) ('a' + subLon) + (char) ('a' + subLat);
        return grid.substring(0, Math.min(characters, grid.length()));
    }
}
