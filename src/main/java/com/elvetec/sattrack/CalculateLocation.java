/*
 * Turns a satellite's SGP4 position at an instant into latitude and longitude in degrees and
 * altitude in km above a spherical Earth. Because the observer sits at latitude, longitude and
 * altitude zero, theta returns the Greenwich angle alone. That angle is subtracted from the
 * position's angle in the equatorial plane to give longitude.
 */
package com.elvetec.sattrack;

import com.elvetec.sattrack.models.Satellite;

import org.threeten.bp.Instant;

import norlavel.SatElsetException;
import norlavel.Sgp4Data;
import norlavel.Sgp4Unit;

class CalculateLocation {
    private final Sgp4Unit unit = new Sgp4Unit();
    private final EarthPerspective earthPerspective;

    CalculateLocation(Satellite satellite) throws SatElsetException {
        unit.init(satellite.getLine1(), satellite.getLine2());
        earthPerspective = new EarthPerspective(0.0, 0.0, 0.0);
    }

    ObjectLocation getLocation(Instant now) throws SatElsetException {
        ObjectLocation objectLocation = new ObjectLocation();
        Sgp4Data so = unit.runSgp4(now);
        double myTheta = Math.atan2(so.getY(), so.getX());
        double theta = myTheta - earthPerspective.theta(now);
        double lat = getLatitude(so);
        double lon;

        // Wraps the angle into minus pi to pi, so 4 rad becomes -2.28.
        while(theta < -Math.PI)
            theta += 2 * Math.PI;
        while(theta > Math.PI)
            theta -= 2 * Math.PI;
        lon = theta;
        objectLocation.setLatitude(lat * 180 / Math.PI);
        objectLocation.setLongitude(lon * 180 / Math.PI);
        objectLocation.setAltitude(getAltitude(so));
        return objectLocation;
    }

    private double getLatitude(Sgp4Data so) {
        double hyp;

        hyp = Math.sqrt(so.getX() * so.getX() + so.getY() * so.getY());
        return Math.atan2(so.getZ(), hyp);
    }

    private double getAltitude(Sgp4Data so) {
        double rad = Math.sqrt(so.getX() * so.getX() + so.getY() * so.getY() + so.getZ() * so.getZ());
        // The position is in Earth radii: a radius of 1.0653 gives about 6794.6 - 6378.1 = 416.5
        // km.
        return rad * 6378.135 - 6378.135;
    }
}
