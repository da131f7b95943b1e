/*
 * Stand-in for WhirlyGlobe-Maply (a renderer): only the members that this app calls. It draws
 * nothing; it keeps what is put on the globe so that it can be read back.
 */
package com.mousebird.maply;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GlobeController extends BaseController implements RenderControllerInterface {
    private final Map<ComponentObject, Object> shown = new LinkedHashMap<>();
    private double[] position;

    GlobeController(View contentView) {
        super(contentView);
    }

    /** Longitude and latitude in radians, height in Earth radii, the move taking howLong s. */
    public synchronized void animatePositionGeo(double lon, double lat, double height, double howLong) {
        position = new double[] {lon, lat, height};
    }

    public ComponentObject addScreenMarker(ScreenMarker marker, MarkerInfo markerInfo, ThreadMode mode) {
        return add(marker);
    }

    public ComponentObject addScreenLabels(List<ScreenLabel> labels, LabelInfo labelInfo, ThreadMode mode) {
        return add(new ArrayList<>(labels));
    }

    public ComponentObject addVector(VectorObject vector, VectorInfo vectorInfo, ThreadMode mode) {
        return add(vector);
    }

    public synchronized void removeObject(ComponentObject object, ThreadMode mode) {
        shown.remove(object);
    }

    private synchronized ComponentObject add(Object thing) {
        ComponentObject object = new ComponentObject();
        shown.put(object, thing);
        return object;
    }

    /** Read-back: what is on the globe now, in the order it was added. */
    public synchronized List<Object> getShownObjects() {
        return new ArrayList<>(shown.values());
    }
}
