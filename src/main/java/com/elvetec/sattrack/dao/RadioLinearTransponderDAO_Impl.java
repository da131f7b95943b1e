/*
 * Maps linear transponder entities to the radio_linear_transponders table through Room. The
 * constructor builds three statement adapters (insert, delete by id, update by id) that bind an
 * entity's fields to positional parameters, and the public methods run them or inline SQL through
 * DBUtil.performBlocking. Writes use a read-write connection inside a transaction, while the
 * lookup by satellite name uses a read-only connection without one. The inverting flag is stored
 * as an integer and decoded back to a boolean, nullable fields map to SQL NULL both ways, and each
 * prepared statement is closed in a finally block.
 */
package com.elvetec.sattrack.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.elvetec.sattrack.models.RadioLinearTransponder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"all", "removal"})
public final class RadioLinearTransponderDAO_Impl implements RadioLinearTransponderDAO {
  // Database whose connections every method borrows through DBUtil.performBlocking; set once by
  // the constructor.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by insert for every entity passed in.
  private final EntityInsertAdapter<RadioLinearTransponder> __insertAdapterOfRadioLinearTransponder;

  private final EntityDeleteOrUpdateAdapter<RadioLinearTransponder> __deleteAdapterOfRadioLinearTransponder;

  private final EntityDeleteOrUpdateAdapter<RadioLinearTransponder> __updateAdapterOfRadioLinearTransponder;

  public RadioLinearTransponderDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfRadioLinearTransponder = new EntityInsertAdapter<RadioLinearTransponder>() {
      @Override
      protected @NonNull String createQuery() {
        // Eight columns bound in this order; OR ABORT makes a constraint conflict fail the
        // statement, and since insert runs in a transaction, the rows of that call are not
        // committed.
        return "INSERT OR ABORT INTO `radio_linear_transponders` (`id`,`uplink_start_frequency`,`uplink_end_frequency`,`downlink_start_frequency`,`downlink_end_frequency`,`inverting`,`uplink_offset_khz`,`satellite_id`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RadioLinearTransponder entity) {
        // A null id binds NULL; if id is the table's integer primary key, SQLite then picks the
        // new key itself.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        // The four band edges are primitive doubles, so they are always bound as numbers; nothing
        // here checks that a start frequency is below its end.
        statement.bindDouble(2, entity.getUplinkStartFrequency());
        statement.bindDouble(3, entity.getUplinkEndFrequency());
        statement.bindDouble(4, entity.getDownlinkStartFrequency());
        statement.bindDouble(5, entity.getDownlinkEndFrequency());
        // SQLite has no boolean type, so the flag is stored as an integer: true binds 1 and false
        // binds 0.
        final int _tmp = entity.isInverting() ? 1 : 0;
        statement.bindLong(6, _tmp);
        // A null offset is stored as NULL rather than 0.0, keeping "no offset" distinct from a
        // zero offset.
        if (entity.getUplinkOffsetkHz() == null) {
          statement.bindNull(7);
        } else {
          statement.bindDouble(7, entity.getUplinkOffsetkHz());
        }
        if (entity.getSatelliteId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getSatelliteId());
        }
      }
    };
    this.__deleteAdapterOfRadioLinearTransponder = new EntityDeleteOrUpdateAdapter<RadioLinearTransponder>() {
      @Override
      protected @NonNull String createQuery() {
        // Deletes match on id alone: an entity with a null id binds NULL, and id = NULL is never
        // true in SQL, so it deletes nothing.
        return "DELETE FROM `radio_linear_transponders` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RadioLinearTransponder entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfRadioLinearTransponder = new EntityDeleteOrUpdateAdapter<RadioLinearTransponder>() {
      @Override
      protected @NonNull String createQuery() {
        // The id appears twice: parameter 1 rewrites it in SET and parameter 9 picks the row in
        // WHERE; both get the same value, so the key never changes.
        return "UPDATE OR ABORT `radio_linear_transponders` SET `id` = ?,`uplink_start_frequency` = ?,`uplink_end_frequency` = ?,`downlink_start_frequency` = ?,`downlink_end_frequency` = ?,`inverting` = ?,`uplink_offset_khz` = ?,`satellite_id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RadioLinearTransponder entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindDouble(2, entity.getUplinkStartFrequency());
        statement.bindDouble(3, entity.getUplinkEndFrequency());
        statement.bindDouble(4, entity.getDownlinkStartFrequency());
        statement.bindDouble(5, entity.getDownlinkEndFrequency());
        // Same 1/0 encoding as on insert, so updated rows decode the same way when read back.
        final int _tmp = entity.isInverting() ? 1 : 0;
        statement.bindLong(6, _tmp);
        if (entity.getUplinkOffsetkHz() == null) {
          statement.bindNull(7);
        } else {
          statement.bindDouble(7, entity.getUplinkOffsetkHz());
        }
        if (entity.getSatelliteId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getSatelliteId());
        }
        // Must receive the same value as parameter 1; a null id here matches no row, so the update
        // does nothing for that entity.
        if (entity.getId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getId());
        }
      }
    };
  }

  @Override
  public void insert(final RadioLinearTransponder... subs) {
    // Arguments false, true request a read-write connection inside a transaction, so a failure on
    // any entity rolls back the whole call.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfRadioLinearTransponder.insert(_connection, subs);
      return null;
    });
  }

  @Override
  public void delete(final RadioLinearTransponder... pks) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Runs the DELETE once per entity; an entity with no matching row affects zero rows, which
      // is not an error.
      __deleteAdapterOfRadioLinearTransponder.handleMultiple(_connection, pks);
      return null;
    });
  }

  @Override
  public void update(final RadioLinearTransponder... pks) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Each entity is updated by its own id; every stored column is overwritten with the entity's
      // values.
      __updateAdapterOfRadioLinearTransponder.handleMultiple(_connection, pks);
      return null;
    });
  }

  @Override
  public List<RadioLinearTransponder> getRadioLinearTranspondersBySatName(final String satName) {
    // If several satellites share the name, transponders of all of them are returned together.
    final String _sql = "SELECT rlt.* FROM radio_linear_transponders AS rlt INNER JOIN satellites AS sat ON sat.id = rlt.satellite_id WHERE sat.name = ?";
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
        final int _columnIndexOfUplinkStartFrequency = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uplink_start_frequency");
        final int _columnIndexOfUplinkEndFrequency = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uplink_end_frequency");
        final int _columnIndexOfDownlinkStartFrequency = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "downlink_start_frequency");
        final int _columnIndexOfDownlinkEndFrequency = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "downlink_end_frequency");
        final int _columnIndexOfInverting = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "inverting");
        final int _columnIndexOfUplinkOffsetkHz = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uplink_offset_khz");
        final int _columnIndexOfSatelliteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "satellite_id");
        final List<RadioLinearTransponder> _result = new ArrayList<RadioLinearTransponder>();
        // step() returns false when rows run out; with no match the loop never runs and an empty,
        // non-null list is returned.
        while (_stmt.step()) {
          final RadioLinearTransponder _item = new RadioLinearTransponder();
          final Long _tmpId;
          // The isNull check is needed because getLong reads NULL as 0, which would turn a missing
          // id into a real-looking key 0.
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          _item.setId(_tmpId);
          final double _tmpUplinkStartFrequency;
          // No null check for the primitive band edges: a NULL value would read back as 0.0.
          _tmpUplinkStartFrequency = _stmt.getDouble(_columnIndexOfUplinkStartFrequency);
          _item.setUplinkStartFrequency(_tmpUplinkStartFrequency);
          final double _tmpUplinkEndFrequency;
          _tmpUplinkEndFrequency = _stmt.getDouble(_columnIndexOfUplinkEndFrequency);
          _item.setUplinkEndFrequency(_tmpUplinkEndFrequency);
          final double _tmpDownlinkStartFrequency;
          _tmpDownlinkStartFrequency = _stmt.getDouble(_columnIndexOfDownlinkStartFrequency);
          _item.setDownlinkStartFrequency(_tmpDownlinkStartFrequency);
          final double _tmpDownlinkEndFrequency;
          _tmpDownlinkEndFrequency = _stmt.getDouble(_columnIndexOfDownlinkEndFrequency);
          _item.setDownlinkEndFrequency(_tmpDownlinkEndFrequency);
          final boolean _tmpInverting;
          final int _tmp;
          // Any nonzero integer decodes as true, so a stored 1 or 2 gives true and only 0 gives
          // false; a NULL reads as 0 and so as false.
          _tmp = (int) (_stmt.getLong(_columnIndexOfInverting));
          _tmpInverting = _tmp != 0;
          _item.setInverting(_tmpInverting);
          final Double _tmpUplinkOffsetkHz;
          // Checked for NULL first because getDouble would read NULL as 0.0 and lose the
          // difference between no offset and a zero offset.
          if (_stmt.isNull(_columnIndexOfUplinkOffsetkHz)) {
            _tmpUplinkOffsetkHz = null;
          } else {
            _tmpUplinkOffsetkHz = _stmt.getDouble(_columnIndexOfUplinkOffsetkHz);
          }
          _item.setUplinkOffsetkHz(_tmpUplinkOffsetkHz);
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
    final String _sql = "DELETE FROM radio_linear_transponders";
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
    final String _sql = "DELETE FROM radio_linear_transponders WHERE satellite_id = ?";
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
    // No type converters are needed because the boolean is encoded inline and every other column
    // maps to a number type.
    return Collections.emptyList();
  }
}
