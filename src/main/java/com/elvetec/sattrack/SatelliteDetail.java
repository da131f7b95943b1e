package com.elvetec.sattrack;

/**
 * One row of the upcoming passes list: a pass row with the satellite's name, the icon of its
 * radio kind and the set time.
 */
class SatelliteDetail extends PassDetail {
    private String name;
    private int image;
    private String setTime;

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

    public String getSetTime() {
        return setTime;
    }

    public void setSetTime(String setTime) {
        this.setTime = setTime;
    }
}
