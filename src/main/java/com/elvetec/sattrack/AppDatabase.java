/*
 * Lazily builds one shared Room database named satdb, applying the migration chain up to version
 * 9. closeDatabase closes and discards it, so the next getInstance builds a new one.
 */
package com.elvetec.sattrack;

import android.content.Context;

import androidx.room.Room;

import com.elvetec.sattrack.dao.SatDatabase;

public class AppDatabase {
    public static final int DATABASE_VERSION = 9;
    private static SatDatabase db = null;

    public static SatDatabase getInstance(Context ctx) {

        if (db == null) {

            // Main-thread queries are allowed, so callers may query from the UI thread.
            db = Room.databaseBuilder(ctx, SatDatabase.class, "satdb")
                    .addMigrations(SatDatabase.MIGRATION_1_2,
                            SatDatabase.MIGRATION_2_3,
                            SatDatabase.MIGRATION_3_4,
                            SatDatabase.MIGRATION_4_5,
                            SatDatabase.MIGRATION_5_6,
                            SatDatabase.MIGRATION_6_7,
                            SatDatabase.MIGRATION_7_8,
                            SatDatabase.MIGRATION_8_9).allowMainThreadQueries().build();
        }
        return db;
    }

    static void closeDatabase() {
        if (db != null) {
            db.close();
            db = null;
        }
    }
}
