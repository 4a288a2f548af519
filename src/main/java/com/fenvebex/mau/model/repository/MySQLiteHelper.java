package com.fenvebex.mau.model.repository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fenvebex.mau.model.MauConstants;

/**
 * Class that manages the application's relational database.
 */

public class MySQLiteHelper extends SQLiteOpenHelper {

    /** The name of the relational database file. */
    private static final String DATABBASE_NAME = "malmoschedule.db";

    /** The database version. */
    private static final int DATABASE_VERSION = 1;

    /** The query used to create new table. */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS ";

    /** The id column in the database tables. */
    static final String COLUMN_ID = "id";

    /** The title column in the database tables. */
    static final String COLUMN_TITLE = "title";

    /** The content column in the database tables. */
    static final String COLUMN_CONTENT = "content";

    /** The date column in the database tables. */
    static final String COLUMN_DATE = "date";

    /** The name column in the database tables. */
    static final String COLUMN_NAME = "name";

    /** The type column in the database tables. */
    static final String COLUMN_TYPE = "type";

    /** The code column in the database tables. (The code of the resource) */
    static final String COLUMN_CODE = "code";

    /** The url column in the database tables. (The URL of the resource) */
    static final String COLUMN_URL = "url";

    /** The language column in the database tables. */
    static final String COLUMN_LANGUAGE = "language";

    /** The start date column in the database tables. */
    static final String COLUMN_START_DATE = "start_date";

    /** The end date column in the database tables. */
    static final String COLUMN_END_DATE = "end_date";

    /** The location column in the database tables. */
    static final String COLUMN_LOCATION = "location";

    /** The repeat column in the database tables. */
    static final String COLUMN_REPEAT = "repeat";

    /** The table containing user 'MauNote' entities. */
    static final String TABLE_NOTES = "notes";

    /** The table notes SQL query. */
    static final String TABLE_NOTES_SQL = TABLE_NOTES + " ( "
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_TITLE + " TEXT, "
            + COLUMN_CONTENT + " TEXT, "
            + COLUMN_DATE + " TEXT);";

    /** The table containing user 'MauSchedule' entities. */
    static final String TABLE_SCHEDULES = "schedules";

    /** The table schedules SQL query. */
    static final String TABLE_SCHEDULES_SQL = TABLE_SCHEDULES + " ( "
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_NAME + " TEXT, "
            + COLUMN_TYPE + " TEXT, "
            + COLUMN_CODE + " TEXT, "
            + COLUMN_CONTENT + " TEXT, "
            + COLUMN_URL + " TEXT, "
            + COLUMN_LANGUAGE + " TEXT, "
            + COLUMN_DATE + " TEXT);";

    /** The table containing user 'MauEvent' entities. */
    static final String TABLE_EVENTS = "events";

    /** The table events SQL query. */
    static final String TABLE_EVENTS_SQL = TABLE_EVENTS + " ( "
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_TITLE + " TEXT, "
            + COLUMN_CONTENT + " TEXT, "
            + COLUMN_START_DATE + " TEXT, "
            + COLUMN_END_DATE + " TEXT, "
            + COLUMN_LOCATION + " TEXT, "
            + COLUMN_REPEAT + " TEXT);";

    /** The table containing 'MauClass' signatures. */
    static final String TABLE_SIGNATURES = "signatures";

    /** The table signatures SQL query. */
    private static final String TABLE_SIGNATURES_SQL = TABLE_SIGNATURES + " ( "
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_CODE + " TEXT, "
            + COLUMN_NAME + " TEXT);";

    /**
     * Creates a 'MySQLiteHelper' with the specified context.
     * @param context the context to create the helper
     */
    MySQLiteHelper(Context context) {
        // SQLiteOpenHelper calls onCreate only when the file does not exist yet, and onUpgrade
        // only when this version number is raised. onUpgrade only logs the versions and changes no
        // table, so an edited table definition does not alter an existing database file.
        super(context, DATABBASE_NAME, null, DATABASE_VERSION);
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement is prefixed with CREATE TABLE IF NOT EXISTS, so tables that already exist
        // are left as they are.
        db.execSQL(CREATE_TABLE_SQL + TABLE_NOTES_SQL);
        db.execSQL(CREATE_TABLE_SQL + TABLE_SCHEDULES_SQL);
        db.execSQL(CREATE_TABLE_SQL + TABLE_EVENTS_SQL);
        db.execSQL(CREATE_TABLE_SQL + TABLE_SIGNATURES_SQL);
    }

    /** {@inheritDoc} */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(MauConstants.tagger(getClass()), "oldVersion is " + oldVersion + ", newVersion is " + newVersion);
    }

    /**
     * Creates a new table in the database with the specified String 'definition'.
     * The new table is created if and only if it does not already exist (does not overwrite).
     * @param db the database
     * @param definitions the table and its column definitions
     */
    void createTable(SQLiteDatabase db, String definitions) {
        // definitions must start with the table name followed by its column list, as the *_SQL
        // constants do. For example, TABLE_SCHEDULES_SQL gives "CREATE TABLE IF NOT EXISTS
        // schedules ( id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, ...);".
        db.execSQL(CREATE_TABLE_SQL + definitions);
    }

    /**
     * Deletes a table in the database with the specified table 'name'.
     * The table is deleted if and only if it does already exist.
     * @param db the database
     * @param name the table name
     */
    void deleteTable(SQLiteDatabase db, String name) {
        // name must be a bare table name such as TABLE_SCHEDULES. Dropping the table removes all
        // its rows with it.
        db.execSQL("DROP TABLE IF EXISTS " + name);
    }
}
