/*
 * Holds one pass for display. The rise time and the maximum elevation are ready-made strings that
 * PassListAdapter shows as text, and the PassDetails list holds the points that PassView plots as
 * the sky track. Getters and setters store and return the given references without copying.
 */
package com.elvetec.sattrack;

import java.util.List;

class PassDetail {

    private String riseTime;
    private String maxElevation;
    private List<PassDetails> passDetails;
    private OnePass pass;

    public String getRiseTime() {
        return riseTime;
    }

    public void setRiseTime(String riseTime) {
        this.riseTime = riseTime;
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
