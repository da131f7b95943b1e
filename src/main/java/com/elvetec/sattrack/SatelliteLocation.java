/*
 * Predicts the satellite's track for the next hour and returns it as a GeoJSON LineString.
 * CalculateLocation is sampled every 60 seconds, and the first computed point is also kept as the
 * initial location.
 */
package com.elvetec.sattrack;

import android.util.Log;

import com.elvetec.sattrack.models.Satellite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.Instant;

import java.util.Arrays;

import norlavel.SatElsetException;

class SatelliteLocation {
    private CalculateLocation calculateLocation;
    private double[] initialLocation = new double[3];

    SatelliteLocation(Satellite satellite) throws SatElsetException {
        calculateLocation = new CalculateLocation(satellite);
    }

    double[] getInitialLocation() { return initialLocation; }

    JSONObject getLocationsAsGeoJSON() throws JSONException {
        // Sixty rows of longitude, latitude and altitude: one sample per minute, at now plus 0 to
        // 59 minutes.
        double [][] locations = new double[60][3];
        Instant now = Instant.now();
        // Only the points that could be calculated are kept, in the first count rows.
        int count = 0;

        for (int i = 0; i < 60; i++) {
            try {
                ObjectLocation objectLocation = calculateLocation.getLocation(now);
                locations[count][0] = objectLocation.getLongitude();
                locations[count][1] = objectLocation.getLatitude();
                locations[count][2] = objectLocation.getAltitude();
                count++;
            } catch (SatElsetException e) {
                Log.d("SatelliteLocation", "Satellite exception: " + e);
            }
            // Time moves on even when a sample fails, so the kept points stay on the one-minute
            // grid.
            now = now.plusSeconds(60);
        }
        initialLocation = locations[0];
        JSONObject object = new JSONObject();
        object.put("type", "LineString");
        // copyOf keeps only the first count rows, so failed samples add no zero points to the
        // line.
        object.put("coordinates", new JSONArray(Arrays.copyOf(locations, count)));
        return object;
    }
}
