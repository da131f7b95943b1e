package com.elvetec.sattrack;

import org.threeten.bp.Instant;

/**
 * One point of a pass for the sky plot: when, and where in the sky in degrees.
 */
class PassDetails {
    private final Instant time;
    private final double azimuth;
    private final double elevation;

    PassDetails(Instant time, double azimuth, double elevation) {
        this.time = time;
        this.azimuth = azimuth;
        this.elevation = elevation;
    }

    double getAzimuth() {
        return azimuth;
    }

    double getElevation() {
        return elevation;
    }
}
