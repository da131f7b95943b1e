/*
 * Opens the location screen for the ISS and waits until the globe fragment shows a vector object,
 * then stops the screen and sorts what the globe shows into markers, labels and one GeoJSON
 * collection. It checks a polygon and a 60-point line, one label at the user's place, and two
 * markers: one at the user's latitude and one at the first point of the track.
 */
package com.elvetec.sattrack;

import android.content.Intent;

import com.elvetec.sattrack.satellite_data.LocalData;
import com.mousebird.maply.GlobeController;
import com.mousebird.maply.ScreenLabel;
import com.mousebird.maply.ScreenMarker;
import com.mousebird.maply.VectorObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShowLocationActivityTest extends AppTestCase {

    @Test
    public void globeShowsGroundTrackVisibilityCircleAndBothPositions() throws Exception {
        syncSatellites();
        Intent intent = new Intent(app, ShowLocationActivity.class)
                .putExtra("sat", LocalData.satelliteMap.get("ISS")).putExtra("location", earthLocation());
        ActivityController<ShowLocationActivity> controller = Robolectric.buildActivity(ShowLocationActivity.class, intent).setup();
        SatelliteGlobeFragment fragment = (SatelliteGlobeFragment)
                controller.get().getSupportFragmentManager().findFragmentByTag("globe");
        GlobeController globe = fragment.getGlobeControl();
        // Only the vector object is waited for, so the markers and labels are read as they stand
        // at that moment.
        waitFor(() -> globe.getShownObjects().stream().anyMatch(o -> o instanceof VectorObject), 30_000);
        controller.pause().stop().destroy();

        List<ScreenMarker> markers = new ArrayList<>();
        List<ScreenLabel> labels = new ArrayList<>();
        JSONObject collection = null;
        for (Object shown : globe.getShownObjects()) {
            if (shown instanceof ScreenMarker) markers.add((ScreenMarker) shown);
            // Labels are shown as a List, hence the unchecked cast, and every list found is
            // merged.
            if (shown instanceof List) labels.addAll((List<ScreenLabel>) shown);
            // If several VectorObjects were shown, only the last one's GeoJSON would be kept.
            if (shown instanceof VectorObject) collection = ((VectorObject) shown).getGeoJSON();
        }
        assertEquals("FeatureCollection", collection.getString("type"));
        JSONArray features = collection.getJSONArray("features");
        assertEquals(2, features.length());
        // Order matters here: feature 0 must be the polygon and feature 1 the line.
        assertEquals("Polygon", features.getJSONObject(0).getJSONObject("geometry").getString("type"));
        JSONObject track = features.getJSONObject(1).getJSONObject("geometry");
        assertEquals("LineString", track.getString("type"));
        assertEquals(60, track.getJSONArray("coordinates").length());

        // The user's label and marker, and the satellite's marker at the start of its track.
        assertEquals(1, labels.size());
        assertEquals(app.getString(R.string.current_location), labels.get(0).text);
        // Screen objects hold radians, with x as longitude and y as latitude, so the test's
        // degrees are converted.
        assertEquals(Math.toRadians(LONGITUDE), labels.get(0).loc.getX(), 1e-9);
        assertEquals(Math.toRadians(LATITUDE), labels.get(0).loc.getY(), 1e-9);
        assertEquals(2, markers.size());
        // For the user's marker only latitude is checked.
        assertTrue(markers.stream().anyMatch(m -> Math.abs(m.loc.getY() - Math.toRadians(LATITUDE)) < 1e-9));
        JSONArray start = track.getJSONArray("coordinates").getJSONArray(0);
        // GeoJSON coordinates are longitude then latitude in degrees, converted here to match the
        // radian marker positions.
        double lon = Math.toRadians(start.getDouble(0)), lat = Math.toRadians(start.getDouble(1));
        assertTrue(markers.stream().anyMatch(m -> Math.abs(m.loc.getX() - lon) < 1e-9 && Math.abs(m.loc.getY() - lat) < 1e-9));
    }
}
