package com.elvetec.sattrack;

import java.util.List;

/**
 * One row of the upcoming passes list: display strings, the icon of the satellite's radio kind,
 * the sky plot points and the pass itself.
 */
class SatelliteDetail {
    private String name;
    private int image;
    private String riseTime;
    private String setTime;
    private String maxElevation;
    private List<PassDetails> passDetails;
    private OnePass pass;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getRiseTime() {
        return riseTime;
    }

    public void setRiseTime(String riseTime) {
        this.riseTime = riseTime;
    }

    public String getSetTime() {
        return setTime;
    }

    public void setSetTime(String setTime) {
        this.setTime = setTime;
    }

    public String getMaxElevation() {
        return maxElevation;
    }

    public void setMaxElevation(String maxElevation) {
        this.maxElevation = maxElevation;
    }

    public List<PassDetails> getPassDetails() {
        return passDetails;
    }

    public void setPassDetails(List<PassDetails> passDetails) {
        this.passDetails = passDetails;
    }

    public OnePass getPass() {
        return pass;
    }

    public void setPass(OnePass pass) {
        this.pass = pass;
    }
}
