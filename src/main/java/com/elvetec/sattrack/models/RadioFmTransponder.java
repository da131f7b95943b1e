/*
 * Holds one FM transponder record: its id, uplink and downlink frequencies, an optional CTCSS
 * value and the owning satellite's id, each read and written through a getter and setter pair.
 */
package com.elvetec.sattrack.models;

import java.io.Serializable;

public class RadioFmTransponder implements Serializable {
    private Long id;

    private double uplinkFrequency;

    private double downlinkFrequency;

    /**
     * Boxed Double, unlike the two primitive frequencies, so it can be null when no value is
     * stored; unboxing a null from getCtcss into a double throws NullPointerException.
     */
    private Double ctcss;
    private Long satelliteId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public double getUplinkFrequency() {
        return uplinkFrequency;
    }

    public void setUplinkFrequency(double uplinkFrequency) {
        this.uplinkFrequency = uplinkFrequency;
    }

    public double getDownlinkFrequency() {
        return downlinkFrequency;
    }

    public void setDownlinkFrequency(double downlinkFrequency) {
        this.downlinkFrequency = downlinkFrequency;
    }

    public Double getCtcss() {
        return ctcss;
    }

    public void setCtcss(Double ctcss) {
        this.ctcss = ctcss;
    }

    public Long getSatelliteId() {
        return satelliteId;
    }

    public void setSatelliteId(Long satelliteId) {
        this.satelliteId = satelliteId;
    }
}
