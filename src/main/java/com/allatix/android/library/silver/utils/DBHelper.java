/*
 * SQLite helper with a single schema version. onCreate runs one decoded statement when the
 * database file is first created, and onUpgrade leaves existing data untouched.
 */
package com.allatix.android.library.silver.utils;

import app.resources.StringDecoder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * While this stays 1, onUpgrade never runs; raising it would call the empty onUpgrade and keep
     * the old schema.
     */
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, StringDecoder.decode(new byte[]{}, new byte[]{}), null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //do nothing
    }
}
