package com.elvetec.sattrack;

import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HeightCircle {
    private static final double eRadiusKm = 6371.0;     // radius of earth in kms
    private static final double degToRadians = 0.017453292519943295;
    private static final double radsToDeg = 57.29577951308232;
    private static final double hundredDegInRad = 1.7453292519943295;
    private static final double eightyDegInRad = 1.3962634015954636;

    /*
       geoJSON is used, so the coordinates are [longitude, latitude]
     */
    static JSONObject getVisibilityCircle(double lat, double lon, double height) throws JSONException {
        // alpha comes from the triangle of Earth centre, ground point and satellite with 100 deg
        // at the ground point, i.e. 10 deg elevation. Example: height 400 km gives about 12.1 deg,
        // so coneRadius is about 1335 km.
        double alpha = getAlpha(height);
        // Border points lie on a circle of radius coneRadius in a plane P km from the centre;
        // since P^2 + coneRadius^2 = R^2, every point lies on the Earth's surface.
        double coneRadius = eRadiusKm * Math.sin(alpha);
        double P = eRadiusKm * Math.cos(alpha);
        double lonRad = lon * degToRadians;       // longitude in radians
        double latRad = lat * degToRadians;       // latitude in radians
        double eX = P * Math.cos(latRad) * Math.cos(lonRad);            // Cartesian x of location on map
        double eY = P * Math.cos(latRad) * Math.sin(lonRad);
        double eZ = P * Math.sin(latRad);

        final int BORDER_POINTS = 50;               // number of coordinates
        double[][] coords = new double[BORDER_POINTS + 1][2];
        // bias takes 50 steps over one full turn, filling indices 0..49; index 50 is kept for the
        // closing point.
        double delta = 0.12566370614359174;         // 2 * PI / BORDER_POINTS
        double bias = 0.0;

        // go around in a circle to get all the border coordinates
        for (int i = 0; i < BORDER_POINTS; i++, bias += delta) {
            double[] v = delta_vec(coneRadius, lonRad, latRad, bias);      // Cartesian coordinates of border point
            double[] temp = to_long_lat(eX + v[0], eY + v[1], eZ + v[2]);

            // Each entry is [longitude, latitude] in degrees, the order GeoJSON needs. Longitudes
            // stay within 180 degrees of the centre, so a circle over the 180 meridian is not cut.
            if (temp[0] - lon > 180) temp[0] -= 360;
            if (temp[0] - lon < -180) temp[0] += 360;
            coords[i] = temp;        // adding the longitudes and latitudes of the border points
        }

        // The last point closes the polygon, it repeats the first point
        coords[BORDER_POINTS][0] = coords[0][0];
        coords[BORDER_POINTS][1] = coords[0][1];

        JSONArray borderPoints = new JSONArray(coords);     // Coordinates of all points
        JSONArray allPoints = new JSONArray(); // holds the ring of border coordinates
        // A GeoJSON Polygon holds a list of rings; only the outer ring is given.
        allPoints.put(borderPoints);

        JSONObject polygon = new JSONObject();
        polygon.put("type", "Polygon");
        polygon.put("coordinates", allPoints);      // add points and coordinates

        return polygon;
    }

    // get the angle subtended at the centre of the earth by the horizon
    private static double getAlpha(double height) {
        // The angle at the centre is 180 - 100 - the angle at the satellite, which is 80 deg minus
        // the asin term.
        return eightyDegInRad - Math.asin(eRadiusKm * Math.sin(hundredDegInRad) / (eRadiusKm + height));
    }

    /*
      1/ Convert the X, Y, Z coordinates to longitude and latitude
      2/ geoJSON coordinates are [longitude, latitude]
     */
    private static double[] to_long_lat(double x, double y, double z) {
        // atan2 gives longitude in (-180, 180] and asin gives latitude in [-90, 90]. r is never
        // zero for points on the surface.
        double r = Math.sqrt(x * x + y * y + z * z);
        double longitude = Math.atan2(y, x);    // longitude position in Cartesian mode
        double latitude = Math.asin(z / r);      // latitude position in Cartesian mode
        // Results converted to longitude and latitude
        return new double[] { longitude * radsToDeg, latitude * radsToDeg };
    }

    /* The below is all in radians
     * The point (r cos(bias), r sin(bias), 0) is rotated about the x axis by (pi/2 - phi0),
     * then about the z axis by (theta0 + pi/2)
     */
    private static double[] delta_vec(double r, double theta_0, double phi_0, double bias) {
        // The two rotations turn the z axis into (cos lat cos lon, cos lat sin lon, sin lat), so
        // the circle is perpendicular to the direction of the location from the centre.
        double a = Math.cos(bias) * r;    // Cartesian x coordinate
        double b = Math.sin(bias) * r;    // Cartesian y coordinate
        double c = 0.0;                                 // Cartesian z cooridnate

        double temp = Math.PI / 2.0 - phi_0;
        double[] new_v = { a, b * Math.cos(temp) - c * Math.sin(temp), b * Math.sin(temp) + c * Math.cos(temp) };

        double temp1 = theta_0 + Math.PI / 2.0;
        return new double[] { new_v[0] * Math.cos(temp1) - new_v[1] * Math.sin(temp1),
                new_v[0] * Math.sin(temp1) + new_v[1] * Math.cos(temp1), new_v[2] };
    }

}
