/*
 * Holds one row of a group's member list: the satellite name, which is also the key used to look
 * the satellite up, and the selected flag that the adapter updates on click.
 */
package com.elvetec.sattrack;

class GroupMemberDetail {
    private String satelliteName;

    public String getSatelliteName() {
        return satelliteName;
    }

    public void setSatelliteName(String satelliteName) {
        this.satelliteName = satelliteName;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    private Boolean isSelected;

    public GroupMemberDetail(String satName, Boolean isSelected) {
        this.satelliteName = satName;
        this.isSelected = isSelected;
    }

}
