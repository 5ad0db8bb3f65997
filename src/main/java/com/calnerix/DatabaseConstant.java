/*
 * Names shared by the helper and the value store: the database file, one table per value type, the
 * two column names and the schema version.
 */
package com.calnerix;

public class DatabaseConstant {

    public static final String TAG = "DataBaseX";

    public static final String DB_NAME = "DataBaseX.db";

    public static final String TB_BOOLEAN = "tbl_data_boolean";
    public static final String TB_STRING = "tbl_data_string";
    public static final String TB_INT = "tbl_data_int";

    // column name and column value
    public static final String CL_NAME = "cl_name";
    public static final String CL_VALUE = "cl_value";

    /**
     * Raising this makes DatabaseOpenHelper.onUpgrade drop and recreate every table, so all stored
     * values are lost.
     */
    public static final int DB_VERSION = 3;

}
