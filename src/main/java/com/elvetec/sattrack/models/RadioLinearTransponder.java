/*
 * Holds one linear transponder record: the uplink and downlink passbands as start and end
 * frequencies, an optional uplink offset, an inverting flag and the owning satellite's id, all
 * through getter and setter pairs.
 */
package com.elvetec.sattrack.models;

import java.io.Serializable;

public class RadioLinearTransponder implements Serializable {
    private Long id;

    /**
     * The four band edges are primitive doubles, so an unset edge reads as 0.0 rather than null,
     * and nothing in this class checks that a start lies below its end.
     */
    private double uplinkStartFrequency;
    private double uplinkEndFrequency;
    private double downlinkStartFrequency;
    private double downlinkEndFrequency;
    /**
     * Boxed Double so it can be null when no offset is stored; unboxing a null from
     * getUplinkOffsetkHz throws NullPointerException.
     */
    private Double uplinkOffsetkHz;
    /**
     * Only stored here; no method in this class maps uplink frequencies to downlink with it.
     */
    private boolean inverting;

    private Long satelliteId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public double getUplinkStartFrequency() {
        return uplinkStartFrequency;
    }

    public void setUplinkStartFrequency(double uplinkStartFrequency) {
        this.uplinkStartFrequency = uplinkStartFrequency;
    }

    public double getUplinkEndFrequency() {
        return uplinkEndFrequency;
    }

    public void setUplinkEndFrequency(double uplinkEndFrequency) {
        this.uplinkEndFrequency = uplinkEndFrequency;
    }

    public double getDownlinkStartFrequency() {
        return downlinkStartFrequency;
    }

    public void setDownlinkStartFrequency(double downlinkStartFrequency) {
        this.downlinkStartFrequency = downlinkStartFrequency;
    }

    public double getDownlinkEndFrequency() {
        return downlinkEndFrequency;
    }

    public void setDownlinkEndFrequency(double downlinkEndFrequency) {
        this.downlinkEndFrequency = downlinkEndFrequency;
    }

    public boolean isInverting() {
        return inverting;
    }

    public void setInverting(boolean inverting) {
        this.inverting = inverting;
    }

    public Double getUplinkOffsetkHz() {
        return uplinkOffsetkHz;
    }

    public void setUplinkOffsetkHz(Double uplinkOffsetkHz) {
        this.uplinkOffsetkHz = uplinkOffsetkHz;
    }

    public Long getSatelliteId() {
        return satelliteId;
    }

    public void setSatelliteId(Long satelliteId) {
        this.satelliteId = satelliteId;
    }
}
