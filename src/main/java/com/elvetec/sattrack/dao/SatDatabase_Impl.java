/*
 * Defines the SQLite schema behind SatDatabase and supplies one data-access object per table. When
 * the database opens, the delegate from createOpenDelegate creates eight entity tables with their
 * indexes plus room_master_table, switches on foreign-key enforcement for each connection, and
 * checks every table against the expected columns, keys and indexes before the app uses it.
 * createInvalidationTracker names the same eight tables so that observers are told when writes
 * change them, and clearAllTables empties them. Each DAO getter builds its implementation lazily
 * on the first call, shares that one instance afterwards, and binds it to this database.
 */
package com.elvetec.sattrack.dao;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete subclass of SatDatabase that wires the schema, change tracking and DAO implementations
 * into the Room runtime.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SatDatabase_Impl extends SatDatabase {
  // Cached DAO instances start as null and are filled in by the matching getter below. They are
  // volatile so that a thread reading a non-null value outside the lock also sees a fully
  // constructed object.
  private volatile SatelliteDAO _satelliteDAO;

  private volatile RadioCapabilityDAO _radioCapabilityDAO;

  private volatile SatelliteRadioCapabilityDAO _satelliteRadioCapabilityDAO;

  private volatile RadioBeaconDAO _radioBeaconDAO;

  private volatile RadioFmTransponderDAO _radioFmTransponderDAO;

  private volatile RadioLinearTransponderDAO _radioLinearTransponderDAO;

  private volatile SatelliteGroupDAO _satelliteGroupDAO;

  private volatile SatelliteGroupMemberDAO _satelliteGroupMemberDAO;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // The delegate carries the schema version and two identity hashes. When Room opens an existing
    // file, it compares the hash stored in room_master_table with these values to tell whether the
    // file matches this schema.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(9, "89ef84fa882ffdfcca022085804365e0", "2b7b5331c75a74186add229d298a978a") {
      // Builds the full schema on an empty file. Because every statement uses IF NOT EXISTS, a
      // repeated call leaves tables that already exist, and their rows, untouched.
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // Every column except id is nullable, so a satellite row can exist without a name, the two
        // line fields, a URL or amsat_names.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `satellites` (`id` INTEGER NOT NULL, `name` TEXT, `line1` TEXT, `line2` TEXT, `satellite_url` TEXT, `amsat_names` TEXT, PRIMARY KEY(`id`))");
        // A unique index on a nullable column still accepts any number of rows whose name is NULL,
        // because SQLite treats NULLs as distinct; only non-null names must differ.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `unq_name` ON `satellites` (`name`)");
        // Here, unlike in satellites, name is NOT NULL, so the unique index unq_rc_name rules out
        // both missing and duplicate capability names.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `radio_capabilities` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `priority` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `unq_rc_name` ON `radio_capabilities` (`name`)");
        // The composite primary key lets each satellite and capability pair appear once. With NO
        // ACTION on both foreign keys and enforcement switched on in onOpen, deleting a satellite
        // or capability that still has join rows fails instead of cascading.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `satellite_radio_capabilities` (`satellite_id` INTEGER NOT NULL, `radio_capability_id` INTEGER NOT NULL, PRIMARY KEY(`satellite_id`, `radio_capability_id`), FOREIGN KEY(`satellite_id`) REFERENCES `satellites`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`radio_capability_id`) REFERENCES `radio_capabilities`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Each foreign-key column gets its own index, so lookups from either side, and the checks
        // SQLite runs when a parent row is deleted, can use an index instead of scanning this
        // table.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `idx_satellite_id` ON `satellite_radio_capabilities` (`satellite_id`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `idx_radio_capability_id` ON `satellite_radio_capabilities` (`radio_capability_id`)");
        // The id column is INTEGER PRIMARY KEY without NOT NULL, which makes it an alias of the
        // rowid. Inserting NULL gets a fresh id, usually one above the current maximum: after rows
        // 1 to 7, the next row gets 8.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `radio_beacons` (`id` INTEGER, `downlink_frequency` REAL NOT NULL, `satellite_id` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`satellite_id`) REFERENCES `satellites`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `idx_radio_beacons_satellite_id` ON `radio_beacons` (`satellite_id`)");
        // Both frequencies are required, while ctcss may be NULL. Each transponder must point at
        // an existing satellite once foreign keys are enforced.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `radio_fm_transponders` (`id` INTEGER, `uplink_frequency` REAL NOT NULL, `downlink_frequency` REAL NOT NULL, `ctcss` REAL, `satellite_id` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`satellite_id`) REFERENCES `satellites`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `idx_radio_fm_transponders_satellite_id` ON `radio_fm_transponders` (`satellite_id`)");
        // Four frequency bounds and inverting are required, and uplink_offset_khz may be NULL. As
        // in the other child tables, the id is assigned by SQLite when it is inserted as NULL.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `radio_linear_transponders` (`id` INTEGER, `uplink_start_frequency` REAL NOT NULL, `uplink_end_frequency` REAL NOT NULL, `downlink_start_frequency` REAL NOT NULL, `downlink_end_frequency` REAL NOT NULL, `inverting` INTEGER NOT NULL, `uplink_offset_khz` REAL, `satellite_id` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`satellite_id`) REFERENCES `satellites`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `idx_radio_linear_transponders_satellite_id` ON `radio_linear_transponders` (`satellite_id`)");
        // Group names must be present and unique, and both flag columns are NOT NULL, so every
        // insert must supply them.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `satellite_groups` (`id` INTEGER, `name` TEXT NOT NULL, `is_system_group` INTEGER NOT NULL, `is_selected` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `unq_sg_name` ON `satellite_groups` (`name`)");
        // Membership rows pair a group with a satellite once each. Both foreign keys block
        // deleting a group or satellite that still has members.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `satellite_group_members` (`satellite_group_id` INTEGER NOT NULL, `satellite_id` INTEGER NOT NULL, PRIMARY KEY(`satellite_group_id`, `satellite_id`), FOREIGN KEY(`satellite_id`) REFERENCES `satellites`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`satellite_group_id`) REFERENCES `satellite_groups`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `sg_member_satellite_group_id` ON `satellite_group_members` (`satellite_group_id`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `sg_member_satellite_id` ON `satellite_group_members` (`satellite_id`)");
        // room_master_table holds the schema identity hash that is checked on later opens.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites any earlier row with the same key, so after creation the
        // stored hash always equals the one given to the delegate.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '89ef84fa882ffdfcca022085804365e0')");
      }

      // Drops the eight entity tables but not room_master_table, whose row createAllTables
      // overwrites when the schema is rebuilt.
      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `satellites`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `radio_capabilities`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `satellite_radio_capabilities`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `radio_beacons`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `radio_fm_transponders`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `radio_linear_transponders`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `satellite_groups`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `satellite_group_members`");
      }

      // No seed rows are inserted when the database is first created; all tables start empty.
      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "PRAGMA foreign_keys = ON");
        SatDatabase_Impl.this.internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Removes any FTS synchronisation triggers before migrations alter tables, so that they
        // don't fire against changed table shapes.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      // Nothing is done after a migration completes; the schema check below still runs on the
      // migrated tables.
      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      // For each table in creation order, builds the expected description, reads the real one from
      // the connection and compares them. The first table that differs ends the check with a
      // failure message, and success needs all eight tables to match.
      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Column arguments are the name, type affinity, not-null flag, position in the primary key
        // (0 for none), default value and origin. For example, id is "INTEGER", not null and at
        // key position 1, matching PRIMARY KEY(`id`) above.
        final Map<String, TableInfo.Column> _columnsSatellites = new HashMap<String, TableInfo.Column>(6);
        _columnsSatellites.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSatellites.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSatellites.put("line1", new TableInfo.Column("line1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSatellites.put("line2", new TableInfo.Column("line2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSatellites.put("satellite_url", new TableInfo.Column("satellite_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSatellites.put("amsat_names", new TableInfo.Column("amsat_names", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty set means the table found on disk must also declare no foreign keys for the
        // comparison to succeed.
        final Set<TableInfo.ForeignKey> _foreignKeysSatellites = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesSatellites = new HashSet<TableInfo.Index>(1);
        // Index arguments are the name, uniqueness, indexed columns and their sort orders.
        // unq_name is unique over name in ascending order, as created above.
        _indicesSatellites.add(new TableInfo.Index("unq_name", true, Arrays.asList("name"), Arrays.asList("ASC")));
        final TableInfo _infoSatellites = new TableInfo("satellites", _columnsSatellites, _foreignKeysSatellites, _indicesSatellites);
        // Reads the actual columns, foreign keys and indexes of the named table from the open
        // connection.
        final TableInfo _existingSatellites = TableInfo.read(connection, "satellites");
        // Equality covers columns, foreign keys and indexes. For example, a satellites table whose
        // columns match but that lacks unq_name still fails here.
        if (!_infoSatellites.equals(_existingSatellites)) {
          // The message names the table and its model class, then prints the expected and the
          // found description one after the other, so the difference can be read off directly.
          return new RoomOpenDelegate.ValidationResult(false, "satellites(com.elvetec.sattrack.models.Satellite).\n"
                  + " Expected:\n" + _infoSatellites + "\n"
                  + " Found:\n" + _existingSatellites);
        }
        final Map<String, TableInfo.Column> _columnsRadioCapabilities = new HashMap<String, TableInfo.Column>(3);
        _columnsRadioCapabilities.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // name is checked as not null here, matching the NOT NULL in the CREATE statement. A table
        // built with a nullable name would fail validation.
        _columnsRadioCapabilities.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioCapabilities.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysRadioCapabilities = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesRadioCapabilities = new HashSet<TableInfo.Index>(1);
        _indicesRadioCapabilities.add(new TableInfo.Index("unq_rc_name", true, Arrays.asList("name"), Arrays.asList("ASC")));
        final TableInfo _infoRadioCapabilities = new TableInfo("radio_capabilities", _columnsRadioCapabilities, _foreignKeysRadioCapabilities, _indicesRadioCapabilities);
        final TableInfo _existingRadioCapabilities = TableInfo.read(connection, "radio_capabilities");
        if (!_infoRadioCapabilities.equals(_existingRadioCapabilities)) {
          return new RoomOpenDelegate.ValidationResult(false, "radio_capabilities(com.elvetec.sattrack.models.RadioCapability).\n"
                  + " Expected:\n" + _infoRadioCapabilities + "\n"
                  + " Found:\n" + _existingRadioCapabilities);
        }
        final Map<String, TableInfo.Column> _columnsSatelliteRadioCapabilities = new HashMap<String, TableInfo.Column>(2);
        // Key positions 1 and 2 encode the column order of PRIMARY KEY(`satellite_id`,
        // `radio_capability_id`). Swapping them in the table definition would make validation
        // fail.
        _columnsSatelliteRadioCapabilities.put("satellite_id", new TableInfo.Column("satellite_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSatelliteRadioCapabilities.put("radio_capability_id", new TableInfo.Column("radio_capability_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysSatelliteRadioCapabilities = new HashSet<TableInfo.ForeignKey>(2);
        // ForeignKey arguments are the referenced table, the on-delete action, the on-update
        // action, the local columns and the referenced columns. Both actions are NO ACTION, as
        // declared in the CREATE statement.
        _foreignKeysSatelliteRadioCapabilities.add(new TableInfo.ForeignKey("satellites", "NO ACTION", "NO ACTION", Arrays.asList("satellite_id"), Arrays.asList("id")));
        _foreignKeysSatelliteRadioCapabilities.add(new TableInfo.ForeignKey("radio_capabilities", "NO ACTION", "NO ACTION", Arrays.asList("radio_capability_id"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesSatelliteRadioCapabilities = new HashSet<TableInfo.Index>(2);
        _indicesSatelliteRadioCapabilities.add(new TableInfo.Index("idx_satellite_id", false, Arrays.asList("satellite_id"), Arrays.asList("ASC")));
        _indicesSatelliteRadioCapabilities.add(new TableInfo.Index("idx_radio_capability_id", false, Arrays.asList("radio_capability_id"), Arrays.asList("ASC")));
        final TableInfo _infoSatelliteRadioCapabilities = new TableInfo("satellite_radio_capabilities", _columnsSatelliteRadioCapabilities, _foreignKeysSatelliteRadioCapabilities, _indicesSatelliteRadioCapabilities);
        final TableInfo _existingSatelliteRadioCapabilities = TableInfo.read(connection, "satellite_radio_capabilities");
        if (!_infoSatelliteRadioCapabilities.equals(_existingSatelliteRadioCapabilities)) {
          return new RoomOpenDelegate.ValidationResult(false, "satellite_radio_capabilities(com.elvetec.sattrack.models.SatelliteRadioCapability).\n"
                  + " Expected:\n" + _infoSatelliteRadioCapabilities + "\n"
                  + " Found:\n" + _existingSatelliteRadioCapabilities);
        }
        final Map<String, TableInfo.Column> _columnsRadioBeacons = new HashMap<String, TableInfo.Column>(3);
        // The id is expected to be nullable yet at key position 1. This matches the rowid-alias
        // column that lets SQLite assign beacon ids.
        _columnsRadioBeacons.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioBeacons.put("downlink_frequency", new TableInfo.Column("downlink_frequency", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioBeacons.put("satellite_id", new TableInfo.Column("satellite_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysRadioBeacons = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRadioBeacons.add(new TableInfo.ForeignKey("satellites", "NO ACTION", "NO ACTION", Arrays.asList("satellite_id"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesRadioBeacons = new HashSet<TableInfo.Index>(1);
        _indicesRadioBeacons.add(new TableInfo.Index("idx_radio_beacons_satellite_id", false, Arrays.asList("satellite_id"), Arrays.asList("ASC")));
        final TableInfo _infoRadioBeacons = new TableInfo("radio_beacons", _columnsRadioBeacons, _foreignKeysRadioBeacons, _indicesRadioBeacons);
        final TableInfo _existingRadioBeacons = TableInfo.read(connection, "radio_beacons");
        if (!_infoRadioBeacons.equals(_existingRadioBeacons)) {
          return new RoomOpenDelegate.ValidationResult(false, "radio_beacons(com.elvetec.sattrack.models.RadioBeacon).\n"
                  + " Expected:\n" + _infoRadioBeacons + "\n"
                  + " Found:\n" + _existingRadioBeacons);
        }
        final Map<String, TableInfo.Column> _columnsRadioFmTransponders = new HashMap<String, TableInfo.Column>(5);
        _columnsRadioFmTransponders.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioFmTransponders.put("uplink_frequency", new TableInfo.Column("uplink_frequency", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioFmTransponders.put("downlink_frequency", new TableInfo.Column("downlink_frequency", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // ctcss is the only optional field of an FM transponder, and validation requires it to
        // stay nullable.
        _columnsRadioFmTransponders.put("ctcss", new TableInfo.Column("ctcss", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioFmTransponders.put("satellite_id", new TableInfo.Column("satellite_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysRadioFmTransponders = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRadioFmTransponders.add(new TableInfo.ForeignKey("satellites", "NO ACTION", "NO ACTION", Arrays.asList("satellite_id"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesRadioFmTransponders = new HashSet<TableInfo.Index>(1);
        _indicesRadioFmTransponders.add(new TableInfo.Index("idx_radio_fm_transponders_satellite_id", false, Arrays.asList("satellite_id"), Arrays.asList("ASC")));
        final TableInfo _infoRadioFmTransponders = new TableInfo("radio_fm_transponders", _columnsRadioFmTransponders, _foreignKeysRadioFmTransponders, _indicesRadioFmTransponders);
        final TableInfo _existingRadioFmTransponders = TableInfo.read(connection, "radio_fm_transponders");
        if (!_infoRadioFmTransponders.equals(_existingRadioFmTransponders)) {
          return new RoomOpenDelegate.ValidationResult(false, "radio_fm_transponders(com.elvetec.sattrack.models.RadioFmTransponder).\n"
                  + " Expected:\n" + _infoRadioFmTransponders + "\n"
                  + " Found:\n" + _existingRadioFmTransponders);
        }
        // A capacity of 8 covers the eight linear-transponder columns checked below.
        final Map<String, TableInfo.Column> _columnsRadioLinearTransponders = new HashMap<String, TableInfo.Column>(8);
        _columnsRadioLinearTransponders.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioLinearTransponders.put("uplink_start_frequency", new TableInfo.Column("uplink_start_frequency", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioLinearTransponders.put("uplink_end_frequency", new TableInfo.Column("uplink_end_frequency", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioLinearTransponders.put("downlink_start_frequency", new TableInfo.Column("downlink_start_frequency", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioLinearTransponders.put("downlink_end_frequency", new TableInfo.Column("downlink_end_frequency", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioLinearTransponders.put("inverting", new TableInfo.Column("inverting", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // uplink_offset_khz is the only nullable field besides id, and a NOT NULL column on disk
        // would fail this check.
        _columnsRadioLinearTransponders.put("uplink_offset_khz", new TableInfo.Column("uplink_offset_khz", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioLinearTransponders.put("satellite_id", new TableInfo.Column("satellite_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysRadioLinearTransponders = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRadioLinearTransponders.add(new TableInfo.ForeignKey("satellites", "NO ACTION", "NO ACTION", Arrays.asList("satellite_id"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesRadioLinearTransponders = new HashSet<TableInfo.Index>(1);
        _indicesRadioLinearTransponders.add(new TableInfo.Index("idx_radio_linear_transponders_satellite_id", false, Arrays.asList("satellite_id"), Arrays.asList("ASC")));
        final TableInfo _infoRadioLinearTransponders = new TableInfo("radio_linear_transponders", _columnsRadioLinearTransponders, _foreignKeysRadioLinearTransponders, _indicesRadioLinearTransponders);
        final TableInfo _existingRadioLinearTransponders = TableInfo.read(connection, "radio_linear_transponders");
        if (!_infoRadioLinearTransponders.equals(_existingRadioLinearTransponders)) {
          return new RoomOpenDelegate.ValidationResult(false, "radio_linear_transponders(com.elvetec.sattrack.models.RadioLinearTransponder).\n"
                  + " Expected:\n" + _infoRadioLinearTransponders + "\n"
                  + " Found:\n" + _existingRadioLinearTransponders);
        }
        final Map<String, TableInfo.Column> _columnsSatelliteGroups = new HashMap<String, TableInfo.Column>(4);
        // As in the other tables with SQLite-assigned ids, the group id is nullable with key
        // position 1.
        _columnsSatelliteGroups.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSatelliteGroups.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSatelliteGroups.put("is_system_group", new TableInfo.Column("is_system_group", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSatelliteGroups.put("is_selected", new TableInfo.Column("is_selected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysSatelliteGroups = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesSatelliteGroups = new HashSet<TableInfo.Index>(1);
        // The unique index on group names must exist on disk for validation to succeed; duplicate
        // group names are rejected by SQLite.
        _indicesSatelliteGroups.add(new TableInfo.Index("unq_sg_name", true, Arrays.asList("name"), Arrays.asList("ASC")));
        final TableInfo _infoSatelliteGroups = new TableInfo("satellite_groups", _columnsSatelliteGroups, _foreignKeysSatelliteGroups, _indicesSatelliteGroups);
        final TableInfo _existingSatelliteGroups = TableInfo.read(connection, "satellite_groups");
        if (!_infoSatelliteGroups.equals(_existingSatelliteGroups)) {
          return new RoomOpenDelegate.ValidationResult(false, "satellite_groups(com.elvetec.sattrack.models.SatelliteGroup).\n"
                  + " Expected:\n" + _infoSatelliteGroups + "\n"
                  + " Found:\n" + _existingSatelliteGroups);
        }
        final Map<String, TableInfo.Column> _columnsSatelliteGroupMembers = new HashMap<String, TableInfo.Column>(2);
        // Key positions put satellite_group_id first and satellite_id second, matching the PRIMARY
        // KEY clause of satellite_group_members.
        _columnsSatelliteGroupMembers.put("satellite_group_id", new TableInfo.Column("satellite_group_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSatelliteGroupMembers.put("satellite_id", new TableInfo.Column("satellite_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysSatelliteGroupMembers = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysSatelliteGroupMembers.add(new TableInfo.ForeignKey("satellites", "NO ACTION", "NO ACTION", Arrays.asList("satellite_id"), Arrays.asList("id")));
        // Membership references both satellites and satellite_groups, so the table found on disk
        // must declare exactly these two foreign keys.
        _foreignKeysSatelliteGroupMembers.add(new TableInfo.ForeignKey("satellite_groups", "NO ACTION", "NO ACTION", Arrays.asList("satellite_group_id"), Arrays.asList("id")));
        final Set<TableInfo.Index> _indicesSatelliteGroupMembers = new HashSet<TableInfo.Index>(2);
        _indicesSatelliteGroupMembers.add(new TableInfo.Index("sg_member_satellite_group_id", false, Arrays.asList("satellite_group_id"), Arrays.asList("ASC")));
        _indicesSatelliteGroupMembers.add(new TableInfo.Index("sg_member_satellite_id", false, Arrays.asList("satellite_id"), Arrays.asList("ASC")));
        final TableInfo _infoSatelliteGroupMembers = new TableInfo("satellite_group_members", _columnsSatelliteGroupMembers, _foreignKeysSatelliteGroupMembers, _indicesSatelliteGroupMembers);
        final TableInfo _existingSatelliteGroupMembers = TableInfo.read(connection, "satellite_group_members");
        if (!_infoSatelliteGroupMembers.equals(_existingSatelliteGroupMembers)) {
          return new RoomOpenDelegate.ValidationResult(false, "satellite_group_members(com.elvetec.sattrack.models.SatelliteGroupMember).\n"
                  + " Expected:\n" + _infoSatelliteGroupMembers + "\n"
                  + " Found:\n" + _existingSatelliteGroupMembers);
        }
        // Reached only when all eight tables match their expected descriptions, so no message is
        // needed.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema creates no FTS shadow tables and no views.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers of these eight table names are told when writes change them; a new table left off
    // this list would not trigger updates.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "satellites","radio_capabilities","satellite_radio_capabilities","radio_beacons","radio_fm_transponders","radio_linear_transponders","satellite_groups","satellite_group_members");
  }

  @Override
  public void clearAllTables() {
    // The list order alone does not respect the references, since radio_linear_transponders is
    // emptied after satellites. The true flag tells the base class that the schema has foreign
    // keys, so it can account for them while deleting.
    super.performClear(true, "satellite_radio_capabilities","radio_beacons","radio_fm_transponders","satellite_group_members","satellites","radio_capabilities","radio_linear_transponders","satellite_groups");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation declares, so that Room
    // can check that every required converter was supplied to the database.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SatelliteDAO.class, SatelliteDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(RadioCapabilityDAO.class, RadioCapabilityDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(SatelliteRadioCapabilityDAO.class, SatelliteRadioCapabilityDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(RadioBeaconDAO.class, RadioBeaconDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(RadioFmTransponderDAO.class, RadioFmTransponderDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(RadioLinearTransponderDAO.class, RadioLinearTransponderDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(SatelliteGroupDAO.class, SatelliteGroupDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(SatelliteGroupMemberDAO.class, SatelliteGroupMemberDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Returns an empty set, so no auto-migration spec classes have to be provided when the
    // database is built.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Returns an empty list no matter what specs are passed in, so this class adds no automatic
    // migrations.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public SatelliteDAO getSatelliteDAO() {
    // The fast path reads the volatile field without locking once the DAO exists.
    if (_satelliteDAO != null) {
      return _satelliteDAO;
    } else {
      // Locking on the database object makes two threads that both saw null build only one
      // implementation.
      synchronized(this) {
        // The second check is needed because another thread may have created the DAO between the
        // first check and taking the lock.
        if(_satelliteDAO == null) {
          // The implementation receives this database, so all its queries run on the same
          // connections and tracker.
          _satelliteDAO = new SatelliteDAO_Impl(this);
        }
        return _satelliteDAO;
      }
    }
  }

  @Override
  public RadioCapabilityDAO getRadioCapabilityDAO() {
    // Same lazy, locked creation as for satellites, applied to the radio capability DAO.
    if (_radioCapabilityDAO != null) {
      return _radioCapabilityDAO;
    } else {
      synchronized(this) {
        if(_radioCapabilityDAO == null) {
          _radioCapabilityDAO = new RadioCapabilityDAO_Impl(this);
        }
        return _radioCapabilityDAO;
      }
    }
  }

  @Override
  public SatelliteRadioCapabilityDAO getSatelliteRadioCapabilityDAO() {
    // The join-table DAO is also created once and then shared by every caller.
    if (_satelliteRadioCapabilityDAO != null) {
      return _satelliteRadioCapabilityDAO;
    } else {
      synchronized(this) {
        if(_satelliteRadioCapabilityDAO == null) {
          _satelliteRadioCapabilityDAO = new SatelliteRadioCapabilityDAO_Impl(this);
        }
        return _satelliteRadioCapabilityDAO;
      }
    }
  }

  @Override
  public RadioBeaconDAO getRadioBeaconDAO() {
    // After the first call, the beacon DAO is returned without locking.
    if (_radioBeaconDAO != null) {
      return _radioBeaconDAO;
    } else {
      synchronized(this) {
        if(_radioBeaconDAO == null) {
          _radioBeaconDAO = new RadioBeaconDAO_Impl(this);
        }
        return _radioBeaconDAO;
      }
    }
  }

  @Override
  public RadioFmTransponderDAO getRadioFmTransponderDAO() {
    // The FM transponder DAO follows the same double-checked creation.
    if (_radioFmTransponderDAO != null) {
      return _radioFmTransponderDAO;
    } else {
      synchronized(this) {
        if(_radioFmTransponderDAO == null) {
          _radioFmTransponderDAO = new RadioFmTransponderDAO_Impl(this);
        }
        return _radioFmTransponderDAO;
      }
    }
  }

  @Override
  public RadioLinearTransponderDAO getRadioLinearTransponderDAO() {
    // The linear transponder DAO is built under the database lock only while the field is still
    // null.
    if (_radioLinearTransponderDAO != null) {
      return _radioLinearTransponderDAO;
    } else {
      synchronized(this) {
        if(_radioLinearTransponderDAO == null) {
          _radioLinearTransponderDAO = new RadioLinearTransponderDAO_Impl(this);
        }
        return _radioLinearTransponderDAO;
      }
    }
  }

  @Override
  public SatelliteGroupDAO getSatelliteGroupDAO() {
    // Callers of the group DAO all receive the same instance after the first call.
    if (_satelliteGroupDAO != null) {
      return _satelliteGroupDAO;
    } else {
      synchronized(this) {
        if(_satelliteGroupDAO == null) {
          _satelliteGroupDAO = new SatelliteGroupDAO_Impl(this);
        }
        return _satelliteGroupDAO;
      }
    }
  }

  @Override
  public SatelliteGroupMemberDAO getSatelliteGroupMemberDAO() {
    // The membership DAO is the last one created lazily; it shares this database like the others.
    if (_satelliteGroupMemberDAO != null) {
      return _satelliteGroupMemberDAO;
    } else {
      synchronized(this) {
        if(_satelliteGroupMemberDAO == null) {
          _satelliteGroupMemberDAO = new SatelliteGroupMemberDAO_Impl(this);
        }
        return _satelliteGroupMemberDAO;
      }
    }
  }
}
