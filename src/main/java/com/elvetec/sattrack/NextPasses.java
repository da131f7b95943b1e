package com.elvetec.sattrack;

import android.util.Log;

import com.elvetec.sattrack.models.Satellite;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.Instant;

import norlavel.SatElsetException;
import norlavel.Sgp4Data;
import norlavel.Sgp4Unit;

/*
      This class computes predicted satellite passes over a given location for a given time.
      e.g. constructor NextPasses(20.25, 85.60, 50) --> lat 20.25, lon 85.60, alt 50
      The method getPasses() will return the passes over the given location.
      The method getPassDetails() will return the azimuth and elevation values for positions from the rise to the set of a given pass.
      e.g. passes = nextPasses.getPasses(satellite, 5);  --> compute all passes in next 5 hours
           nextPasses.getPassDetails(satellite, 18, passes.get(4));  --> compute 18 locations (azimuth and elevation values) from rise to set of pass #4
 */
class NextPasses {
    private final String TAG = "NextPasses";
    private final double latitude;
    private final double longitude;
    private final double altitude;

    NextPasses(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    /**
     * Returns the passes found from now until howManyHours ahead (e.g. 5 -> 18000 s), or null if
     * the element set cannot be parsed.
     */
    List<OnePass> getPasses(Satellite satellite, int howManyHours) {
        OnePass pass;
        List<OnePass> passList = new ArrayList<>();
        Instant startInst = Instant.now();
        Instant endInst = startInst.plusSeconds(howManyHours * 3600);
        do {
            try {
                Sgp4Unit sU = new Sgp4Unit();
                sU.init(satellite.getLine1(), satellite.getLine2());
                // mean motion is field 7 in line 2
                String[] line2Fields = satellite.getLine2().split("[ ]+");
                // Period in seconds is 86400 / revolutions per day. Example: mean motion 15.5
                // gives 5574 s. The line is split on runs of spaces.
                int satellitePeriod = (int) (86400.0 / (Float.parseFloat(line2Fields[7])));   // seconds
                final EarthPerspective ep = new EarthPerspective(latitude, longitude, altitude);
                pass = new Visibility(startInst, endInst, satellitePeriod, sU, ep).searchFirst(startInst, endInst);
                if (pass != null) {
                    passList.add(pass);
                    // The next search starts half a period after this rise, so the same pass is
                    // not found twice.
                    startInst = pass.rise.getTimeStamp().plusSeconds(satellitePeriod / 2);
                } else {
                    // With no pass found, the start moves past the end so the loop stops.
                    startInst = endInst.plusSeconds(1);
                }
            } catch (SatElsetException see) {
                Log.e(TAG, "Exception calculating passes: " + see);
                return null;
            }
        } while (startInst.isBefore(endInst));
        return passList;
    }

    List<PassDetails> getPassDetails(Satellite satellite, int howManyPoints, OnePass pass) {
        // Accepts 4 to 99 points. The list always holds exactly howManyPoints entries: rise,
        // howManyPoints - 2 computed points, then set.
        if (howManyPoints <= 3 || howManyPoints > 99) {
            Log.e(TAG, "Number of points should be greater than 3 and less than 100");
            return null;
        }
        List<PassDetails> detailsList = new ArrayList<>(); // list of positions
        try {
            Sgp4Unit sgp4Unit = new Sgp4Unit();
            sgp4Unit.init(satellite.getLine1(), satellite.getLine2());
            final EarthPerspective ep = new EarthPerspective(latitude, longitude, altitude);
            // Rise and set come from the pass as given and are not recomputed with SGP4.
            detailsList.add(new PassDetails(pass.rise.getTimeStamp(), pass.rise.getAzimuth(), pass.rise.getElevation())); // the rise, first point
            // Example: a 540000 ms pass with 10 points gives spacing 60000 ms, so the points are
            // evenly spaced from rise to set. The difference is cast to int before dividing.
            int spacing = (int) (pass.set.getTimeStamp().toEpochMilli() - pass.rise.getTimeStamp().toEpochMilli()) / (howManyPoints - 1); // spacing between points in milliseconds

            for (int i = 1; i < howManyPoints - 1; i++) {
                Instant instant = pass.rise.getTimeStamp().plusMillis(i * spacing);
                Sgp4Data data = sgp4Unit.runSgp4(instant);
                double azimuth = ep.azimuthDegrees(data);
                double elevation = ep.elevationDegrees(data);
                detailsList.add(new PassDetails(data.getTimeStamp(), azimuth, elevation));
            }
            detailsList.add(new PassDetails(pass.set.getTimeStamp(), pass.set.getAzimuth(), pass.set.getElevation())); // the set, last point
            return detailsList;
        } catch (SatElsetException see) {
            Log.e(TAG, "Exception calculating passes: " + see);
            return null;
        }
    }

}
