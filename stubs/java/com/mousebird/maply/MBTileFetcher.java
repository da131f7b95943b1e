/*
 * Stand-in for WhirlyGlobe-Maply (a renderer): only the members that this app calls. It draws
 * nothing; it keeps what is put on the globe so that it can be read back.
 */
package com.mousebird.maply;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/** Reads the tile set's zoom range from the metadata table of an MBTiles (SQLite) file. */
public class MBTileFetcher {
    public int maxZoom;
    private int minZoom;

    public MBTileFetcher(BaseController control, File mbTileFile) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(mbTileFile.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            minZoom = readZoom(db, "minzoom");
            maxZoom = readZoom(db, "maxzoom");
        }
    }

    private static int readZoom(SQLiteDatabase db, String name) {
        try (Cursor cursor = db.rawQuery("SELECT value FROM metadata WHERE name = ?", new String[] {name})) {
            return cursor.moveToFirst() ? Integer.parseInt(cursor.getString(0).trim()) : 0;
        }
    }

    public TileInfo getTileInfo() {
        return new TileInfo(minZoom, maxZoom);
    }
}
