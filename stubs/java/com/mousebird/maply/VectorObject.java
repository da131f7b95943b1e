/*
 * Stand-in for WhirlyGlobe-Maply (a renderer): only the members that this app calls. It draws
 * nothing; it keeps what is put on the globe so that it can be read back.
 */
package com.mousebird.maply;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VectorObject {
    private JSONObject geoJSON;

    /**
     * Parses GeoJSON text: a FeatureCollection, a Feature or a geometry, with positions of at
     * least two numbers nested as deep as each geometry type asks. Answers false, and keeps
     * nothing, for anything else.
     */
    public boolean fromGeoJSON(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (!isGeoJSON(object)) return false;
            geoJSON = object;
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** Read-back: the parsed GeoJSON, or null when nothing was parsed. */
    public JSONObject getGeoJSON() {
        return geoJSON;
    }

    private static boolean isGeoJSON(JSONObject object) throws JSONException {
        String type = object.getString("type");
        switch (type) {
            case "FeatureCollection":
                JSONArray features = object.getJSONArray("features");
                for (int i = 0; i < features.length(); i++) {
                    JSONObject feature = features.getJSONObject(i);
                    if (!"Feature".equals(feature.optString("type")) || !isGeoJSON(feature)) return false;
                }
                return true;
            case "Feature":
                return object.isNull("geometry") || isGeoJSON(object.getJSONObject("geometry"));
            case "GeometryCollection":
                JSONArray geometries = object.getJSONArray("geometries");
                for (int i = 0; i < geometries.length(); i++) {
                    if (!isGeoJSON(geometries.getJSONObject(i))) return false;
                }
                return true;
            default:
                int depth = java.util.Arrays.asList("Point", "LineString", "Polygon", "MultiPolygon").indexOf(type);
                if (type.equals("MultiPoint")) depth = 1;
                if (type.equals("MultiLineString")) depth = 2;
                return depth >= 0 && isPositions(object.get("coordinates"), depth);
        }
    }

    /** depth 0: one position; each further depth: an array of the depth below. */
    private static boolean isPositions(Object value, int depth) throws JSONException {
        if (!(value instanceof JSONArray)) return false;
        JSONArray array = (JSONArray) value;
        if (depth == 0) {
            if (array.length() < 2) return false;
            for (int i = 0; i < array.length(); i++) {
                if (!(array.get(i) instanceof Number)) return false;
            }
            return true;
        }
        for (int i = 0; i < array.length(); i++) {
            if (!isPositions(array.get(i), depth - 1)) return false;
        }
        return true;
    }
}
