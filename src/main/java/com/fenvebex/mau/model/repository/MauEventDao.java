/*
 * Stores MauEvent objects as rows of the events table. Writes copy the event's fields into
 * ContentValues, storing dates as formatted text and the repeat value as its string form. Reads
 * map cursor columns back, by position, into a RecurringMauEvent. create and update read the row
 * again after writing, so callers get what the database now holds, including the id. The database
 * must be opened through Dao.open before any call.
 */
package com.fenvebex.mau.model.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.fenvebex.mau.model.data.MauEvent;
import com.fenvebex.mau.model.data.RecurringMauEvent;
import com.fenvebex.mau.model.data.Repeat;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class MauEventDao extends Dao<MauEvent, Long> {
    /**
     * The order matters: cursorToMauEvent reads the columns by index 0 to 6 in exactly this order.
     */
    private String[] allColumns = { MySQLiteHelper.COLUMN_ID, MySQLiteHelper.COLUMN_TITLE, MySQLiteHelper.COLUMN_CONTENT,
            MySQLiteHelper.COLUMN_START_DATE, MySQLiteHelper.COLUMN_END_DATE, MySQLiteHelper.COLUMN_LOCATION, MySQLiteHelper.COLUMN_REPEAT };

    MauEventDao(Context context) {
        super(context);
    }

    @Override
    public MauEvent create(MauEvent mauEvent) {
        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_TITLE, mauEvent.getTitle());
        values.put(MySQLiteHelper.COLUMN_CONTENT, mauEvent.getDescription());
        // The start and end dates must be set before saving, since both are formatted into text.
        values.put(MySQLiteHelper.COLUMN_START_DATE, super.getDateFormat().format(mauEvent.getStartDate()));
        values.put(MySQLiteHelper.COLUMN_END_DATE, super.getDateFormat().format(mauEvent.getEndDate()));
        values.put(MySQLiteHelper.COLUMN_LOCATION, mauEvent.getLocation());
        // The event must be a RecurringMauEvent, or the cast throws ClassCastException. The stored
        // string must be one that Repeat.parse can read back.
        values.put(MySQLiteHelper.COLUMN_REPEAT, String.valueOf(((RecurringMauEvent) mauEvent).getRepeat()));
        // insert returns -1 when the row can't be added. The query then finds nothing, and
        // cursorToMauEvent returns null.
        long insertId = super.getDatabase().insert(MySQLiteHelper.TABLE_EVENTS, null, values);

        Cursor cursor = super.getDatabase().query(MySQLiteHelper.TABLE_EVENTS, allColumns, MySQLiteHelper.COLUMN_ID + " = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        MauEvent newEvent = cursorToMauEvent(cursor);
        cursor.close();
        return newEvent;
    }

    /**
     * Expects the cursor to be on a row. A cursor index error or a date parse error is printed and
     * gives null instead of a partly filled event.
     */
    private MauEvent cursorToMauEvent(Cursor cursor) {
        try {
            RecurringMauEvent mauEvent = new RecurringMauEvent();
            mauEvent.setId(cursor.getLong(0));
            mauEvent.setTitle(cursor.getString(1));
            mauEvent.setDescription(cursor.getString(2));
            mauEvent.setStartDate(super.getDateFormat().parse(cursor.getString(3)));
            mauEvent.setEndDate(super.getDateFormat().parse(cursor.getString(4)));
            mauEvent.setLocation(cursor.getString(5));
            mauEvent.setRepeat(Repeat.parse(cursor.getString(6)));
            return mauEvent;
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public MauEvent read(Long id) {
        // The id is matched against the primary key column; when nothing matches,
        // getMauEventFromCursor gives null.
        Cursor cursor = super.getDatabase().query(MySQLiteHelper.TABLE_EVENTS, allColumns, MySQLiteHelper.COLUMN_ID + " = " + id, null, null, null, null);

        return getMauEventFromCursor(cursor);
    }

    private MauEvent getMauEventFromCursor(Cursor cursor) {
        MauEvent mauEvent = null;
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                mauEvent = cursorToMauEvent(cursor);
            }
            cursor.close();
        }

        return mauEvent;
    }

    @Override
    public MauEvent update(MauEvent mauEvent) {
        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_TITLE, mauEvent.getTitle());
        values.put(MySQLiteHelper.COLUMN_CONTENT, mauEvent.getDescription());
        values.put(MySQLiteHelper.COLUMN_START_DATE, super.getDateFormat().format(mauEvent.getStartDate()));
        values.put(MySQLiteHelper.COLUMN_END_DATE, super.getDateFormat().format(mauEvent.getEndDate()));
        values.put(MySQLiteHelper.COLUMN_LOCATION, mauEvent.getLocation());
        values.put(MySQLiteHelper.COLUMN_REPEAT, String.valueOf(((RecurringMauEvent) mauEvent).getRepeat()));
        long noOfUpdatedRows = super.getDatabase().update(MySQLiteHelper.TABLE_EVENTS, values, MySQLiteHelper.COLUMN_ID + "=" + mauEvent.getId(), null);

        // Exactly one changed row means the id existed, and the row is read back. Any other count
        // returns null without reading.
        if (noOfUpdatedRows == 1) {
            return read(mauEvent.getId());
        } else {
            return null;
        }
    }

    @Override
    public void delete(MauEvent mauEvent) {
        long id = mauEvent.getId();
        // Deleting an id that isn't in the table changes nothing.
        super.getDatabase().delete(MySQLiteHelper.TABLE_EVENTS, MySQLiteHelper.COLUMN_ID + " = " + id, null);
    }

    @Override
    public List<MauEvent> readAll() {
        List<MauEvent> mauEvents = new ArrayList<>();

        Cursor cursor = super.getDatabase().query(MySQLiteHelper.TABLE_EVENTS, allColumns, null, null, null, null, null);

        if(cursor != null) {
            if (cursor.moveToFirst()) {
                // loops through all rows and adds to list
                while (!cursor.isAfterLast()) {
                    MauEvent mauEvent = cursorToMauEvent(cursor);
                    // Rows that fail to convert are skipped, so the list may be shorter than the
                    // table.
                    if (mauEvent != null) mauEvents.add(mauEvent);
                    cursor.moveToNext();
                }
            }
            // make sure to close the cursor
            cursor.close();
        }

        return mauEvents;
    }

    @Override
    public void createTable() {
        // Creates the table from the helper's SQL, using the database opened by open.
        super.getMySqliteHelper().createTable(super.getDatabase(), MySQLiteHelper.TABLE_EVENTS_SQL);
    }

    @Override
    public void deleteTable() {
        super.getMySqliteHelper().deleteTable(super.getDatabase(), MySQLiteHelper.TABLE_EVENTS);
    }
}
