package com.elvetec.sattrack;

/**
 * The point below a satellite: latitude and longitude in degrees, altitude in km above the
 * spherical Earth.
 */
class ObjectLocation {
    private double latitude;
    private double longitude;
    private double altitude;

    double getLatitude() {
        return latitude;
    }

    void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    double getLongitude() {
        return longitude;
    }

    void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    double getAltitude() {
        return altitude;
    }

    void setAltitude(double altitude) {
        this.altitude = altitude;
    }
}
