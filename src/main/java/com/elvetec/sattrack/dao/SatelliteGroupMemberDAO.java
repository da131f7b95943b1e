/*
 * Declares Room access for one membership row at a time, adding or removing one link between a
 * group id and a satellite id.
 */
package com.elvetec.sattrack.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;

import com.elvetec.sattrack.models.SatelliteGroupMember;

@Dao
public interface SatelliteGroupMemberDAO {
    @Insert
    void insert(SatelliteGroupMember satelliteGroupMember);

    @Delete
    void delete(SatelliteGroupMember satelliteGroupMember);
}
