/*
 * Holds one beacon record: its id, a downlink frequency kept as a primitive double so it reads 0.0
 * until set, and the id of the satellite it belongs to.
 */
package com.elvetec.sattrack.models;

import java.io.Serializable;

public class RadioBeacon implements Serializable {
    private Long id;

    private double downlinkFrequency;

    private Long satelliteId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public double getDownlinkFrequency() {
        return downlinkFrequency;
    }

    public void setDownlinkFrequency(double downlinkFrequency) {
        this.downlinkFrequency = downlinkFrequency;
    }

    public Long getSatelliteId() {
        return satelliteId;
    }

    public void setSatelliteId(Long satelliteId) {
        this.satelliteId = satelliteId;
    }
}
