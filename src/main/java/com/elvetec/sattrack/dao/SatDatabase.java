/*
 * Defines the Room database that holds satellites, their radio capabilities, beacons, FM and
 * linear transponders, and satellite groups, at schema version 9. Each Migration constant moves a
 * stored database up by exactly one version, and Room chains them in order from the stored version
 * to 9. Migrations from version 1 to 3 create new tables with their indexes, the later steps add
 * nullable columns, version 8 adds the group tables, and the last step changes nothing. The
 * abstract getters hand out the DAOs that Room generates for this database.
 */
package com.elvetec.sattrack.dao;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.elvetec.sattrack.models.RadioBeacon;
import com.elvetec.sattrack.models.RadioCapability;
import com.elvetec.sattrack.models.RadioFmTransponder;
import com.elvetec.sattrack.models.RadioLinearTransponder;
import com.elvetec.sattrack.models.Satellite;
import com.elvetec.sattrack.models.SatelliteGroup;
import com.elvetec.sattrack.models.SatelliteGroupMember;
import com.elvetec.sattrack.models.SatelliteRadioCapability;

/**
 * The version here must equal the end version of the last migration (8 to 9); Room compares it
 * with the version stored on the device to decide which migrations to run.
 */
@Database(entities = { Satellite.class, SatelliteRadioCapability.class, RadioCapability.class, RadioBeacon.class, RadioFmTransponder.class, RadioLinearTransponder.class, SatelliteGroup.class, SatelliteGroupMember.class }, version = 9)
public abstract class SatDatabase extends RoomDatabase {
    // Adds a capability lookup table and a join table linking satellites to capabilities. Each
    // index statement must run after the CREATE TABLE of the table it indexes.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        // The composite primary key in the next statement lets a satellite be linked to a given
        // capability only once.
        final String stmt1 = "CREATE TABLE radio_capabilities " +
                "(    id    INTEGER NOT NULL,    name  TEXT NOT NULL,    priority INTEGER NOT NULL,    PRIMARY KEY (        id    ));";
        final String stmt2 = "CREATE TABLE satellite_radio_capabilities " +
                "(    satellite_id    INTEGER NOT NULL,    radio_capability_id INTEGER NOT NULL,    PRIMARY KEY (" +
                "        satellite_id, radio_capability_id    ),\n" +
                "    FOREIGN KEY(satellite_id) REFERENCES satellites(id),    FOREIGN KEY(radio_capability_id) REFERENCES radio_capabilities(id));\n";
        // This unique index makes inserting a second capability with an existing name fail with a
        // constraint error.
        final String stmt3 = "CREATE UNIQUE INDEX unq_rc_name on radio_capabilities(name)";
        final String stmt4 = "CREATE INDEX idx_satellite_id ON satellite_radio_capabilities(satellite_id)";
        final String stmt5 = "CREATE INDEX idx_radio_capability_id ON satellite_radio_capabilities(radio_capability_id)";
        // execSQL runs one statement per call, so each CREATE is issued separately and in list
        // order.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(stmt1);
            database.execSQL(stmt2);
            database.execSQL(stmt3);
            database.execSQL(stmt4);
            database.execSQL(stmt5);
        }
    };
    // Adds one table per kind of radio (beacons, FM transponders, linear transponders), each tied
    // to a satellite and indexed on satellite_id for per-satellite lookups.
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        // INTEGER PRIMARY KEY makes id an alias for the SQLite rowid, so an insert that omits id
        // gets a value assigned.
        final String stmt1 = "CREATE TABLE radio_beacons " +
                "(    id                 INTEGER   PRIMARY KEY,    downlink_frequency DOUBLE NOT NULL,    satellite_id       INTEGER   NOT NULL " +
                "                             CONSTRAINT radio_beacon_satellite_id REFERENCES satellites (id));";
        final String stmt2 = "CREATE TABLE radio_fm_transponders " +
                "(    id                 INTEGER   PRIMARY KEY,    uplink_frequency   DOUBLE NOT NULL,    downlink_frequency DOUBLE NOT NULL," +
                "    satellite_id       INTEGER   REFERENCES satellites (id) " +
                "                              NOT NULL);";
        // SQLite has no boolean type, so the inverting flag is stored as an INTEGER.
        final String stmt3 = "CREATE TABLE radio_linear_transponders " +
                "(    id                       INTEGER    PRIMARY KEY,    uplink_start_frequency   DOUBLE  NOT NULL," +
                "    uplink_end_frequency     DOUBLE  NOT NULL,    downlink_start_frequency DOUBLE  NOT NULL," +
                "    downlink_end_frequency   DOUBLE  NOT NULL,    inverting                INTEGER NOT NULL," +
                "    satellite_id             INTEGER    REFERENCES satellites (id) " +
                "                                     NOT NULL);";

        final String stmt4 = "CREATE INDEX idx_radio_beacons_satellite_id ON radio_beacons " +
                "(    satellite_id);";
        final String stmt5 = "CREATE INDEX idx_radio_fm_transponders_satellite_id ON radio_fm_transponders " +
                "(    satellite_id);";
        final String stmt6 = "CREATE INDEX idx_radio_linear_transponders_satellite_id ON radio_linear_transponders " +
                "(    satellite_id);";
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(stmt1);
            database.execSQL(stmt2);
            database.execSQL(stmt3);
            database.execSQL(stmt4);
            database.execSQL(stmt5);
            database.execSQL(stmt6);
        }
    };

    // The added column has no NOT NULL and no default, so every existing transponder row gets NULL
    // for ctcss.
    public static final Migration MIGRATION_3_4 = (new Migration(3, 4) {
        final String stmt1 = "ALTER TABLE radio_fm_transponders ADD COLUMN ctcss DOUBLE";
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(stmt1);
        }
    });

    // As with ctcss, existing linear transponder rows read NULL for uplink_offset_khz after this
    // step.
    public static final Migration MIGRATION_4_5 = (new Migration(4, 5) {
        final String stmt1 = "ALTER TABLE radio_linear_transponders ADD COLUMN uplink_offset_khz DOUBLE";
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(stmt1);
        }
    });
    // Existing satellites get a NULL satellite_url, so code reading it must allow for missing
    // values.
    public static final Migration MIGRATION_5_6 = (new Migration(5, 6) {
        final String stmt1 = "ALTER TABLE satellites ADD COLUMN satellite_url TEXT";
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(stmt1);
        }
    });
    // Existing satellites get NULL amsat_names until they are next written.
    public static final Migration MIGRATION_6_7 = (new Migration(6, 7) {
        final String stmt1 = "ALTER TABLE satellites ADD COLUMN amsat_names TEXT";
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(stmt1);
        }
    });
    // Adds named satellite groups and a membership table linking groups to satellites.
    public static final Migration MIGRATION_7_8 = (new Migration(7, 8) {
        final String stmt1 = "CREATE TABLE satellite_groups " +
                "(    id                 INTEGER   PRIMARY KEY," +
                "    name               TEXT NOT NULL," +
                "    is_system_group    INTEGER NOT NULL," +
                "    is_selected        INTEGER NOT NULL);";

        // Group names are unique, so creating a second group with an existing name fails.
        final String stmt2 = ("CREATE UNIQUE INDEX unq_sg_name ON satellite_groups(name)");

        // The composite primary key means a satellite can appear in a given group only once.
        final String stmt3 = "CREATE TABLE satellite_group_members " +
                "(    satellite_group_id INTEGER   NOT NULL," +
                "    satellite_id       INTEGER   NOT NULL," +
                "    PRIMARY KEY (satellite_group_id, satellite_id)," +
                "    FOREIGN KEY(satellite_group_id) REFERENCES satellite_groups(id)," +
                "    FOREIGN KEY(satellite_id) REFERENCES satellites(id));";
        final String stmt4 = "CREATE INDEX sg_member_satellite_group_id ON satellite_group_members(satellite_group_id)";
        final String stmt5 = "CREATE INDEX sg_member_satellite_id ON satellite_group_members(satellite_id)";

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(stmt1);
            database.execSQL(stmt2);
            database.execSQL(stmt3);
            database.execSQL(stmt4);
            database.execSQL(stmt5);
        }
    });

    // No schema changes between versions 8 and 9
    public static final Migration MIGRATION_8_9 = (new Migration(8, 9) {
        // An empty body leaves every table unchanged while the stored version still advances from
        // 8 to 9.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
        }
    });

    // Room generates the implementation of each getter, and each DAO it returns runs its queries
    // against this database.
    public abstract SatelliteDAO getSatelliteDAO();
    public abstract RadioFmTransponderDAO getRadioFmTransponderDAO();
    public abstract RadioLinearTransponderDAO getRadioLinearTransponderDAO();
    public abstract RadioBeaconDAO getRadioBeaconDAO();
    public abstract SatelliteRadioCapabilityDAO getSatelliteRadioCapabilityDAO();
    public abstract RadioCapabilityDAO getRadioCapabilityDAO();
    public abstract SatelliteGroupDAO getSatelliteGroupDAO();
    public abstract SatelliteGroupMemberDAO getSatelliteGroupMemberDAO();

}
