/*
 * Declares the Room queries for radio beacons: a batch insert, a lookup through the owning
 * satellite's name, and removal of every beacon of one satellite id.
 */
package com.elvetec.sattrack.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.elvetec.sattrack.models.RadioBeacon;

import java.util.List;

@Dao
public interface RadioBeaconDAO {
    @Insert
    void insert(RadioBeacon... radioBeacons);

    /**
     * The inner join drops beacons whose satellite_id is null or points at no satellite, and a
     * name that matches no satellite gives an empty list.
     */
    @Query("SELECT rb.* FROM radio_beacons AS rb INNER JOIN satellites AS sat " +
            "ON sat.id = rb.satellite_id " +
            "WHERE sat.name = :satName")
    List<RadioBeacon> getRadioBeaconsBySatName(String satName);

    @Query("DELETE FROM radio_beacons WHERE satellite_id = :satId")
    void deleteBySatelliteId(long satId);
}
