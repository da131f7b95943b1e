/*
 * Declares insert, delete, update and query operations for satellite groups and their membership
 * rows. Room builds the implementation from these annotations, and each query refers to satellites
 * and groups by name through subqueries.
 */
package com.elvetec.sattrack.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.elvetec.sattrack.models.SatelliteGroup;

import java.util.List;

@Dao
public interface SatelliteGroupDAO {

    @Insert
    public void insert(SatelliteGroup... groups);

    @Delete
    public void delete(SatelliteGroup group);

    /**
     * Returns how many rows were changed, which lets a caller detect groups that were not in the
     * table.
     */
    @Update
    public int update(SatelliteGroup... groups);

    @Transaction
    @Query("SELECT * FROM satellite_groups")
    public List<SatelliteGroup> getSatelliteGroups();

    @Transaction
    @Query("SELECT * FROM satellite_groups WHERE is_dynamic")
    public List<SatelliteGroup> getDynamicSatelliteGroups();

    @Transaction
    @Query("SELECT * FROM satellite_groups WHERE name = :groupName")
    public SatelliteGroup getSatelliteGroupByName(String groupName);

    @Transaction
    @Query("SELECT count(satellite_group_id) FROM satellite_group_members WHERE satellite_group_id = (SELECT id FROM satellite_groups WHERE name = :groupName)")
    public int getGroupMemberCountByName(String groupName);

    @Transaction
    @Query("SELECT s.name FROM satellites AS s INNER JOIN satellite_group_members AS sgm ON sgm.satellite_id = s.id WHERE sgm.satellite_group_id = (SELECT id FROM satellite_groups WHERE name = :groupName) ORDER BY s.name")
    public List<String> getSatellitesInGroup(String groupName);

    @Transaction
    @Query("SELECT sat.name FROM satellites AS sat LEFT JOIN (SELECT satellite_id FROM satellite_group_members WHERE satellite_group_id = (SELECT id FROM satellite_groups WHERE name =:groupName)) AS nsg on sat.id = nsg.satellite_id WHERE nsg.satellite_id IS NULL")
    public List<String> getSatellitesNotInGroup(String groupName);

    /**
     * Clears the memberships of the named group but leaves the group row in place.
     */
    @Query("DELETE FROM satellite_group_members WHERE satellite_group_id = (SELECT id FROM satellite_groups WHERE name = :groupName)")
    public void deleteGroupMembers(String groupName);

}
