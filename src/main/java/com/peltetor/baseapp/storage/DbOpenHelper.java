/*
 * Gives access to music.db at schema version 1 and creates its data table when the file has no
 * schema version yet.
 */
package com.peltetor.baseapp.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens music.db. The table is created only where missing, since a copy of the asset music.db may
 * already hold it.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    public DbOpenHelper(Context context) {
        super(context, "music.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite assigns idx, which grows with each insert; every other column holds text.
        db.execSQL("CREATE TABLE IF NOT EXISTS data (idx integer primary key autoincrement, Hash text, Title text, Cat text, Subcat text, Image text, Date text, Regdate text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
