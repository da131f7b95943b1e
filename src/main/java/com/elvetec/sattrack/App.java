/*
 * Console driver that propagates one fixed two-line element set from an observer position, asks
 * Visibility for the passes between two instants, and prints the rise, top and set of each pass.
 * Distance, elevation, azimuth and relative speed come from EarthPerspective, are rounded to two
 * decimals, and are printed with times in the America/Denver zone.
 */
package com.elvetec.sattrack;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import norlavel.JulianDate;
import norlavel.ObjectDecayed;
import norlavel.Sgp4Data;
import norlavel.Sgp4Unit;

public class App {


    /**
     * The two lines given to Sgp4Unit.init; every App propagates this object whatever the other
     * constructor arguments are.
     */
    private static String[] ISS_DATA = new String[]{
            "1 25544U 98067A   18281.51757136  .00016717  00000-0  10270-3 0  9002",
            "2 25544  51.6416 173.9613 0003857 263.4035  96.6678 15.53810265 16130" };

    private static double radiusearthkm = 6378.135;     // xkmper
    private static double vkmpersec = radiusearthkm * 0.07436691613317341 / 60.0;
    private Sgp4Unit unit = new Sgp4Unit();
    EarthPerspective earthPerspective;
    private double longitude;
    private double latitude;
    private double altitude;
    Visibility visibility;

    /**
     * Latitude and longitude are in degrees and altitude is in metres, as EarthPerspective
     * converts them. The unit is initialized first because Visibility is handed it below.
     */
    public App(double lat, double lon, double alt, Instant firstD, Instant lastD) throws Exception {

        unit.init(ISS_DATA[0], ISS_DATA[1]);

        earthPerspective = new EarthPerspective(lat, lon, alt);

        this.longitude = lon;
        this.latitude = lat;
        this.altitude = alt;

        visibility = new Visibility(firstD, lastD, 5400, unit, earthPerspective);

    }

    private String fmt(ZonedDateTime t) {
        // The pattern has no year, so a time prints like 05.10 14:03:27.
        return t.format(DateTimeFormatter.ofPattern("dd.MM HH:mm:ss"));

    }

    private void run() throws ObjectDecayed {

        // An ObjectDecayed thrown by the search propagates out of run and main.
        List<OnePass> passes = visibility.search();

        Iterator<OnePass> i = passes.iterator();

        while(i.hasNext()) {
            OnePass op = i.next();
            // Each pass prints its three events in rise, top, set order, followed by a blank line.
            printPass(new Sgp4Data[] {op.rise, op.top, op.set});
            System.out.println();
        }
    }

    private void printPass(Sgp4Data[] datas) {

        double elevation;
        double azimuth;
        double vv;
        double distance;
        Sgp4Data so;
        ZonedDateTime t;

        for(int i = 0; i < datas.length; i++) {

            so = datas[i];

            // Two-decimal rounding: 1234.5678 becomes 123456.78, rounds to 123457, and ends as
            // 1234.57.
            distance = Math.round(earthPerspective.getDistance(so) * 100)/100.0;
            elevation = Math.round(earthPerspective.elevationDegrees(so) * 100)/100.0;
            azimuth = Math.round(earthPerspective.azimuthDegrees(so) * 100)/100.0;
            vv = Math.round(earthPerspective.relativeVelocity(so) * 100)/100.0;
            // Maps a negative azimuth into 0 to 360, so -10 becomes 350.
            if(azimuth < 0) azimuth += 360.0;

            // The zone is fixed and does not follow the observer coordinates.
            t = so.getTimeStamp().atZone(ZoneId.of("America/Denver"));

            System.out.println("at: " + fmt(t) + " distance: " + distance + " elevation: " + elevation + " azimuth: " + azimuth + " relative speed: " + vv);

        }
    }

    private void dumpData(Vector<Sgp4Data> results) {

        Enumeration<Sgp4Data> resultEnum = results.elements();


        double elevation;
        double azimuth;
        double vv;
        double distance;
        Sgp4Data so;
        ZonedDateTime t;

        while(resultEnum.hasMoreElements()) {

            so = resultEnum.nextElement();

            distance = Math.round(earthPerspective.getDistance(so) * 100)/100.0;
            elevation = Math.round(earthPerspective.elevationDegrees(so) * 100)/100.0;
            azimuth = Math.round(earthPerspective.azimuthDegrees(so) * 100)/100.0;
            vv = Math.round(earthPerspective.relativeVelocity(so) * 100)/100.0;
            if(azimuth < 0) azimuth += 360.0;

            if (elevation > 0) {
                t = so.getTimeStamp().atZone(ZoneId.of("America/Denver"));

                System.out.println("at: " + fmt(t) + " distance: " + distance + " elevation: " + elevation + " azimuth: " + azimuth + " relative speed: " + vv);
            }
        }

        Instant j = Instant.now();

        System.out.println("Julian time now: " + JulianDate.julianValue(j));
        double theta = earthPerspective.theta(j);

        double srTime = 12 * theta / Math.PI;

        int h = (int) srTime;
        int m = (int) ((srTime - h) * 60);

        System.out.println("theta: " + theta + ", srTime: " + srTime + ", h: " + h + ", m: " + m);

    }



    public static void main(String args[]) throws Exception {

        Instant firstD, lastD;

        // A three-day search window in UTC.
        firstD = Instant.parse("2018-10-05T00:00:00Z");
        lastD = Instant.parse("2018-10-08T00:00:00Z");

        // West longitude is negative, and altitude is in metres.
        App app = new App(40.0150, -105.27705, 1624.0, firstD, lastD);

        app.run();
    }
}
