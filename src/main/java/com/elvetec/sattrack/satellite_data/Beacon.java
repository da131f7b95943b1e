/*
 * Maps one beacon from JSON: Gson fills frequency from the key named in @SerializedName, and
 * withFrequency sets it and returns this so calls can chain.
 */
package com.elvetec.sattrack.satellite_data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Beacon {

    @SerializedName("frequency")
    @Expose
    private Double frequency;

    public Double getFrequency() {
        return frequency;
    }

    public void setFrequency(Double frequency) {
        this.frequency = frequency;
    }

    public Beacon withFrequency(Double frequency) {
        this.frequency = frequency;
        return this;
    }

}
