package com.elvetec.sattrack;

import android.location.Location;

import java.io.Serializable;

/**
 * The observer's position from a location fix: latitude and longitude in degrees, altitude in
 * metres. It travels in Intents, so it keeps plain values rather than the Location itself.
 */
public class EarthLocation implements Serializable {
    private final double latitude;
    private final double longitude;
    private final double altitude;

    public EarthLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        altitude = location.getAltitude();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }
}
