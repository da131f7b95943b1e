/*
 * Maps FM transponder entities to the radio_fm_transponders table through Room. The constructor
 * builds three statement adapters (insert, delete by id, update by id) that bind an entity's
 * fields to positional parameters, and the public methods run them or inline SQL through
 * DBUtil.performBlocking. Writes use a read-write connection inside a transaction, while the
 * lookup by satellite name uses a read-only connection without one. Nullable Long and Double
 * fields map to SQL NULL in both directions, but the two frequencies are primitive doubles and
 * never NULL. Each prepared statement is closed in a finally block, so it is released even when
 * binding or stepping throws.
 */
package com.elvetec.sattrack.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.elvetec.sattrack.models.RadioFmTransponder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"all", "removal"})
public final class RadioFmTransponderDAO_Impl implements RadioFmTransponderDAO {
  // Database whose connections every method borrows through DBUtil.performBlocking; set once by
  // the constructor.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by insert for every entity passed in.
  private final EntityInsertAdapter<RadioFmTransponder> __insertAdapterOfRadioFmTransponder;

  private final EntityDeleteOrUpdateAdapter<RadioFmTransponder> __deleteAdapterOfRadioFmTransponder;

  private final EntityDeleteOrUpdateAdapter<RadioFmTransponder> __updateAdapterOfRadioFmTransponder;

  public RadioFmTransponderDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfRadioFmTransponder = new EntityInsertAdapter<RadioFmTransponder>() {
      @Override
      protected @NonNull String createQuery() {
        // OR ABORT makes a constraint conflict on any row fail with an error; because insert runs
        // inside a transaction, the rows of that call are not committed.
        return "INSERT OR ABORT INTO `radio_fm_transponders` (`id`,`uplink_frequency`,`downlink_frequency`,`ctcss`,`satellite_id`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RadioFmTransponder entity) {
        // A null id binds NULL; if id is the table's integer primary key, SQLite then picks the
        // new key itself.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        // The frequencies are primitive doubles, so they are always bound as numbers and never as
        // NULL.
        statement.bindDouble(2, entity.getUplinkFrequency());
        statement.bindDouble(3, entity.getDownlinkFrequency());
        // A null CTCSS value is stored as NULL rather than 0, so "no tone" stays distinct from a
        // zero tone.
        if (entity.getCtcss() == null) {
          statement.bindNull(4);
        } else {
          statement.bindDouble(4, entity.getCtcss());
        }
        if (entity.getSatelliteId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getSatelliteId());
        }
      }
    };
    // Deletes match on id alone: an entity with a null id binds NULL, and id = NULL is never true
    // in SQL, so it deletes nothing.
    this.__deleteAdapterOfRadioFmTransponder = new EntityDeleteOrUpdateAdapter<RadioFmTransponder>() {
      @Override
      protected @NonNull String createQuery() {
        return "DELETE FROM `radio_fm_transponders` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RadioFmTransponder entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfRadioFmTransponder = new EntityDeleteOrUpdateAdapter<RadioFmTransponder>() {
      @Override
      protected @NonNull String createQuery() {
        // The id appears twice: parameter 1 rewrites it in SET and parameter 6 picks the row in
        // WHERE; both get the same value, so the key never changes.
        return "UPDATE OR ABORT `radio_fm_transponders` SET `id` = ?,`uplink_frequency` = ?,`downlink_frequency` = ?,`ctcss` = ?,`satellite_id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RadioFmTransponder entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindDouble(2, entity.getUplinkFrequency());
        statement.bindDouble(3, entity.getDownlinkFrequency());
        if (entity.getCtcss() == null) {
          statement.bindNull(4);
        } else {
          statement.bindDouble(4, entity.getCtcss());
        }
        if (entity.getSatelliteId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getSatelliteId());
        }
        // Must receive the same value as parameter 1; a null id here matches no row, so the update
        // does nothing for that entity.
        if (entity.getId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getId());
        }
      }
    };
  }

  @Override
  public void insert(final RadioFmTransponder... radioFmTransponders) {
    // Arguments false, true request a read-write connection inside a transaction, so a failure on
    // any entity rolls back the whole call.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfRadioFmTransponder.insert(_connection, radioFmTransponders);
      return null;
    });
  }

  @Override
  public void delete(final RadioFmTransponder... radioFmTransponders) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Runs the DELETE once per entity; an entity with no matching row affects zero rows, which
      // is not an error.
      __deleteAdapterOfRadioFmTransponder.handleMultiple(_connection, radioFmTransponders);
      return null;
    });
  }

  @Override
  public void update(final RadioFmTransponder... radioFmTransponders) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Each entity is updated by its own id; fields of the stored row are all overwritten with
      // the entity's values.
      __updateAdapterOfRadioFmTransponder.handleMultiple(_connection, radioFmTransponders);
      return null;
    });
  }

  @Override
  public List<RadioFmTransponder> getRadioFmTranspondersBySatName(final String satName) {
    // The inner join drops transponders whose satellite_id is NULL or points to no satellite; if
    // several satellites share the name, rows of all of them are returned.
    final String _sql = "SELECT rft.* FROM radio_fm_transponders AS rft INNER JOIN satellites AS sat ON sat.id = rft.satellite_id WHERE sat.name = ?";
    // Arguments true, false request a read-only connection with no transaction, which suffices for
    // a single SELECT.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null name binds NULL, and sat.name = NULL is never true, so the result is an empty
        // list.
        if (satName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, satName);
        }
        // Column positions are resolved by name once, before stepping; the call throws if the
        // result set lacks any of these columns.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfUplinkFrequency = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uplink_frequency");
        final int _columnIndexOfDownlinkFrequency = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "downlink_frequency");
        final int _columnIndexOfCtcss = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ctcss");
        final int _columnIndexOfSatelliteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "satellite_id");
        final List<RadioFmTransponder> _result = new ArrayList<RadioFmTransponder>();
        // step() returns false when rows run out; with no match the loop never runs and an empty,
        // non-null list is returned.
        while (_stmt.step()) {
          final RadioFmTransponder _item = new RadioFmTransponder();
          final Long _tmpId;
          // The isNull check is needed because getLong reads NULL as 0, which would turn a missing
          // id into a real-looking key 0.
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          _item.setId(_tmpId);
          final double _tmpUplinkFrequency;
          // No null check for primitive fields: a NULL frequency would read back as 0.0.
          _tmpUplinkFrequency = _stmt.getDouble(_columnIndexOfUplinkFrequency);
          _item.setUplinkFrequency(_tmpUplinkFrequency);
          final double _tmpDownlinkFrequency;
          _tmpDownlinkFrequency = _stmt.getDouble(_columnIndexOfDownlinkFrequency);
          _item.setDownlinkFrequency(_tmpDownlinkFrequency);
          final Double _tmpCtcss;
          if (_stmt.isNull(_columnIndexOfCtcss)) {
            _tmpCtcss = null;
          } else {
            _tmpCtcss = _stmt.getDouble(_columnIndexOfCtcss);
          }
          _item.setCtcss(_tmpCtcss);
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
        // Closing in finally releases the statement even when a bind, column lookup or step
        // throws.
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteAll() {
    final String _sql = "DELETE FROM radio_fm_transponders";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A DELETE yields no rows, so a single step() runs it to completion.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteBySatelliteId(final long satId) {
    final String _sql = "DELETE FROM radio_fm_transponders WHERE satellite_id = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // satId is a primitive long, so rows whose satellite_id is NULL are never matched and stay
        // in the table.
        _stmt.bindLong(_argIndex, satId);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every column maps to a number type bound directly.
    return Collections.emptyList();
  }
}
