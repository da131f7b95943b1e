package com.elvetec.sattrack.models;

/**
 * Holds a named satellite group with flags marking it as built in and as selected; the only
 * constructor takes the name and both flags and leaves the id null until setId is called.
 */
public class SatelliteGroup {
    private Long id;

    private String name;

    private boolean isSystemGroup;

    private boolean isSelected;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSystemGroup() {
        return isSystemGroup;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSystemGroup(boolean systemGroup) {
        isSystemGroup = systemGroup;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * The id stays unset here; LocalData.populateGroup gets the stored id by looking the group up
     * by name after insert, not from the inserted object.
     */
    public SatelliteGroup(String name, boolean isSystemGroup, boolean isSelected) {
        this.name = name;
        this.isSystemGroup = isSystemGroup;
        this.isSelected = isSelected;
    }
}
