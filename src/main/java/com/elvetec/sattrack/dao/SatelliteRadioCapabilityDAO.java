/*
 * Room queries over the satellite_radio_capabilities join table. They link a satellite id to
 * capability rows found by name, list the names linked to one satellite, and remove all of one
 * satellite's links. Capability rows themselves are never changed here.
 */
package com.elvetec.sattrack.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface SatelliteRadioCapabilityDAO {
    /**
     * Links the satellite to the capability of that name. An unknown name links nothing.
     */
    @Query("INSERT INTO satellite_radio_capabilities (satellite_id, radio_capability_id) " +
            "SELECT :satelliteId, id FROM radio_capabilities WHERE name = :capabilityName")
    void insertBySatelliteIdAndCapabilityName(long satelliteId, String capabilityName);

    /**
     * Returns one name for each link row of the satellite. A satellite with no links gives an
     * empty list. The inner join drops any link whose radio_capability_id matches no capability
     * row.
     */
    @Query("SELECT rc.name FROM radio_capabilities AS rc INNER JOIN satellite_radio_capabilities AS src " +
            "ON src.radio_capability_id = rc.id WHERE src.satellite_id = :satelliteId")
    List<String> getCapabilitiesBySatelliteId(Long satelliteId);

    /**
     * Deletes only link rows, never satellite or capability rows. An id with no links changes
     * nothing.
     */
    @Query("DELETE FROM satellite_radio_capabilities WHERE satellite_id = :satelliteId")
    void deleteBySatelliteId(long satelliteId);
}
