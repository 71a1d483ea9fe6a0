/*
 * Runs one write statement with bound arguments against the DBHelper database and reports success
 * as a boolean, logging the outcome.
 */
package com.allatix.android.library.silver.utils;

import app.resources.StringDecoder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBManager {
    SQLiteDatabase sqLiteDatabase;
    DBHelper helper;

    public DBManager(Context context) {
        helper = new DBHelper(context);
        // Opens a readable handle at construction; updateSQLite replaces it with a writable one.
        sqLiteDatabase = helper.getReadableDatabase();
    }

    public boolean updateSQLite(String sql, Object[] parames) {
        boolean isOk = false;

        try {
            // Each call opens a writable handle, runs the statement and closes it in finally, so
            // the field holds a closed handle afterwards. Any exception is printed and yields
            // false.
            sqLiteDatabase = helper.getWritableDatabase();
            sqLiteDatabase.execSQL(sql, parames);
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
            Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + isOk);
        }
        return isOk;
    }
}
