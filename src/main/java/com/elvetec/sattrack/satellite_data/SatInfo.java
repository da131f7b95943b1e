/*
 * Maps one satellite entry from JSON: Gson fills the name and four lists from the snake-case keys
 * named in @SerializedName, with beacons, FM transponders and SSB transponders mapped to their own
 * types. Each list starts null and stays null when its key is missing, so callers must check
 * before iterating. Every field has a getter, a setter and a with method that sets it and returns
 * this for chaining.
 */
package com.elvetec.sattrack.satellite_data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SatInfo {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("beacons")
    @Expose
    private List<Beacon> beacons = null;
    @SerializedName("capabilities")
    @Expose
    private List<String> capabilities = null;
    @SerializedName("ssb_transponders")
    @Expose
    private List<SsbTransponder> ssbTransponders = null;
    @SerializedName("fm_transponders")
    @Expose
    private List<FmTransponder> fmTransponders = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SatInfo withName(String name) {
        this.name = name;
        return this;
    }

    public List<Beacon> getBeacons() {
        return beacons;
    }

    /**
     * Stores the given list itself rather than a copy, as do the other list setters and with
     * methods, so later changes to that list show through this object.
     */
    public void setBeacons(List<Beacon> beacons) {
        this.beacons = beacons;
    }

    public SatInfo withBeacons(List<Beacon> beacons) {
        this.beacons = beacons;
        return this;
    }

    public List<String> getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(List<String> capabilities) {
        this.capabilities = capabilities;
    }

    public SatInfo withCapabilities(List<String> capabilities) {
        this.capabilities = capabilities;
        return this;
    }

    public List<SsbTransponder> getSsbTransponders() {
        return ssbTransponders;
    }

    public void setSsbTransponders(List<SsbTransponder> ssbTransponders) {
        this.ssbTransponders = ssbTransponders;
    }

    public SatInfo withSsbTransponders(List<SsbTransponder> ssbTransponders) {
        this.ssbTransponders = ssbTransponders;
        return this;
    }

    public List<FmTransponder> getFmTransponders() {
        return fmTransponders;
    }

    public void setFmTransponders(List<FmTransponder> fmTransponders) {
        this.fmTransponders = fmTransponders;
    }

    public SatInfo withFmTransponders(List<FmTransponder> fmTransponders) {
        this.fmTransponders = fmTransponders;
        return this;
    }

}
