/*
 * Maps Satellite objects to and from the `satellites` table, and answers name, count and
 * membership queries that join it with the transponder, capability and group tables. The
 * constructor builds three statement adapters for insert, delete-by-id and update-by-id, and the
 * write methods hand entities to them. Each query method prepares its SQL on a connection supplied
 * by DBUtil.performBlocking, binds any argument, steps through the rows and closes the statement
 * in a finally block. Writes run as non-read-only work inside a transaction, and reads run
 * read-only without one. The amsat_names column holds one text value that Converters turns to and
 * from a list of strings.
 */
package com.elvetec.sattrack.dao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.elvetec.sattrack.models.Satellite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SatelliteDAO_Impl implements SatelliteDAO {
  /**
   * Database whose connections every method borrows through DBUtil.performBlocking. No statement
   * or connection is held between calls.
   */
  private final RoomDatabase __db;

  /**
   * Binds all six columns in table order. Placeholder n takes the nth column of the INSERT column
   * list.
   */
  private final EntityInsertAdapter<Satellite> __insertAdapterOfSatellite;

  /**
   * Binds only the id, because rows are deleted by primary key.
   */
  private final EntityDeleteOrUpdateAdapter<Satellite> __deleteAdapterOfSatellite;

  /**
   * Binds seven values: six for the SET list and the id a seventh time for the WHERE clause.
   */
  private final EntityDeleteOrUpdateAdapter<Satellite> __updateAdapterOfSatellite;

  public SatelliteDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfSatellite = new EntityInsertAdapter<Satellite>() {
      @Override
      protected @NonNull String createQuery() {
        // OR ABORT means that a row breaking a table constraint, such as an id already in use,
        // stops the statement and makes it throw instead of overwriting the row.
        return "INSERT OR ABORT INTO `satellites` (`id`,`name`,`line1`,`line2`,`satellite_url`,`amsat_names`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final Satellite entity) {
        // A null id is bound as NULL rather than as a number. Whether the database then assigns a
        // key depends on the table definition.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getLine1() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getLine1());
        }
        if (entity.getLine2() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getLine2());
        }
        if (entity.getSatelliteUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getSatelliteUrl());
        }
        // The list of AMSAT names is stored as a single text value. If the converter returns null,
        // the column is written as NULL.
        final String _tmp = Converters.fromList(entity.getAmsatNames());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, _tmp);
        }
      }
    };
    this.__deleteAdapterOfSatellite = new EntityDeleteOrUpdateAdapter<Satellite>() {
      @Override
      protected @NonNull String createQuery() {
        // Matches by id only, so the other fields of the passed entity do not affect which row is
        // removed.
        return "DELETE FROM `satellites` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final Satellite entity) {
        // With a null id the clause becomes `id = NULL`, which SQL never treats as true, so
        // nothing is deleted.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfSatellite = new EntityDeleteOrUpdateAdapter<Satellite>() {
      @Override
      protected @NonNull String createQuery() {
        // OR REPLACE means that if the new values clash with a unique constraint on another row,
        // SQLite deletes that other row and the update goes ahead. The id is both set and matched,
        // so a row keeps its key.
        return "UPDATE OR REPLACE `satellites` SET `id` = ?,`name` = ?,`line1` = ?,`line2` = ?,`satellite_url` = ?,`amsat_names` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final Satellite entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getLine1() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getLine1());
        }
        if (entity.getLine2() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getLine2());
        }
        if (entity.getSatelliteUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getSatelliteUrl());
        }
        final String _tmp = Converters.fromList(entity.getAmsatNames());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, _tmp);
        }
        // Index 7 feeds the WHERE clause, so the entity's current id chooses the row to change. A
        // null id matches no row and the update counts 0.
        if (entity.getId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getId());
        }
      }
    };
  }

  @Override
  public void insert(@NonNull final Satellite... satellites) {
    // The arguments are (database, read-only = false, in transaction = true). All entities in the
    // array are therefore written in one transaction, and a failure on any of them rolls back the
    // whole call.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfSatellite.insert(_connection, satellites);
      return null;
    });
  }

  @Override
  public void delete(final Satellite satellite) {
    // The delete runs in its own write transaction. Deleting an id that is not in the table
    // changes nothing and raises no error.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfSatellite.handle(_connection, satellite);
      return null;
    });
  }

  @Override
  public int update(@NonNull final Satellite... satellites) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // handleMultiple runs the update once per entity and returns the total number of rows
      // changed. For example, three entities of which one has an id not in the table give 2.
      int _result = __updateAdapterOfSatellite.handleMultiple(_connection, satellites);
      return _result;
    });
  }

  @Override
  public @NonNull List<Satellite> getSatellites() {
    final String _sql = "SELECT * FROM satellites";
    // Read-only with no explicit transaction, so the select cannot change data. An empty table
    // gives an empty list, not null.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up once by name before the loop and reused for every row. If
        // the result lacks a column, the lookup throws before any row is read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfLine1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "line1");
        final int _columnIndexOfLine2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "line2");
        final int _columnIndexOfSatelliteUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "satellite_url");
        final int _columnIndexOfAmsatNames = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "amsat_names");
        final List<Satellite> _result = new ArrayList<Satellite>();
        // step() moves to the next row and returns false after the last one. Every row becomes a
        // new Satellite, in whatever order SQLite returns the rows, since no ORDER BY is given.
        while (_stmt.step()) {
          final Satellite _item;
          final Long _tmpId;
          // isNull is checked first so that a NULL id becomes a null Long instead of a number.
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpLine1;
          if (_stmt.isNull(_columnIndexOfLine1)) {
            _tmpLine1 = null;
          } else {
            _tmpLine1 = _stmt.getText(_columnIndexOfLine1);
          }
          final String _tmpLine2;
          if (_stmt.isNull(_columnIndexOfLine2)) {
            _tmpLine2 = null;
          } else {
            _tmpLine2 = _stmt.getText(_columnIndexOfLine2);
          }
          final String _tmpSatelliteUrl;
          if (_stmt.isNull(_columnIndexOfSatelliteUrl)) {
            _tmpSatelliteUrl = null;
          } else {
            _tmpSatelliteUrl = _stmt.getText(_columnIndexOfSatelliteUrl);
          }
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfAmsatNames)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfAmsatNames);
          }
          final List<String> _tmpAmsatNames;
          // The converter gets the raw text, or null when the column is NULL, and its result is
          // stored on the entity unchanged.
          _tmpAmsatNames = Converters.fromString(_tmp);
          _item = new Satellite();
          _item.setId(_tmpId);
          _item.setName(_tmpName);
          _item.setLine1(_tmpLine1);
          _item.setLine2(_tmpLine2);
          _item.setSatelliteUrl(_tmpSatelliteUrl);
          _item.setAmsatNames(_tmpAmsatNames);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public @Nullable Satellite getSatelliteByName(final String name) {
    final String _sql = "SELECT * FROM satellites WHERE name = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Bind positions start at 1 in SQLite. A null name is bound as NULL, and `name = NULL`
        // matches no row, so the method then returns null.
        int _argIndex = 1;
        if (name == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, name);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfLine1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "line1");
        final int _columnIndexOfLine2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "line2");
        final int _columnIndexOfSatelliteUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "satellite_url");
        final int _columnIndexOfAmsatNames = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "amsat_names");
        final Satellite _result;
        // Only the first row that comes back is read. If several satellites share the name, the
        // one returned is whichever SQLite yields first, since the query has no ORDER BY.
        if (_stmt.step()) {
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpLine1;
          if (_stmt.isNull(_columnIndexOfLine1)) {
            _tmpLine1 = null;
          } else {
            _tmpLine1 = _stmt.getText(_columnIndexOfLine1);
          }
          final String _tmpLine2;
          if (_stmt.isNull(_columnIndexOfLine2)) {
            _tmpLine2 = null;
          } else {
            _tmpLine2 = _stmt.getText(_columnIndexOfLine2);
          }
          final String _tmpSatelliteUrl;
          if (_stmt.isNull(_columnIndexOfSatelliteUrl)) {
            _tmpSatelliteUrl = null;
          } else {
            _tmpSatelliteUrl = _stmt.getText(_columnIndexOfSatelliteUrl);
          }
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfAmsatNames)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfAmsatNames);
          }
          final List<String> _tmpAmsatNames;
          _tmpAmsatNames = Converters.fromString(_tmp);
          _result = new Satellite();
          _result.setId(_tmpId);
          _result.setName(_tmpName);
          _result.setLine1(_tmpLine1);
          _result.setLine2(_tmpLine2);
          _result.setSatelliteUrl(_tmpSatelliteUrl);
          _result.setAmsatNames(_tmpAmsatNames);
        } else {
          // No matching row gives null, which is why the method is marked @Nullable.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public @NonNull List<String> getCapableSatelliteNames(final String capability) {
    // Goes from satellite to capability through the link table and keeps the satellites whose
    // capability name equals the argument, sorted by satellite name. Because this is a join, a
    // satellite linked twice to a matching capability appears twice in the list.
    final String _sql = "SELECT s.name FROM satellites AS s INNER JOIN satellite_radio_capabilities AS src ON src.satellite_id = s.id INNER JOIN radio_capabilities AS rc on rc.id = src.radio_capability_id WHERE rc.name = ? ORDER BY s.name";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (capability == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, capability);
        }
        final List<String> _result = new ArrayList<String>();
        // Only one column is selected, so it is read at index 0 directly instead of by name
        // lookup. A NULL name becomes a null element in the list.
        while (_stmt.step()) {
          final String _item;
          if (_stmt.isNull(0)) {
            _item = null;
          } else {
            _item = _stmt.getText(0);
          }
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int satelliteCount() {
    final String _sql = "SELECT count(1) FROM satellites";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _result;
        // count(1) always returns exactly one row, even on an empty table, so the else branch is
        // only a fallback. The long count is narrowed to int with a cast.
        if (_stmt.step()) {
          final long _tmp;
          _tmp = _stmt.getLong(0);
          _result = (int) (_tmp);
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int fmSatelliteCount() {
    // EXISTS counts each satellite once, however many FM transponder rows refer to it. For
    // example, a satellite with three FM transponders adds 1 to the total, not 3.
    final String _sql = "SELECT count(1) FROM satellites AS sat WHERE EXISTS (SELECT 1 FROM radio_fm_transponders AS fm WHERE fm.satellite_id = sat.id)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _result;
        if (_stmt.step()) {
          final long _tmp;
          _tmp = _stmt.getLong(0);
          _result = (int) (_tmp);
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int linearSatelliteCount() {
    // Same counting rule as the FM count, but against the linear transponder table.
    final String _sql = "SELECT count(1) FROM satellites AS sat WHERE EXISTS (SELECT 1 FROM radio_linear_transponders AS ssb WHERE ssb.satellite_id = sat.id)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _result;
        if (_stmt.step()) {
          final long _tmp;
          _tmp = _stmt.getLong(0);
          _result = (int) (_tmp);
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public @NonNull List<Satellite> getFmSatellites() {
    // The EXISTS filter returns each qualifying satellite once, unlike a join, which would repeat
    // a satellite for each of its transponders. Rows are mapped to entities exactly as in
    // getSatellites.
    final String _sql = "SELECT * FROM satellites AS sat WHERE EXISTS (SELECT 1 FROM radio_fm_transponders AS fm WHERE fm.satellite_id = sat.id)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfLine1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "line1");
        final int _columnIndexOfLine2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "line2");
        final int _columnIndexOfSatelliteUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "satellite_url");
        final int _columnIndexOfAmsatNames = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "amsat_names");
        final List<Satellite> _result = new ArrayList<Satellite>();
        while (_stmt.step()) {
          final Satellite _item;
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpLine1;
          if (_stmt.isNull(_columnIndexOfLine1)) {
            _tmpLine1 = null;
          } else {
            _tmpLine1 = _stmt.getText(_columnIndexOfLine1);
          }
          final String _tmpLine2;
          if (_stmt.isNull(_columnIndexOfLine2)) {
            _tmpLine2 = null;
          } else {
            _tmpLine2 = _stmt.getText(_columnIndexOfLine2);
          }
          final String _tmpSatelliteUrl;
          if (_stmt.isNull(_columnIndexOfSatelliteUrl)) {
            _tmpSatelliteUrl = null;
          } else {
            _tmpSatelliteUrl = _stmt.getText(_columnIndexOfSatelliteUrl);
          }
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfAmsatNames)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfAmsatNames);
          }
          final List<String> _tmpAmsatNames;
          _tmpAmsatNames = Converters.fromString(_tmp);
          _item = new Satellite();
          _item.setId(_tmpId);
          _item.setName(_tmpName);
          _item.setLine1(_tmpLine1);
          _item.setLine2(_tmpLine2);
          _item.setSatelliteUrl(_tmpSatelliteUrl);
          _item.setAmsatNames(_tmpAmsatNames);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public @NonNull List<Satellite> getLinearSatellites() {
    // Same as getFmSatellites, but filters on the linear transponder table.
    final String _sql = "SELECT * FROM satellites AS sat WHERE EXISTS (SELECT 1 FROM radio_linear_transponders AS ssb WHERE ssb.satellite_id = sat.id)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfLine1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "line1");
        final int _columnIndexOfLine2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "line2");
        final int _columnIndexOfSatelliteUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "satellite_url");
        final int _columnIndexOfAmsatNames = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "amsat_names");
        final List<Satellite> _result = new ArrayList<Satellite>();
        while (_stmt.step()) {
          final Satellite _item;
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpLine1;
          if (_stmt.isNull(_columnIndexOfLine1)) {
            _tmpLine1 = null;
          } else {
            _tmpLine1 = _stmt.getText(_columnIndexOfLine1);
          }
          final String _tmpLine2;
          if (_stmt.isNull(_columnIndexOfLine2)) {
            _tmpLine2 = null;
          } else {
            _tmpLine2 = _stmt.getText(_columnIndexOfLine2);
          }
          final String _tmpSatelliteUrl;
          if (_stmt.isNull(_columnIndexOfSatelliteUrl)) {
            _tmpSatelliteUrl = null;
          } else {
            _tmpSatelliteUrl = _stmt.getText(_columnIndexOfSatelliteUrl);
          }
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfAmsatNames)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfAmsatNames);
          }
          final List<String> _tmpAmsatNames;
          _tmpAmsatNames = Converters.fromString(_tmp);
          _item = new Satellite();
          _item.setId(_tmpId);
          _item.setName(_tmpName);
          _item.setLine1(_tmpLine1);
          _item.setLine2(_tmpLine2);
          _item.setSatelliteUrl(_tmpSatelliteUrl);
          _item.setAmsatNames(_tmpAmsatNames);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public @NonNull List<String> selectedSatellites() {
    // Returns the names of the satellites that are members of any group whose is_selected value is
    // true, meaning non-zero in SQLite. A satellite in two selected groups is listed twice, and no
    // order is imposed.
    final String _sql = "SELECT sat.name FROM satellites AS sat   INNER JOIN satellite_group_members AS sgm ON sgm.satellite_id = sat.id   INNER JOIN satellite_groups AS sg ON sg.id = sgm.satellite_group_id   WHERE sg.is_selected";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<String> _result = new ArrayList<String>();
        while (_stmt.step()) {
          final String _item;
          if (_stmt.isNull(0)) {
            _item = null;
          } else {
            _item = _stmt.getText(0);
          }
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteFromSatelliteGroups(final String satelliteName) {
    // Removes only the membership rows, so the satellite itself and its groups stay. The scalar
    // subquery takes the first matching id. An unknown name gives NULL, which matches no row, so
    // nothing is deleted.
    final String _sql = "DELETE FROM satellite_group_members WHERE satellite_id = (SELECT id FROM satellites WHERE name = ?)";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (satelliteName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, satelliteName);
        }
        // A DELETE returns no rows, so a single step() runs it to completion and its result is not
        // needed.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Room calls this to learn which converter instances must be supplied. The list is empty because
   * Converters is called here through static methods only.
   */
  public static @NonNull List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
