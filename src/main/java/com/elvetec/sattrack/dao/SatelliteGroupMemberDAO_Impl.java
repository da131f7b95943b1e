/*
 * Carries out SatelliteGroupMemberDAO with two adapters built once in the constructor. Insert and
 * delete each handle one membership row inside a writable transaction. Both adapters bind the
 * group id first and the satellite id second, which matches the order of the columns in their SQL.
 * Nothing is read back, so the callers get no row counts.
 */
package com.elvetec.sattrack.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import com.elvetec.sattrack.models.SatelliteGroupMember;

import java.util.Collections;
import java.util.List;

/**
 * Maps SatelliteGroupMember to satellite_group_members, whose key is the pair of ids.
 */
@SuppressWarnings({"all", "removal"})
public final class SatelliteGroupMemberDAO_Impl implements SatelliteGroupMemberDAO {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<SatelliteGroupMember> __insertAdapterOfSatelliteGroupMember;

  private final EntityDeleteOrUpdateAdapter<SatelliteGroupMember> __deleteAdapterOfSatelliteGroupMember;

  public SatelliteGroupMemberDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfSatelliteGroupMember = new EntityInsertAdapter<SatelliteGroupMember>() {
      @Override
      protected @NonNull String createQuery() {
        // OR ABORT: inserting a row that breaks a table constraint, such as a pair already stored,
        // makes the call throw.
        return "INSERT OR ABORT INTO `satellite_group_members` (`satellite_group_id`,`satellite_id`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final SatelliteGroupMember entity) {
        // Both ids are primitives, so this never binds NULL.
        statement.bindLong(1, entity.getSatelliteGroupId());
        statement.bindLong(2, entity.getSatelliteId());
      }
    };
    this.__deleteAdapterOfSatelliteGroupMember = new EntityDeleteOrUpdateAdapter<SatelliteGroupMember>() {
      @Override
      protected @NonNull String createQuery() {
        // The row must match both ids, and a pair that is not stored deletes nothing without
        // error.
        return "DELETE FROM `satellite_group_members` WHERE `satellite_group_id` = ? AND `satellite_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final SatelliteGroupMember entity) {
        statement.bindLong(1, entity.getSatelliteGroupId());
        statement.bindLong(2, entity.getSatelliteId());
      }
    };
  }

  @Override
  public void insert(final SatelliteGroupMember satelliteGroupMember) {
    // A single link is written per call, in its own writable transaction.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfSatelliteGroupMember.insert(_connection, satelliteGroupMember);
      return null;
    });
  }

  @Override
  public void delete(final SatelliteGroupMember satelliteGroupMember) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // handle returns how many rows it deleted, and that count is dropped here.
      __deleteAdapterOfSatelliteGroupMember.handle(_connection, satelliteGroupMember);
      return null;
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converter is needed, because both columns are plain integers.
    return Collections.emptyList();
  }
}
