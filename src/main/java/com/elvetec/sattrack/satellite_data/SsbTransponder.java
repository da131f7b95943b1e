/*
 * Plain model of a linear transponder whose fields Gson maps to the snake_case JSON keys named in
 * each SerializedName annotation, with Expose marking them for serialisation that filters on it.
 * Each property has a getter, a setter and a with-method that sets the value and returns the same
 * instance for chaining, as in new
 * SsbTransponder().withInverting(1).withUplinkStartFrequency(435.0). The fields are boxed, so any
 * key absent from the JSON leaves its field null.
 */
package com.elvetec.sattrack.satellite_data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SsbTransponder {

    /**
     * An Integer flag as in the feed, not a boolean; SatelliteUpdater reads the same key and
     * treats only 1 as inverting.
     */
    @SerializedName("inverting")
    @Expose
    private Integer inverting;
    @SerializedName("uplink_start_frequency")
    @Expose
    private Double uplinkStartFrequency;
    @SerializedName("uplink_end_frequency")
    @Expose
    private Double uplinkEndFrequency;
    @SerializedName("downlink_start_frequency")
    @Expose
    private Double downlinkStartFrequency;
    @SerializedName("downlink_end_frequency")
    @Expose
    private Double downlinkEndFrequency;

    public Integer getInverting() {
        return inverting;
    }

    public void setInverting(Integer inverting) {
        this.inverting = inverting;
    }

    /**
     * Mutates and returns this, so chained calls build one object rather than copies.
     */
    public SsbTransponder withInverting(Integer inverting) {
        this.inverting = inverting;
        return this;
    }

    public Double getUplinkStartFrequency() {
        return uplinkStartFrequency;
    }

    public void setUplinkStartFrequency(Double uplinkStartFrequency) {
        this.uplinkStartFrequency = uplinkStartFrequency;
    }

    public SsbTransponder withUplinkStartFrequency(Double uplinkStartFrequency) {
        this.uplinkStartFrequency = uplinkStartFrequency;
        return this;
    }

    public Double getUplinkEndFrequency() {
        return uplinkEndFrequency;
    }

    public void setUplinkEndFrequency(Double uplinkEndFrequency) {
        this.uplinkEndFrequency = uplinkEndFrequency;
    }

    public SsbTransponder withUplinkEndFrequency(Double uplinkEndFrequency) {
        this.uplinkEndFrequency = uplinkEndFrequency;
        return this;
    }

    public Double getDownlinkStartFrequency() {
        return downlinkStartFrequency;
    }

    public void setDownlinkStartFrequency(Double downlinkStartFrequency) {
        this.downlinkStartFrequency = downlinkStartFrequency;
    }

    public SsbTransponder withDownlinkStartFrequency(Double downlinkStartFrequency) {
        this.downlinkStartFrequency = downlinkStartFrequency;
        return this;
    }

    public Double getDownlinkEndFrequency() {
        return downlinkEndFrequency;
    }

    public void setDownlinkEndFrequency(Double downlinkEndFrequency) {
        this.downlinkEndFrequency = downlinkEndFrequency;
    }

    public SsbTransponder withDownlinkEndFrequency(Double downlinkEndFrequency) {
        this.downlinkEndFrequency = downlinkEndFrequency;
        return this;
    }

}
