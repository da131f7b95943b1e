/*
 * Reads and writes satellite groups and their membership rows on Room's database. Insert, delete
 * and update go through adapters built once in the constructor, with insert and update sharing
 * __bindGroup so both fill the same four columns in the same order. Each name-based query finds
 * its group through a scalar subquery on satellite_groups.name, binds the name with __bindName,
 * and is run by __queryGroups, __queryNames or its own method inside DBUtil.performBlocking. Every
 * statement is closed in a finally block.
 */
package com.elvetec.sattrack.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.elvetec.sattrack.models.SatelliteGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements SatelliteGroupDAO over satellite_groups and satellite_group_members. The queries
 * marked @Transaction in the interface run read-only inside a transaction. The schema has no
 * is_dynamic column: the user-made groups are those with is_system_group = 0.
 */
@SuppressWarnings({"all", "removal"})
public final class SatelliteGroupDAO_Impl implements SatelliteGroupDAO {
  // The database whose connections every method borrows through performBlocking.
  private final RoomDatabase __db;

  private final EntityInsertAdapter<SatelliteGroup> __insertAdapterOfSatelliteGroup;

  private final EntityDeleteOrUpdateAdapter<SatelliteGroup> __deleteAdapterOfSatelliteGroup;

  private final EntityDeleteOrUpdateAdapter<SatelliteGroup> __updateAdapterOfSatelliteGroup;

  public SatelliteGroupDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfSatelliteGroup = new EntityInsertAdapter<SatelliteGroup>() {
      @Override
      protected @NonNull String createQuery() {
        // A name that unq_sg_name already holds makes the insert fail.
        return "INSERT OR ABORT INTO `satellite_groups` (`id`,`name`,`is_system_group`,`is_selected`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final SatelliteGroup entity) {
        // Shares __bindGroup with the update adapter, so a column added there lands in both the
        // insert string and the update string.
        __bindGroup(statement, entity);
      }
    };
    this.__deleteAdapterOfSatelliteGroup = new EntityDeleteOrUpdateAdapter<SatelliteGroup>() {
      @Override
      protected @NonNull String createQuery() {
        return "DELETE FROM `satellite_groups` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final SatelliteGroup entity) {
        // A group never stored has a null id, which binds NULL, and since id = NULL matches no
        // row, nothing is deleted.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfSatelliteGroup = new EntityDeleteOrUpdateAdapter<SatelliteGroup>() {
      @Override
      protected @NonNull String createQuery() {
        // The id is set to the value it already has, and parameter 5 is the id that picks the row
        // in the WHERE clause.
        return "UPDATE OR ABORT `satellite_groups` SET `id` = ?,`name` = ?,`is_system_group` = ?,`is_selected` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final SatelliteGroup entity) {
        __bindGroup(statement, entity);
        // The WHERE parameter comes after the four bound by __bindGroup, and a null id updates no
        // row.
        if (entity.getId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getId());
        }
      }
    };
  }

  @Override
  public void insert(final SatelliteGroup... groups) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The whole batch runs in one writable transaction, and OR ABORT makes a constraint
      // violation, such as a duplicate name, throw out of the call.
      __insertAdapterOfSatelliteGroup.insert(_connection, groups);
      return null;
    });
  }

  @Override
  public void delete(final SatelliteGroup group) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfSatelliteGroup.handle(_connection, group);
      return null;
    });
  }

  @Override
  public int update(final SatelliteGroup... groups) {
    // handleMultiple adds up the rows changed by each group, so updating two groups where only one
    // id is stored returns 1.
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __updateAdapterOfSatelliteGroup.handleMultiple(_connection, groups);
    });
  }

  @Override
  public List<SatelliteGroup> getSatelliteGroups() {
    // This holds both system groups and user-made groups, and no parameter is bound because the
    // SQL has no '?'.
    return __queryGroups("SELECT * FROM satellite_groups", null);
  }

  @Override
  public List<SatelliteGroup> getDynamicSatelliteGroups() {
    return __queryGroups("SELECT * FROM satellite_groups WHERE is_system_group = 0", null);
  }

  /**
   * Returns null when no group has this name.
   */
  @Override
  public SatelliteGroup getSatelliteGroupByName(final String groupName) {
    // When several rows share the name, only the first row SQLite returns is used.
    final List<SatelliteGroup> _groups = __queryGroups("SELECT * FROM satellite_groups WHERE name = ?", groupName);
    return _groups.isEmpty() ? null : _groups.get(0);
  }

  @Override
  public int getGroupMemberCountByName(final String groupName) {
    // The scalar subquery gives NULL when no group has this name, and NULL matches no member row,
    // so the count is 0. Example: a group holding three satellites returns 3.
    final String _sql = "SELECT count(satellite_group_id) FROM satellite_group_members WHERE satellite_group_id = (SELECT id FROM satellite_groups WHERE name = ?)";
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        __bindName(_stmt, groupName);
        // COUNT always yields one row, and the 0 only covers a step that finds none.
        return _stmt.step() ? (int) _stmt.getLong(0) : 0;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<String> getSatellitesInGroup(final String groupName) {
    // The result is sorted by satellite name, and an unknown group name gives an empty list.
    return __queryNames("SELECT s.name FROM satellites AS s INNER JOIN satellite_group_members AS sgm ON sgm.satellite_id = s.id WHERE sgm.satellite_group_id = (SELECT id FROM satellite_groups WHERE name = ?) ORDER BY s.name", groupName);
  }

  @Override
  public List<String> getSatellitesNotInGroup(final String groupName) {
    // The LEFT JOIN with IS NULL keeps only satellites with no membership row in the named group.
    // Example: with satellites A, B and C, and B in the group, A and C come back. An unknown group
    // name returns every satellite. There is no ORDER BY, so the order is whatever SQLite returns.
    return __queryNames("SELECT sat.name FROM satellites AS sat LEFT JOIN (SELECT satellite_id FROM satellite_group_members WHERE satellite_group_id = (SELECT id FROM satellite_groups WHERE name = ?)) AS nsg on sat.id = nsg.satellite_id WHERE nsg.satellite_id IS NULL", groupName);
  }

  @Override
  public void deleteGroupMembers(final String groupName) {
    // Only the membership rows go, the group row itself stays, and an unknown name deletes
    // nothing.
    final String _sql = "DELETE FROM satellite_group_members WHERE satellite_group_id = (SELECT id FROM satellite_groups WHERE name = ?)";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        __bindName(_stmt, groupName);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Binds the four columns of a group, in the order of the insert and update strings.
   */
  private static void __bindGroup(final SQLiteStatement statement, final SatelliteGroup entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindText(2, entity.getName());
        // Booleans are stored as 1 or 0 and read back in __queryGroups as any nonzero value
        // meaning true.
        statement.bindLong(3, entity.isSystemGroup() ? 1 : 0);
        statement.bindLong(4, entity.isSelected() ? 1 : 0);
  }

  /**
   * Binds the group name to the first parameter; a null name binds NULL, which matches nothing.
   */
  private static void __bindName(final SQLiteStatement _stmt, final String groupName) {
    if (groupName == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindText(1, groupName);
    }
  }

  /**
   * Runs a SELECT * over satellite_groups, with groupName bound to its one parameter when the
   * query has one, and builds each row through the (name, isSystemGroup, isSelected) constructor.
   */
  private List<SatelliteGroup> __queryGroups(final String _sql, final String groupName) {
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (_sql.indexOf('?') >= 0) {
          __bindName(_stmt, groupName);
        }
        // Columns are found by name, so the order of the columns in SELECT * does not matter.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfIsSystemGroup = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_system_group");
        final int _columnIndexOfIsSelected = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_selected");
        final List<SatelliteGroup> _result = new ArrayList<SatelliteGroup>();
        while (_stmt.step()) {
          final SatelliteGroup _item = new SatelliteGroup(_stmt.getText(_columnIndexOfName),
              _stmt.getLong(_columnIndexOfIsSystemGroup) != 0,
              _stmt.getLong(_columnIndexOfIsSelected) != 0);
          // The id is set after construction because the constructor does not take it, and a NULL
          // id stays null.
          _item.setId(_stmt.isNull(_columnIndexOfId) ? null : _stmt.getLong(_columnIndexOfId));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Runs a query that returns satellite names, with the group name bound to its only parameter,
  // and reads column 0 of each row, turning a NULL name into a null entry. It runs read-only
  // inside a transaction.
  private List<String> __queryNames(final String _sql, final String groupName) {
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        __bindName(_stmt, groupName);
        final List<String> _result = new ArrayList<String>();
        while (_stmt.step()) {
          _result.add(_stmt.isNull(0) ? null : _stmt.getText(0));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converter is needed, because the booleans are mapped by hand to 1 and 0.
    return Collections.emptyList();
  }
}
