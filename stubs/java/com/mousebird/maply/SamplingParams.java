/*
 * Stand-in for WhirlyGlobe-Maply (a renderer): only the members that this app calls. It draws
 * nothing; it keeps what is put on the globe so that it can be read back.
 */
package com.mousebird.maply;

public class SamplingParams {
    private SphericalMercatorCoordSystem coordSystem;
    private boolean coverPoles;
    private boolean edgeMatching;
    private boolean singleLevel;
    private int minZoom;
    private int maxZoom;

    public void setCoordSystem(SphericalMercatorCoordSystem coordSystem) {
        this.coordSystem = coordSystem;
    }

    public void setCoverPoles(boolean coverPoles) {
        this.coverPoles = coverPoles;
    }

    public void setEdgeMatching(boolean edgeMatching) {
        this.edgeMatching = edgeMatching;
    }

    public void setSingleLevel(boolean singleLevel) {
        this.singleLevel = singleLevel;
    }

    public void setMinZoom(int minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }
}
