/*
 * Maps MauSchedule objects to and from rows of the schedules table, using the database handle and
 * date format that the Dao base class supplies. create and update write every field except the id,
 * stamp the date column with the current time, then read the stored row back so the caller gets
 * what the table now holds. Single-row reads go through a helper that converts only the first row
 * and closes the cursor. readAll walks every row and drops rows that fail to convert.
 * MauScheduleRepository calls open() right after constructing this DAO, before any query runs.
 */
package com.fenvebex.mau.model.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.fenvebex.mau.model.data.MauSchedule;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Class representing a DAO for 'MauSchedule' objects in the database.
 */

public class MauScheduleDao extends Dao<MauSchedule, Long> {

    /** A list of all the columns in the MauSchedule table. */
    private String[] allColumns = {MySQLiteHelper.COLUMN_ID, MySQLiteHelper.COLUMN_NAME,
            MySQLiteHelper.COLUMN_TYPE, MySQLiteHelper.COLUMN_CODE, MySQLiteHelper.COLUMN_CONTENT,
            MySQLiteHelper.COLUMN_URL, MySQLiteHelper.COLUMN_LANGUAGE, MySQLiteHelper.COLUMN_DATE};

    MauScheduleDao(Context context) {
        super(context);
    }

    /** {@inheritDoc} */
    @Override
    public MauSchedule create(MauSchedule schedule) {
        Calendar calendar = Calendar.getInstance();

        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_NAME, schedule.getName());
        values.put(MySQLiteHelper.COLUMN_TYPE, schedule.getType());
        values.put(MySQLiteHelper.COLUMN_CODE, schedule.getResourceCode());
        values.put(MySQLiteHelper.COLUMN_CONTENT, schedule.getICalData());
        values.put(MySQLiteHelper.COLUMN_URL, schedule.getUrl());
        values.put(MySQLiteHelper.COLUMN_LANGUAGE, schedule.getLanguage());
        // The write time is formatted with the base class's date format, and cursorToMauSchedule
        // parses it with that same format. If the two ever disagree, the read hits a
        // ParseException and returns null.
        values.put(MySQLiteHelper.COLUMN_DATE, super.getDateFormat().format(calendar.getTime()));
        // SQLiteDatabase.insert returns the new row id, or -1 on failure. A -1 makes the query
        // below match no row, so moveToFirst fails and cursorToMauSchedule returns null through
        // its CursorIndexOutOfBoundsException branch.
        long insertId = super.getDatabase().insert(MySQLiteHelper.TABLE_SCHEDULES, null, values);

        Cursor cursor = super.getDatabase().query(MySQLiteHelper.TABLE_SCHEDULES, allColumns,
                MySQLiteHelper.COLUMN_ID + " = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        MauSchedule newSchedule = cursorToMauSchedule(cursor);
        cursor.close();
        return newSchedule;
    }

    /**
     * The cursor indices 0 to 7 follow the order of allColumns: id, name, type, code, content,
     * url, language, date. The cursor must already sit on a row. Either caught exception is
     * printed and turns into a null result rather than propagating.
     */
    private MauSchedule cursorToMauSchedule(Cursor cursor) {
        try {
            MauSchedule schedule = new MauSchedule();
            schedule.setId(cursor.getLong(0));
            schedule.setName(cursor.getString(1));
            schedule.setType(cursor.getString(2));
            schedule.setResourceCode(cursor.getString(3));
            schedule.setICalData(cursor.getString(4));
            schedule.setUrl(cursor.getString(5));
            schedule.setLanguage(cursor.getString(6));
            schedule.setLastUpdated(super.getDateFormat().parse(cursor.getString(7)));
            return schedule;
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public MauSchedule read(Long schedule_id) {
        Cursor cursor = super.getDatabase().query(MySQLiteHelper.TABLE_SCHEDULES, allColumns,
                MySQLiteHelper.COLUMN_ID + " = " + schedule_id, null, null, null, null);
        return getMauScheduleFromCursor(cursor);
    }

    private MauSchedule getMauScheduleFromCursor(Cursor cursor) {
        MauSchedule schedule = null;
        // moveToFirst is false for an empty result, so no match yields null. If several rows
        // match, as type and code may, only the first is converted.
        if (cursor != null && cursor.moveToFirst()) {
            schedule = cursorToMauSchedule(cursor);
        }
        if (cursor != null)
            cursor.close();
        return schedule;
    }

    MauSchedule readByTypeAndResourceCode(String type, String resourceCode) {
        // The two ? placeholders are bound to type and resourceCode by SQLite, so the values are
        // never spliced into the SQL text.
        Cursor cursor = super.getDatabase().query(MySQLiteHelper.TABLE_SCHEDULES, allColumns,
                MySQLiteHelper.COLUMN_TYPE + " = ? AND " + MySQLiteHelper.COLUMN_CODE + " = ?",
                new String[] {type, resourceCode}, null, null, null, null);
        return getMauScheduleFromCursor(cursor);
    }

    /** {@inheritDoc} */
    @Override
    public MauSchedule update(MauSchedule schedule) {
        Calendar calendar = Calendar.getInstance();

        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_NAME, schedule.getName());
        values.put(MySQLiteHelper.COLUMN_TYPE, schedule.getType());
        values.put(MySQLiteHelper.COLUMN_CODE, schedule.getResourceCode());
        values.put(MySQLiteHelper.COLUMN_CONTENT, schedule.getICalData());
        values.put(MySQLiteHelper.COLUMN_URL, schedule.getUrl());
        values.put(MySQLiteHelper.COLUMN_LANGUAGE, schedule.getLanguage());
        values.put(MySQLiteHelper.COLUMN_DATE, super.getDateFormat().format(calendar.getTime()));
        // update returns the number of affected rows. Because the id is the primary key, this is 1
        // when the row exists and 0 otherwise.
        long rows = super.getDatabase().update(MySQLiteHelper.TABLE_SCHEDULES, values,
                MySQLiteHelper.COLUMN_ID + "=" + schedule.getId(), null);

        MauSchedule returnSchedule = null;
        // Only an exact single-row update re-reads the row, so the result carries the new date
        // stamp; a missing id gives null.
        if (rows == 1) {
            returnSchedule = read(schedule.getId());
        }
        return returnSchedule;
    }

    /** {@inheritDoc} */
    @Override
    public void delete(MauSchedule schedule) {
        // Only the id of the passed schedule selects the row; its other fields are ignored.
        super.getDatabase().delete(MySQLiteHelper.TABLE_SCHEDULES,
                MySQLiteHelper.COLUMN_ID + " = " + schedule.getId(), null);
    }

    /** {@inheritDoc} */
    @Override
    public List<MauSchedule> readAll() {
        List<MauSchedule> schedules = new ArrayList<MauSchedule>();

        Cursor cursor = super.getDatabase().query(MySQLiteHelper.TABLE_SCHEDULES, allColumns,
                null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Each pass converts the current row and then advances, ending once the cursor moves
            // past the last row.
            while (!cursor.isAfterLast()) {
                MauSchedule newSchedule = cursorToMauSchedule(cursor);
                // Rows whose date fails to parse come back null and are left out, so the list can
                // be shorter than the table.
                if (newSchedule != null)
                    schedules.add(newSchedule);
                cursor.moveToNext();
            }
        }
        if (cursor != null)
            cursor.close();
        return schedules;
    }

    /** {@inheritDoc} */
    @Override
    public void createTable() {
        // The helper prefixes CREATE TABLE IF NOT EXISTS, so an existing table and its rows are
        // kept.
        super.getMySqliteHelper().createTable(super.getDatabase(), MySQLiteHelper.TABLE_SCHEDULES_SQL);
    }

    /** {@inheritDoc} */
    @Override
    public void deleteTable() {
        // The helper issues DROP TABLE IF EXISTS, so deleting a missing table does not fail.
        super.getMySqliteHelper().deleteTable(super.getDatabase(), MySQLiteHelper.TABLE_SCHEDULES);
    }
}
