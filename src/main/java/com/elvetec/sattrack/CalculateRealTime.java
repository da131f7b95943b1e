/*
 * Holds a propagator for one satellite and an observer. Each doCalculations call computes the
 * satellite's current elevation, azimuth, distance and relative velocity from that observer for
 * the getters to return. Every getter returns -1 until the first call completes.
 */
package com.elvetec.sattrack;

import com.elvetec.sattrack.models.Satellite;

import org.threeten.bp.Instant;

import norlavel.ObjectDecayed;
import norlavel.SatElsetException;
import norlavel.Sgp4Data;
import norlavel.Sgp4Unit;

class CalculateRealTime {

    private double velocity = -1;
    private double distance = -1;
    private double azimuth = -1;
    private double elevation = -1;
    private final Sgp4Unit unit = new Sgp4Unit();
    private final EarthPerspective earthPerspective;

    CalculateRealTime(double latitude, double longitude, double altitude, Satellite satellite) throws SatElsetException {
        unit.init(satellite.getLine1(), satellite.getLine2());
        earthPerspective = new EarthPerspective(latitude, longitude, altitude);
    }

    void doCalculations() throws ObjectDecayed {

        Sgp4Data so;
        Instant now;
        double az, el, dis, vel;

        now = Instant.now();
        so = unit.runSgp4(now);
        el = earthPerspective.elevationDegrees(so);
        az = earthPerspective.azimuthDegrees(so);
        dis = earthPerspective.getDistance(so);
        vel = earthPerspective.relativeVelocity(so);

        // The fields are assigned only after all four values exist, so a throw while computing
        // leaves the previous results unchanged.
        elevation = el;
        azimuth = az;
        distance = dis;
        velocity = vel;
    }

    double getElevation() { return elevation; }
    double getAzimuth() { return azimuth; }
    double getDistance() { return distance; }
    double getVelocity() { return velocity; }

}
