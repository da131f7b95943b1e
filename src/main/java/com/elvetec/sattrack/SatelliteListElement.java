/*
 * Pairs a satellite name and one pass with its rise instant, and orders elements by rise time, so
 * sorting puts the earliest pass first.
 */
package com.elvetec.sattrack;

import org.threeten.bp.Instant;

class SatelliteListElement implements Comparable<SatelliteListElement> {
    private Instant rise;
    String satelliteName;
    OnePass pass;

    SatelliteListElement(Instant riseTime, String name, OnePass p) {
        rise = riseTime;
        satelliteName = name;
        pass = p;
    }

    @Override
    public int compareTo(SatelliteListElement satelliteListElement) {
        return this.rise.compareTo(satelliteListElement.rise);
    }
}
