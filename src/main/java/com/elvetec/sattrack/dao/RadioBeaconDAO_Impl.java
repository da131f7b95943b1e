/*
 * Carries out RadioBeaconDAO on Room's database. Each public method passes a lambda to
 * DBUtil.performBlocking, whose two booleans ask for a read-only connection and for a transaction,
 * and runs the work on the calling thread. Writes ask for a writable connection inside a
 * transaction, and the read asks for a read-only one without a transaction. Each method prepares
 * its own statement and closes it in a finally block, while the insert adapter is built once and
 * reused.
 */
package com.elvetec.sattrack.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.elvetec.sattrack.models.RadioBeacon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maps RadioBeacon to radio_beacons. Bind indexes follow the column list of the insert string.
 */
@SuppressWarnings({"all", "removal"})
public final class RadioBeaconDAO_Impl implements RadioBeaconDAO {
  // The database whose connections every method borrows through performBlocking.
  private final RoomDatabase __db;

  // Built once in the constructor, so its insert string is not rebuilt for each call.
  private final EntityInsertAdapter<RadioBeacon> __insertAdapterOfRadioBeacon;

  public RadioBeaconDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfRadioBeacon = new EntityInsertAdapter<RadioBeacon>() {
      @Override
      protected @NonNull String createQuery() {
        // OR ABORT: a row that breaks a table constraint, such as an id already taken, makes the
        // insert throw instead of being skipped.
        return "INSERT OR ABORT INTO `radio_beacons` (`id`,`downlink_frequency`,`satellite_id`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RadioBeacon entity) {
        // A null id lets SQLite pick the next row id.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindDouble(2, entity.getDownlinkFrequency());
        // The satellite link is nullable and is stored as NULL when it is absent.
        if (entity.getSatelliteId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getSatelliteId());
        }
      }
    };
  }

  @Override
  public void insert(final RadioBeacon... radioBeacons) {
    // Writable and inside one transaction, so every beacon of one varargs call is written under
    // that single transaction.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfRadioBeacon.insert(_connection, radioBeacons);
      return null;
    });
  }

  @Override
  public List<RadioBeacon> getRadioBeaconsBySatName(final String satName) {
    final String _sql = "SELECT rb.* FROM radio_beacons AS rb INNER JOIN satellites AS sat ON sat.id = rb.satellite_id WHERE sat.name = ?";
    // Read-only and without a transaction, since the call runs only this one SELECT.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null name binds NULL, and since sat.name = NULL is never true, the result is an empty
        // list.
        if (satName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, satName);
        }
        // Column positions are looked up by name once, before stepping, and getColumnIndexOrThrow
        // throws if rb.* lacks one of these columns.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfDownlinkFrequency = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "downlink_frequency");
        final int _columnIndexOfSatelliteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "satellite_id");
        final List<RadioBeacon> _result = new ArrayList<RadioBeacon>();
        // Each step yields one joined row, and when no row matches the loop never runs and the
        // empty list is returned, never null.
        while (_stmt.step()) {
          final RadioBeacon _item = new RadioBeacon();
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          _item.setId(_tmpId);
          // getDouble reads a NULL frequency as 0.0, so a missing frequency cannot be told apart
          // from zero.
          _item.setDownlinkFrequency(_stmt.getDouble(_columnIndexOfDownlinkFrequency));
          final Long _tmpSatelliteId;
          if (_stmt.isNull(_columnIndexOfSatelliteId)) {
            _tmpSatelliteId = null;
          } else {
            _tmpSatelliteId = _stmt.getLong(_columnIndexOfSatelliteId);
          }
          _item.setSatelliteId(_tmpSatelliteId);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closed in finally, so the statement is released even when binding, a column lookup or a
        // step throws.
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteBySatelliteId(final long satId) {
    final String _sql = "DELETE FROM radio_beacons WHERE satellite_id = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // The id is a primitive, so NULL is never bound here, and a satellite with no beacons
        // deletes nothing without error.
        _stmt.bindLong(1, satId);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converter is needed, because every column maps to a plain long, double or null.
    return Collections.emptyList();
  }
}
