/*
 * Carries out RadioCapabilityDAO by writing each given capability's name and priority as a new row
 * through one reusable insert adapter. A whole varargs call runs in one writable transaction, and
 * because the statement ignores conflicts, a duplicate row is skipped instead of stopping the rows
 * after it.
 */
package com.elvetec.sattrack.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import com.elvetec.sattrack.models.RadioCapability;

import java.util.Collections;
import java.util.List;

/**
 * Inserts radio capabilities. The id column is left to SQLite.
 */
@SuppressWarnings({"all", "removal"})
public final class RadioCapabilityDAO_Impl implements RadioCapabilityDAO {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<RadioCapability> __insertAdapterOfRadioCapability;

  public RadioCapabilityDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfRadioCapability = new EntityInsertAdapter<RadioCapability>() {
      @Override
      protected @NonNull String createQuery() {
        // OR IGNORE: a name that unq_rc_name already holds leaves the stored row as it is.
        return "INSERT OR IGNORE INTO `radio_capabilities` (`name`,`priority`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RadioCapability entity) {
        // Parameters 1 and 2 follow the column order name, priority of the insert string.
        statement.bindText(1, entity.getName());
        statement.bindLong(2, entity.getPriority());
      }
    };
  }

  @Override
  public void insert(final RadioCapability... radioCapabilities) {
    // The first boolean asks for a writable connection and the second for a transaction around the
    // whole batch.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfRadioCapability.insert(_connection, radioCapabilities);
      return null;
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converter is needed, because both columns are plain text and integer.
    return Collections.emptyList();
  }
}
