/*
 * Holds a satellite's radio equipment as three lists: beacons, FM transponders and linear
 * transponders. It can be stored or passed as Serializable. getRadio treats the three lists as one
 * index range, so a caller can walk all radios by position.
 */
package com.elvetec.sattrack;

import com.elvetec.sattrack.models.RadioBeacon;
import com.elvetec.sattrack.models.RadioFmTransponder;
import com.elvetec.sattrack.models.RadioLinearTransponder;

import java.io.Serializable;
import java.util.List;

class RadioDetails implements Serializable {
    private List<RadioBeacon> radioBeacons;
    private List<RadioFmTransponder> radioFmTransponders;
    private List<RadioLinearTransponder> radioLinearTransponders;

    /**
     * Indexes FM transponders first, then linear transponders, then beacons, whatever the field
     * order. Example: with 2 FM, 1 linear and 3 beacons, i 0 and 1 give FM, i 2 gives the linear
     * one, i 3 to 5 give the beacons, and i 6 or -1 gives null. All three lists must be set,
     * because their sizes are read first.
     */
    Object getRadio(int i) {
        int numberOfRadios = radioBeacons.size() + radioFmTransponders.size()
                + radioLinearTransponders.size();

        if (i < 0 || i > numberOfRadios - 1) {
            return null;
        }

        int count = 0;
        for (RadioFmTransponder rad : radioFmTransponders) {
            if (count == i) {
                return rad;
            }
            count++;
        }
        for (RadioLinearTransponder rad : radioLinearTransponders) {
            if (count == i) {
                return rad;
            }
            count++;
        }
        for (RadioBeacon rad : radioBeacons) {
            if (count == i) {
                return rad;
            }
            count++;
        }

        return null;
    }

    public List<RadioBeacon> getRadioBeacons() {
        return radioBeacons;
    }

    public void setRadioBeacons(List<RadioBeacon> radioBeacons) {
        this.radioBeacons = radioBeacons;
    }

    public List<RadioFmTransponder> getRadioFmTransponders() {
        return radioFmTransponders;
    }

    public void setRadioFmTransponders(List<RadioFmTransponder> radioFmTransponders) {
        this.radioFmTransponders = radioFmTransponders;
    }

    public List<RadioLinearTransponder> getRadioLinearTransponders() {
        return radioLinearTransponders;
    }

    public void setRadioLinearTransponders(List<RadioLinearTransponder> radioLinearTransponders) {
        this.radioLinearTransponders = radioLinearTransponders;
    }
}
