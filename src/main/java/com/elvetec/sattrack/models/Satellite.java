package com.elvetec.sattrack.models;

import java.io.Serializable;
import java.util.List;

/**
 * One satellite with its two-line element set. It travels in Intents, so it is Serializable.
 * amsatNames are the names under which the AMSAT status server lists it.
 */
public class Satellite implements Serializable {
    private Long id;

    private String name;

    private String line1;

    private String line2;

    private String satelliteUrl;

    private List<String> amsatNames;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getSatelliteUrl() {
        return satelliteUrl;
    }

    public void setSatelliteUrl(String satelliteUrl) {
        this.satelliteUrl = satelliteUrl;
    }

    public List<String> getAmsatNames() {
        return amsatNames;
    }

    public void setAmsatNames(List<String> amsatNames) {
        this.amsatNames = amsatNames;
    }
}
