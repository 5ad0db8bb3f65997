/*
 * Creates and versions the SQLite file that holds the key-value tables. onCreate builds three
 * tables, one per value type, each keyed by name. Any version change wipes those tables and
 * rebuilds them empty.
 */
package com.calnerix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {


    public DatabaseOpenHelper(Context context) {
        super(context, DatabaseConstant.DB_NAME, null, DatabaseConstant.DB_VERSION);
    }

    /**
     * Create the tables of the database
     *
     * @param db - need for queries and changes the database
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        /*
        Create table boolean
         */
        String queryCreateTableBoolean = "CREATE TABLE " + DatabaseConstant.TB_BOOLEAN + "(" + DatabaseConstant.CL_NAME + " TEXT PRIMARY KEY, " + DatabaseConstant.CL_VALUE + " INTEGER)";
        // Making cl_name the PRIMARY KEY is what lets the CONFLICT_REPLACE inserts in
        // SuperSharedPreferences overwrite an existing name instead of adding a second row.
        db.execSQL(queryCreateTableBoolean);

        /*
        Create table string
         */
        String queryCreateTableString = "CREATE TABLE " + DatabaseConstant.TB_STRING + "(" + DatabaseConstant.CL_NAME + " TEXT PRIMARY KEY, " + DatabaseConstant.CL_VALUE + " TEXT)";
        db.execSQL(queryCreateTableString);

        /*
        Create table int
         */
        String queryCreateTableInt = "CREATE TABLE " + DatabaseConstant.TB_INT + "(" + DatabaseConstant.CL_NAME + " TEXT PRIMARY KEY, " + DatabaseConstant.CL_VALUE + " INTEGER)";
        db.execSQL(queryCreateTableInt);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no data. Whatever oldVersion is, all three tables are dropped and
        // onCreate rebuilds them empty. IF EXISTS avoids an error for a table that is absent.
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseConstant.TB_BOOLEAN);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseConstant.TB_STRING);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseConstant.TB_INT);
        onCreate(db);
    }
}
