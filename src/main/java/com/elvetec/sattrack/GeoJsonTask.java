/*
 * Draws one satellite's ground track and visibility circle on a globe from a worker thread. run
 * builds a GeoJSON FeatureCollection from the satellite's element set, parses it into a vector
 * object, and adds it to the globe with a screen marker at the satellite's first position. The
 * vector and marker handles are static, so every task shares them: each new task removes what the
 * previous one added before it adds its own. The camera moves to the satellite only on the first
 * run after class load or after resetState.
 */
package com.elvetec.sattrack;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.elvetec.sattrack.models.Satellite;
import com.mousebird.maply.ComponentObject;
import com.mousebird.maply.GlobeController;
import com.mousebird.maply.MarkerInfo;
import com.mousebird.maply.Point2d;
import com.mousebird.maply.RenderControllerInterface;
import com.mousebird.maply.ScreenMarker;
import com.mousebird.maply.VectorInfo;
import com.mousebird.maply.VectorObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norlavel.SatElsetException;

public class GeoJsonTask extends Thread {
    private final String TAG = "GeoJsonTask";
    private final Satellite satellite;
    private final GlobeController controller;
    private final Bitmap icon;

    /**
     * Set by computePathAndCircle. addIcon treats index 0 as longitude and index 1 as latitude,
     * both in degrees.
     */
    private double[] initialLocation;

    private static boolean firstTime = true;

    private static ComponentObject gsonFeatures = null;
    private static ComponentObject markerObject = null;

    GeoJsonTask(GlobeController controller, Satellite sat, Bitmap icon) {
        this.controller = controller;
        this.satellite = sat;
        this.icon = icon;
    }

    /**
     * Drops the shared handles without removing their objects from the globe, so the next task
     * adds its vector and marker without removing anything first. It also re-arms the first-time
     * camera move.
     */
    static void resetState() {
        gsonFeatures = null;
        markerObject = null;
        firstTime = true;
    }

    /**
     * Returns the GeoJSON text for the circle plus the path. It returns an empty string when the
     * satellite location cannot be built or the JSON cannot be assembled; run passes the result on
     * in either case.
     */
    private String computePathAndCircle() {
        SatelliteLocation sl;
        try {
            sl = new SatelliteLocation(satellite);
        } catch (SatElsetException e) {
            Log.e(TAG, "SatelliteLocation creation error: " + e);
            return "";
        }
        try {
            JSONObject geoJSON = sl.getLocationsAsGeoJSON();
            initialLocation = sl.getInitialLocation();
            // The circle is centred on the first position, with arguments given in the order
            // latitude, longitude, then the third element.
            JSONObject visibility =
                    HeightCircle.getVisibilityCircle(initialLocation[1], initialLocation[0],
                            initialLocation[2]
                    );
            return GeoJsonTask.addFeatures(visibility, geoJSON);
        } catch (JSONException e) {
            Log.e(TAG, "GeoJSON create error: " + e);

            return "";
        }

    }

    private void addObjectsToGlobe(String json) {
        VectorInfo vectorInfo = new VectorInfo();
        vectorInfo.setColor(Color.RED);
        vectorInfo.setLineWidth(4.f);

        VectorObject vectorObject = new VectorObject();
        // The old vector is removed and the new one added only after a successful parse, so a
        // failed parse leaves the previous drawing in place.
        if (vectorObject.fromGeoJSON(json)) {
            if (gsonFeatures != null) {
                controller.removeObject(gsonFeatures, RenderControllerInterface.ThreadMode.ThreadAny);
            }
            gsonFeatures =
                    controller.addVector(vectorObject, vectorInfo, RenderControllerInterface.ThreadMode.ThreadAny);
            addIcon(initialLocation[0], initialLocation[1]);
            if (firstTime) {
                // Converts degrees to radians: a longitude of 90 becomes 90 × π/180 ≈ 1.5708.
                controller.animatePositionGeo(initialLocation[0] * (Math.PI / 180),
                        initialLocation[1] * (Math.PI / 180), 0.6, 1.0);
                firstTime = false;
            }
        } else {
            Log.e(TAG, "Could not create object");
        }

    }

    @Override
    public void run() {
        String geoJson = computePathAndCircle();
        addObjectsToGlobe(geoJson);
    }

    /**
     * Wraps the visibility circle and the path into a FeatureCollection, circle first. Both
     * features share one properties object with ScaleRank and LabelRank of 1, giving {type:
     * FeatureCollection, features: [circle feature, path feature]}.
     */
    private static String addFeatures(JSONObject visibility, JSONObject geoJSON) throws JSONException {

        JSONObject allFeatures = new JSONObject();
        JSONArray fArray = new JSONArray();

        JSONObject visibilityFeature = new JSONObject();
        JSONObject pathFeature = new JSONObject();

        JSONObject properties = new JSONObject();
        properties.put("ScaleRank", 1);
        properties.put("LabelRank", 1);


        visibilityFeature.put("type", "Feature");
        visibilityFeature.put("properties", properties);
        visibilityFeature.put("geometry", visibility);

        fArray.put(visibilityFeature);

        pathFeature.put("type", "Feature");
        pathFeature.put("properties", properties);
        pathFeature.put("geometry", geoJSON);

        fArray.put(pathFeature);

        allFeatures.put("type", "FeatureCollection");
        allFeatures.put("features", fArray);

        return allFeatures.toString();
    }

    private void addIcon(double lon, double lat) {
        MarkerInfo markerInfo = new MarkerInfo();
        Point2d iconSize = new Point2d(36, 36);

        ScreenMarker screenMarker = new ScreenMarker();

        screenMarker.loc = Point2d.FromDegrees(lon, lat);
        screenMarker.image = icon;
        screenMarker.size = iconSize;

        // Removing the previous marker first keeps a single satellite icon on the globe across
        // successive tasks.
        if (markerObject != null) {
            controller.removeObject(markerObject, RenderControllerInterface.ThreadMode.ThreadAny);
        }
        markerObject = controller.addScreenMarker(screenMarker,
                markerInfo,
                RenderControllerInterface.ThreadMode.ThreadAny);

    }


}
