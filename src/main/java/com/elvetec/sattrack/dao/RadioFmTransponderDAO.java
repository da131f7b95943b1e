/*
 * Declares the Room queries for FM transponders: batch insert, delete and update of given rows, a
 * lookup through the owning satellite's name, and two bulk deletes.
 */
package com.elvetec.sattrack.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.elvetec.sattrack.models.RadioFmTransponder;

import java.util.List;

@Dao
public interface RadioFmTransponderDAO {
    @Insert
    void insert(RadioFmTransponder... radioFmTransponders);

    /**
     * Room matches each given transponder to its row by primary key, and a row that is not stored
     * changes nothing.
     */
    @Delete
    void delete(RadioFmTransponder... radioFmTransponders);

    @Update
    void update(RadioFmTransponder... radioFmTransponders);

    /**
     * The inner join drops transponders with no matching satellite, and a name that matches no
     * satellite gives an empty list.
     */
    @Query("SELECT rft.* FROM radio_fm_transponders AS rft INNER JOIN satellites AS sat " +
            "ON sat.id = rft.satellite_id " +
            "WHERE sat.name = :satName")
    List<RadioFmTransponder> getRadioFmTranspondersBySatName(String satName);

    /**
     * Removes the transponders of every satellite at once, unlike deleteBySatelliteId below.
     */
    @Query("DELETE FROM radio_fm_transponders")
    void deleteAll();

    @Query("DELETE FROM radio_fm_transponders WHERE satellite_id = :satId")
    void deleteBySatelliteId(long satId);
}
