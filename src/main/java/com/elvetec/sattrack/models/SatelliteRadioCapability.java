/*
 * Pairs a satellite id with a radio capability id as one Serializable link record; both are
 * primitive longs that read 0 until set through their setters.
 */
package com.elvetec.sattrack.models;

import java.io.Serializable;

public class SatelliteRadioCapability implements Serializable {
    private long satelliteId;

    private long radioCapabilityId;

    public long getSatelliteId() {
        return satelliteId;
    }

    public void setSatelliteId(long satelliteId) {
        this.satelliteId = satelliteId;
    }

    public long getRadioCapabilityId() {
        return radioCapabilityId;
    }

    public void setRadioCapabilityId(long radioCapabilityId) {
        this.radioCapabilityId = radioCapabilityId;
    }
}
