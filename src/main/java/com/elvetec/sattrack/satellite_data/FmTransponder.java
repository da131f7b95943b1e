/*
 * Maps one FM transponder from JSON: Gson reads the uplink_frequency and downlink_frequency keys
 * into boxed Double fields, which stay null when a key is absent. Each with method sets its field
 * and returns the same instance, so calls can chain.
 */
package com.elvetec.sattrack.satellite_data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FmTransponder {

    @SerializedName("uplink_frequency")
    @Expose
    private Double uplinkFrequency;
    @SerializedName("downlink_frequency")
    @Expose
    private Double downlinkFrequency;

    public Double getUplinkFrequency() {
        return uplinkFrequency;
    }

    public void setUplinkFrequency(Double uplinkFrequency) {
        this.uplinkFrequency = uplinkFrequency;
    }

    public FmTransponder withUplinkFrequency(Double uplinkFrequency) {
        this.uplinkFrequency = uplinkFrequency;
        return this;
    }

    public Double getDownlinkFrequency() {
        return downlinkFrequency;
    }

    public void setDownlinkFrequency(Double downlinkFrequency) {
        this.downlinkFrequency = downlinkFrequency;
    }

    public FmTransponder withDownlinkFrequency(Double downlinkFrequency) {
        this.downlinkFrequency = downlinkFrequency;
        return this;
    }

}
