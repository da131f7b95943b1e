/*
 * Links one satellite to one group by their two ids, held as primitive longs so neither can be
 * null; LocalData inserts one of these per satellite when it fills a group.
 */
package com.elvetec.sattrack.models;

public class SatelliteGroupMember {

    private long satelliteGroupId;
    private long satelliteId;

    public long getSatelliteGroupId() {
        return satelliteGroupId;
    }

    public void setSatelliteGroupId(long satelliteGroupId) {
        this.satelliteGroupId = satelliteGroupId;
    }

    public long getSatelliteId() {
        return satelliteId;
    }

    public void setSatelliteId(long satelliteId) {
        this.satelliteId = satelliteId;
    }

    public SatelliteGroupMember(long satelliteGroupId, long satelliteId) {
        this.satelliteGroupId = satelliteGroupId;
        this.satelliteId = satelliteId;
    }

    /**
     * Leaves both ids at 0 until the setters are called.
     */
    public SatelliteGroupMember() {

    }
}
