package com.calnerix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import static com.calnerix.DatabaseConstant.CL_NAME;
import static com.calnerix.DatabaseConstant.CL_VALUE;
import static com.calnerix.DatabaseConstant.TB_BOOLEAN;
import static com.calnerix.DatabaseConstant.TB_INT;
import static com.calnerix.DatabaseConstant.TB_STRING;

/**
 * Key/value store over SQLite with one table per value type, so the same name can hold separate
 * boolean, int and string values.
 */
public class SuperSharedPreferences {

    private static final String TAG = SuperSharedPreferences.class.getSimpleName();

    private DatabaseOpenHelper databaseHelper;
    private SQLiteDatabase database;
    private static SuperSharedPreferences instance = null;

    /**
     * Created on first use, and only the application Context of that first call is used.
     */
    public static SuperSharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SuperSharedPreferences(context.getApplicationContext());
        }
        return instance;
    }

    private SuperSharedPreferences(Context context) {
        databaseHelper = new DatabaseOpenHelper(context);
    }

    /**
     * Holds the boolean type.
     */
    public void putBoolean(String name, boolean value) {

        // Open database to write
        database = databaseHelper.getWritableDatabase();

        // Data
        ContentValues values = new ContentValues();
        // A second put with the same name conflicts on the cl_name primary key, so the old row is
        // replaced and the last write wins.
        values.put(CL_NAME, name);
        // Stored as 1 or 0, and getBoolean treats only 1 as true.
        values.put(CL_VALUE, value ? 1 : 0);

        // Replace the existing row on conflict
        database.insertWithOnConflict(TB_BOOLEAN, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Query the boolean type.
     */
    public Boolean getBoolean(String name, boolean defValue) {
        // Reads are serialized on the helper object.
        synchronized (databaseHelper) {

            // Open database to query
            SQLiteDatabase db = databaseHelper.getReadableDatabase();

            // Query
            Cursor cursor = db.rawQuery("SELECT  * FROM " + TB_BOOLEAN + " WHERE " + CL_NAME + " =? ", new String[]{name});

            // A missing name returns defValue, and the cursor is closed on both paths before
            // returning.
            if (cursor.moveToFirst()) {

                // Any stored integer other than 1 reads as false.
                boolean value = (cursor.getInt(cursor.getColumnIndex(CL_VALUE)) == 1);
                cursor.close();
                return value;

            } else {
                cursor.close();
                return defValue;
            }

        }
    }

    /**
     * Holds the int type.
     */
    public void putInt(String name, int value) {
        // Open database to write
        database = databaseHelper.getWritableDatabase();

        // Data
        ContentValues values = new ContentValues();
        values.put(CL_NAME, name);
        values.put(CL_VALUE, value);

        // Replace the existing row on conflict
        database.insertWithOnConflict(TB_INT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Query the int type.
     */
    public int getInt(String name, int defValue) {

        synchronized (databaseHelper) {

            // Open database to query
            SQLiteDatabase db = databaseHelper.getReadableDatabase();

            // Query
            Cursor cursor = db.rawQuery("SELECT  * FROM " + TB_INT + " WHERE " + CL_NAME + " =? ", new String[]{name});

            if (cursor.moveToFirst()) {

                int value = cursor.getInt(cursor.getColumnIndex(CL_VALUE));
                cursor.close();
                return value;

            } else {
                cursor.close();
                return defValue;
            }

        }
    }

    /**
     * Holds the string type.
     */
    public void putString(String name, String value) {

        // Open database to write
        database = databaseHelper.getWritableDatabase();

        // Data
        ContentValues values = new ContentValues();
        values.put(CL_NAME, name);
        values.put(CL_VALUE, value);

        // Replace the existing row on conflict
        database.insertWithOnConflict(TB_STRING, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Query the string type.
     */
    public String getString(String name, String defValue) {
        synchronized (databaseHelper) {

            // Open database to query
            SQLiteDatabase db = databaseHelper.getReadableDatabase();

            // Query
            Cursor cursor = db.rawQuery("SELECT  * FROM " + TB_STRING + " WHERE " + CL_NAME + " =? ", new String[]{name});

            if (cursor.moveToFirst()) {

                // A row stored with a null value returns null here, not defValue.
                String value = cursor.getString(cursor.getColumnIndex(CL_VALUE));
                cursor.close();
                return value;

            } else {
                cursor.close();
                return defValue;
            }

        }
    }

}
