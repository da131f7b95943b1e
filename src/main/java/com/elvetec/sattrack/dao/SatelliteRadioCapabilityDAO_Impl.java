/*
 * Runs the three SatelliteRadioCapabilityDAO queries on the calling thread through
 * DBUtil.performBlocking. Each call prepares its SQL, binds its parameters by position and steps
 * the statement, then closes it in a finally block. The two writes run as non-read-only work
 * inside a transaction, and the read runs read-only without one. All of them block, so Room's
 * usual ban on main-thread queries applies unless the database allows them.
 */
package com.elvetec.sattrack.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Links satellites to radio capabilities in satellite_radio_capabilities.
 */
@SuppressWarnings({"all", "removal"})
public final class SatelliteRadioCapabilityDAO_Impl implements SatelliteRadioCapabilityDAO {
  // The database whose connections every query borrows for the length of one performBlocking call.
  private final RoomDatabase __db;

  public SatelliteRadioCapabilityDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public void insertBySatelliteIdAndCapabilityName(final long satelliteId, final String capabilityName) {
    final String _sql = "INSERT INTO satellite_radio_capabilities (satellite_id, radio_capability_id) SELECT ?, id FROM radio_capabilities WHERE name = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindLong(1, satelliteId);
        // SQL compares nothing as equal to NULL, so a null name matches no capability and inserts
        // no link. A name that matches several capability rows inserts one link for each of them.
        if (capabilityName == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindText(2, capabilityName);
        }
        // A single step runs the whole INSERT ... SELECT. The statement yields no rows to read.
        _stmt.step();
        return null;
      } finally {
        // Closing in finally releases the prepared statement even when binding or step throws.
        _stmt.close();
      }
    });
  }

  @Override
  public List<String> getCapabilitiesBySatelliteId(final Long satelliteId) {
    final String _sql = "SELECT rc.name FROM radio_capabilities AS rc INNER JOIN satellite_radio_capabilities AS src ON src.radio_capability_id = rc.id WHERE src.satellite_id = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A null id binds NULL, which matches no satellite_id, so the result is an empty list.
        if (satelliteId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindLong(1, satelliteId);
        }
        final List<String> _result = new ArrayList<String>();
        // step returns false after the last row. Each row adds its name, and a NULL name is added
        // as null.
        while (_stmt.step()) {
          _result.add(_stmt.isNull(0) ? null : _stmt.getText(0));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteBySatelliteId(final long satelliteId) {
    final String _sql = "DELETE FROM satellite_radio_capabilities WHERE satellite_id = ?";
    // The delete runs in a transaction like the insert.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindLong(1, satelliteId);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // This DAO uses only long, Long, String and List values, so it needs no type converters.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
