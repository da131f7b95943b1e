package com.elvetec.sattrack;

import org.threeten.bp.Instant;

import norlavel.JulianDate;
import norlavel.Sgp4Data;


/**
 * An observer on a spherical Earth. It turns SGP4 positions, given in Earth radii, into distance,
 * look angles and range rate.
 */
public class EarthPerspective {

    private static double radiusEarthKm = 6378.135;

    private static double omegaE = 1.00273790934;  // Earth rotations per solar day (not exact)
    private static double omegaS = 0.000072921151;   // Earth rotation rate (rad/sec)

    private static double vkmpersec = radiusEarthKm * 0.07436691613317341 / 60.0;
    private double phi;
    private double longitude;
    private double altInKm;
    private double rZenith;
    private double rSouth;
    private double rEast;
    private double range;

    public EarthPerspective(double lat, double lon, double alt) {

        // Create the correct rotation angle for the horizon system
        phi =  Math.PI * lat / 180.0 % (2 * Math.PI);
        longitude = Math.PI * lon / 180.0;
        // Altitude is given in metres and stored in km.
        altInKm = alt / 1000.0;
    }

    // Greenwich sidereal angle in radians
    private double thetaG(Instant t) {

        double timeInSec = JulianDate.secondsSinceLastMidnight(t);                   // current UTC

        double tUt1 = JulianDate.julianDaysSince2000(t) / 36525.0;              // Julian centuries from J2000
        // Sidereal seconds at 0h UT, plus time since midnight scaled by omegaE. At midnight on
        // J2000 this is 24110.54841 s, or about 1.7534 rad.
        double ktp = 24110.54841 + timeInSec * omegaE;                          // sec

        double thetaRad = ktp + (8640184.812866 + (0.093104 - 6.2E-6 * tUt1) * tUt1) * tUt1;  // sec
        // Wraps to one day before converting to radians.
        thetaRad  = thetaRad % 86400.0;

        return (thetaRad * 2.0 * Math.PI / 86400.0);
    }

    // Returns the adjusted Earth rotation angle for this particular point in time.
    public double theta(Instant timeNow) {
        // Adding east longitude gives the local sidereal angle.
        double to = (thetaG(timeNow) + longitude) % (2 * Math.PI);
        // Keep the angle in [0, 2pi)
        return to < 0 ? to + 2 * Math.PI : to;
    }

    private double getMyX(Instant t) {
        // Site position in km on a sphere of radius Earth plus altitude, rotated by the local
        // sidereal angle.
        return (radiusEarthKm + altInKm) * Math.cos(phi) * Math.cos(theta(t));
    }

    private double getMyY(Instant t){
        return (radiusEarthKm + altInKm) * Math.cos(phi) * Math.sin(theta(t));
    }

    private double getMyZ(Instant t) {
        return (radiusEarthKm + altInKm) * Math.sin(phi);
    }

    public double getDistance(Sgp4Data so) {
        Instant t = so.getTimeStamp();

        // SGP4 positions are in Earth radii; scale them to km.
        double soX = radiusEarthKm * so.getX();
        double soY = radiusEarthKm * so.getY();
        double soZ = radiusEarthKm * so.getZ();

        double myX = getMyX(t);
        double myY = getMyY(t);
        double myZ = getMyZ(t);

        double xDelta = soX - myX;
        double yDelta = soY - myY;
        double zDelta = soZ - myZ;

        return Math.sqrt(xDelta * xDelta + + yDelta * yDelta + zDelta * zDelta);
    }

    private void calculateRange(Sgp4Data so) {

        Instant t = so.getTimeStamp();

        double th = theta(t);
        double soX = radiusEarthKm * so.getX();
        double soY = radiusEarthKm * so.getY();
        double soZ = radiusEarthKm * so.getZ();

        double myX = getMyX(t);
        double myY = getMyY(t);
        double myZ = getMyZ(t);

        double x = soX - myX;
        double y = soY - myY;
        double z = soZ - myZ;

        // Rotates the site-to-object vector into south, east and zenith components.
        rSouth = Math.sin(phi) * x * Math.cos(th) + Math.sin(phi) * y * Math.sin(th) - Math.cos(phi) * z;
        rEast = -x * Math.sin(th) + Math.cos(th) * y;
        rZenith = x * Math.cos(phi) * Math.cos(th) + y * Math.cos(phi) * Math.sin(th) + z * Math.sin(phi);

        range = Math.sqrt(rSouth * rSouth + rEast * rEast + rZenith * rZenith);

        // Stores the elevation on so, where it is cached for later calls.
        so.setElevation(Math.asin(rZenith / range) * 180.0 / Math.PI);

        // atan returns values in (-π/2, π/2). The two corrections below yield azimuth in [0, 2π),
        // counted from north through east.
        double az = Math.atan(-rEast / rSouth);

        if (rSouth > 0) {
            az = Math.PI + az;
        }
        if (az < 0) {
            az = 2 * Math.PI + az;
        }

        so.setAzimuth(az * 180.0 / Math.PI);

    }

    public double elevationDegrees(Sgp4Data so) {
        // A stored value above 90 means not yet computed; one calculateRange call fills both
        // elevation and azimuth.
        if(so.getElevation() > 90.0) calculateRange(so);
        return so.getElevation();
    }

    public double azimuthDegrees(Sgp4Data so) {
        if(so.getAzimuth() > 360.0) calculateRange(so);
        return so.getAzimuth();
    }

    /*
        Returns the velocity of the observer caused by Earth rotation, in km/s,
        in Earth-centered coordinates.
    */
    private double[] earthVelocity(Sgp4Data so) {
        Instant t = so.getTimeStamp();
        double velocity[] = new double[3];
        // Surface speed from rotation; at the equator and sea level this is about 0.4651 km/s.
        double vEarth = omegaS * (radiusEarthKm + altInKm) * Math.cos(phi);
        double ang = theta(t) - 3.0 * Math.PI / 2.0;

        // Vx(theta), Vy(theta): the rotation's (-sin theta, cos theta)
        velocity[0] = vEarth * Math.cos(ang);
        velocity[1] = vEarth * Math.sin(ang);
        velocity[2] = 0.0;

        return velocity;
    }

    private double[] satelliteVelocity(Sgp4Data so) {

        double velocity[] = new double[3];
        // Converts SGP4 velocity units to km/s.
        velocity[0] = so.getXdot() * vkmpersec;
        velocity[1] = so.getYdot() * vkmpersec;
        velocity[2] = so.getZdot() * vkmpersec;

        return velocity;
    }

    /*
        Returns the component in km/s of the satellite's velocity relative to the
        rotating observer along the direction from the object to the observer.
    */
    public double relativeVelocity(Sgp4Data so) {
        double earthVel[] = earthVelocity(so);
        double satVel[] = satelliteVelocity(so);

        double relativeVel[] = new double[3];
        relativeVel[0] = satVel[0] - earthVel[0];
        relativeVel[1] = satVel[1] - earthVel[1];
        relativeVel[2] = satVel[2] - earthVel[2];

        // Now relativeVel[] contains the satellite velocity less the observer's.
        // we need to dot this with the vector between object and site
        // (to see if it is moving away or coming towards us).

        Instant t = so.getTimeStamp();

        // Vector from object to site
        double vtoObjX = getMyX(t) - radiusEarthKm * so.getX();
        double vtoObjY = getMyY(t) - radiusEarthKm * so.getY();
        double vtoObjZ = getMyZ(t) - radiusEarthKm * so.getZ();

        // The unit vector points from object to site, so a positive result means the object is
        // closing.
        double objDistance = Math.sqrt(vtoObjX * vtoObjX + vtoObjY * vtoObjY + vtoObjZ * vtoObjZ);
        // Get a unit vector in that direction

        vtoObjX /= objDistance;
        vtoObjY /= objDistance;
        vtoObjZ /= objDistance;

        // Vrel dot uobj
        double velocity = relativeVel[0] * vtoObjX + relativeVel[1] * vtoObjY + relativeVel[2] * vtoObjZ;

        return velocity;
    }
}
