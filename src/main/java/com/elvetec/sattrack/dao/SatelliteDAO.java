/*
 * A Room DAO for the satellites table: it lists satellites (all, selected, or filtered by FM or
 * linear support), counts them, looks one up by name, and inserts, updates or deletes rows. Two
 * queries join or reach into the capability and group-membership tables.
 */
package com.elvetec.sattrack.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.elvetec.sattrack.models.Satellite;

import java.util.List;

@Dao
public interface SatelliteDAO {
    @Query("SELECT * FROM satellites order by name")
    List<Satellite> getSatellites();

    /**
     * Only names are returned, sorted alphabetically, and only for rows whose is_selected column
     * equals 1.
     */
    @Query(value = "SELECT name FROM satellites where is_selected = 1 order by name")
    public List<String> selectedSatellites();

    @Query(value = "SELECT count(*) FROM satellites where fm_support = 1")
    public int fmSatelliteCount();

    @Query(value = "SELECT count(*) FROM satellites where linear_support = 1")
    public int linearSatelliteCount();

    @Query(value = "SELECT count(*) FROM satellites")
    public int satelliteCount();

    @Query(value = "SELECT * FROM satellites where fm_support = 1")
    public List<Satellite> getFmSatellites();

    @Query(value = "SELECT * FROM satellites where linear_support = 1")
    public List<Satellite> getLinearSatellites();

    /**
     * Returns the distinct capability names linked to the satellite with this name, not satellite
     * names; the result is an empty list when that satellite has no capabilities.
     */
    @Query(value = "SELECT distinct c.name FROM satellites s " +
            "join satellite_radio_capabilities src on s.id = src.satellite_id " +
            "join radio_capabilities c on src.radio_capability_id = c.id " +
            "where s.name = :satelliteName")
    List<String> getCapableSatelliteNames(String satelliteName);

    /**
     * Removes every group-membership row for satellites with this name, leaving the groups and the
     * satellite rows themselves in place.
     */
    @Query(value = "delete from satellite_group_members where satellite_id in (select distinct sat.id from satellites as sat where sat.name = :satelliteName)")
    void deleteFromSatelliteGroups(String satelliteName);

    /**
     * Room returns null when no satellite has this name.
     */
    @Query(value = "select * from satellites where name = :satelliteName")
    Satellite getSatelliteByName(String satelliteName);

    @Insert
    void insert(Satellite... satellites);

    /**
     * Rows are matched by primary key, and the return value is how many rows were changed, so 0
     * means none matched.
     */
    @Update
    int update(Satellite... satellites);

    @Delete
    void delete(Satellite satellite);
}
