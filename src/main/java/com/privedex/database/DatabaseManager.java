/*
 * Stores the current wallpaper and its blurred form as two string columns of one fixed row, _id
 * 123, in tbl_data. The database is opened through DatabaseOpenHelper behind a lazily created
 * singleton. initWallpaper inserts that row with empty strings, while the update methods only
 * change an existing row, so writes made before the row exists change nothing. The getters return
 * an empty string when the row is absent.
 */
package com.privedex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.util.Log;

public class DatabaseManager {
    private static final int DATA_ID = 123;

    private DatabaseOpenHelper databaseHelper;
    private SQLiteDatabase database;
    private static DatabaseManager instance = null;

    public static DatabaseManager getInstance(Context context) {
        if (null == instance) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    private DatabaseManager(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to an
        // Activity.
        databaseHelper = new DatabaseOpenHelper(context.getApplicationContext());
    }


    public void initWallpaper() {
        database = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_id", DATA_ID);
        values.put("wallpaper", "");
        values.put("wallpaper_blur", "");
        // insertOrThrow throws SQLException on failure instead of returning -1, so a failed insert
        // reaches the caller.
        database.insertOrThrow("tbl_data", null, values);
    }

    public String getWallpaper() {
        Log.d("BACKGROUND", "Image get");
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        // try-with-resources closes the cursor on every path, including the early return.
        try (Cursor cursor = database.rawQuery("SELECT  * FROM tbl_data WHERE _id =? ", new String[]{DATA_ID + ""})) {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("wallpaper"));
            }
        }
        Log.d("BACKGROUND", "Fail");

        return "";
    }


    public String getWallpaperBlur() {
        Log.d("BACKGROUND", "Image getblur");
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        try (Cursor cursor = database.rawQuery("SELECT  * FROM tbl_data WHERE _id =? ", new String[]{DATA_ID + ""})) {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("wallpaper_blur"));
            }
        }
        Log.d("BACKGROUND", "Fail");

        return "";
    }

    public void updateWallpaper(String wallpaper) {
        Log.d("BACKGROUND", "Image update " + wallpaper.length());

        database = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("wallpaper", wallpaper);
        try {
            // Only the wallpaper column is set, and the blurred column keeps its value. A
            // read-only database error is caught and logged, but other SQLite exceptions propagate
            // to the caller.
            database.update("tbl_data", values, "_id =?", new String[]{DATA_ID + ""});
            Log.d("BACKGROUND", "OK");
        }
        catch (SQLiteReadOnlyDatabaseException e)  {
            Log.e("BACKGROUND", "Image " + e.toString());

        }


    }

    public void updateWallpaperBlur(String wallpaper) {
        Log.d("BACKGROUND", "Image update blur");

        database = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("wallpaper_blur", wallpaper);
        try {
            database.update("tbl_data", values, "_id =?", new String[]{DATA_ID + ""});
            Log.d("BACKGROUND", "OK");


        }
        catch (SQLiteReadOnlyDatabaseException e)  {
            Log.e("BACKGROUND", "Image blur " + e.toString());

        }

    }



    /**
     * Closes only the handle kept in the database field by initWallpaper or an update; the getters
     * use local handles.
     */
    public void CloseDB() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }
}
