/*
 * Declares the Room data-access contract for linear transponders: batched insert, delete and
 * update of entities, a lookup by satellite name through a join on the satellites table, and two
 * bulk deletes.
 */
package com.elvetec.sattrack.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.elvetec.sattrack.models.RadioLinearTransponder;

import java.util.List;

@Dao
public interface RadioLinearTransponderDAO {
    @Insert
    void insert(RadioLinearTransponder ...subs);

    @Delete
    void delete(RadioLinearTransponder ... pks);

    @Update
    void update(RadioLinearTransponder ... pks);

    /**
     * The inner join drops transponders without a matching satellite, and a null or unknown name
     * yields an empty list.
     */
    @Query("SELECT rlt.* FROM radio_linear_transponders AS rlt INNER JOIN satellites AS sat " +
            "ON sat.id = rlt.satellite_id " +
            "WHERE sat.name = :satName")
    List<RadioLinearTransponder> getRadioLinearTranspondersBySatName(String satName);

    @Query("DELETE FROM radio_linear_transponders")
    void deleteAll();

    @Query("DELETE FROM radio_linear_transponders WHERE satellite_id = :satId")
    void deleteBySatelliteId(long satId);
}
