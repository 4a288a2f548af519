/*
 * Stores MauNote objects as rows of the notes table, holding the title, the note text and the note
 * date as formatted text. create and update write the row and then read it back by id, so callers
 * get the stored values, including the id assigned by insert. Dao.open must have run before any
 * call.
 */
package com.fenvebex.mau.model.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;

import com.fenvebex.mau.model.data.MauNote;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class MauNoteDao extends Dao<MauNote, Long> {
    /**
     * The order matters: cursorToMauNote reads the columns by index 0 to 3 in exactly this order.
     */
    private String[] allColumns = { MySQLiteHelper.COLUMN_ID, MySQLiteHelper.COLUMN_TITLE, MySQLiteHelper.COLUMN_CONTENT,
            MySQLiteHelper.COLUMN_DATE };

    MauNoteDao(Context context) {
        super(context);
    }

    @Override
    public MauNote create(MauNote mauNote) {
        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_TITLE, mauNote.getTitle());
        values.put(MySQLiteHelper.COLUMN_CONTENT, mauNote.getNote());
        // The note date must be set before saving, since it is formatted into text.
        values.put(MySQLiteHelper.COLUMN_DATE, super.getDateFormat().format(mauNote.getNoteDate()));
        // insert returns -1 when the row can't be added. The query then finds nothing, and
        // cursorToMauNote returns null.
        long insertId = super.getDatabase().insert(MySQLiteHelper.TABLE_NOTES, null, values);

        Cursor cursor = super.getDatabase().query(MySQLiteHelper.TABLE_NOTES, allColumns, MySQLiteHelper.COLUMN_ID + " = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        MauNote note = cursorToMauNote(cursor);
        cursor.close();
        return note;
    }

    /**
     * Expects the cursor to be on a row. A cursor index error or a date parse error is printed and
     * gives null instead of a partly filled note.
     */
    private MauNote cursorToMauNote(Cursor cursor) {
        try {
            MauNote note = new MauNote();
            note.setId(cursor.getLong(0));
            note.setTitle(cursor.getString(1));
            note.setNote(cursor.getString(2));
            note.setNoteDate(super.getDateFormat().parse(cursor.getString(3)));
            return note;
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public MauNote read(Long id) {
        // The id is matched against the primary key column; when nothing matches, the result is
        // null.
        Cursor cursor = super.getDatabase().query(MySQLiteHelper.TABLE_NOTES, allColumns, MySQLiteHelper.COLUMN_ID + " = " + id, null, null, null, null);

        MauNote note = null;
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                note = cursorToMauNote(cursor);
            }
            cursor.close();
        }

        return note;
    }

    @Override
    public MauNote update(MauNote mauNote) {
        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_TITLE, mauNote.getTitle());
        values.put(MySQLiteHelper.COLUMN_DATE, getDateFormat().format(mauNote.getNoteDate()));
        values.put(MySQLiteHelper.COLUMN_CONTENT, mauNote.getNote());
        long noOfUpdatedRows = super.getDatabase().update(MySQLiteHelper.TABLE_NOTES, values, MySQLiteHelper.COLUMN_ID + "=" + mauNote.getId(), null);

        // Exactly one changed row means the id existed, and the row is read back. Any other count
        // returns null.
        if (noOfUpdatedRows == 1) {
            return read(mauNote.getId());
        } else {
            return null;
        }
    }

    @Override
    public void delete(MauNote mauNote) {
        super.getDatabase().delete(MySQLiteHelper.TABLE_NOTES, MySQLiteHelper.COLUMN_ID + " = " + mauNote.getId(), null);
    }

    @Override
    public List<MauNote> readAll() {
        List<MauNote> mauNotes = new ArrayList<>();

        Cursor cursor = super.getDatabase().query(MySQLiteHelper.TABLE_NOTES, allColumns, null, null, null, null, null);

        if(cursor != null) {
            if (cursor.moveToFirst()) {
                // loops through all rows and adds to list
                while (!cursor.isAfterLast()) {
                    MauNote note = cursorToMauNote(cursor);
                    // Rows that fail to convert are skipped, so the list may be shorter than the
                    // table.
                    if (note != null) mauNotes.add(note);
                    cursor.moveToNext();
                }
            }
            // make sure to close the cursor
            cursor.close();
        }

        return mauNotes;
    }

    @Override
    public void createTable() {
        // Creates the table from the helper's SQL, using the database opened by open.
        super.getMySqliteHelper().createTable(super.getDatabase(), MySQLiteHelper.TABLE_NOTES_SQL);
    }

    @Override
    public void deleteTable() {
        super.getMySqliteHelper().deleteTable(super.getDatabase(), MySQLiteHelper.TABLE_NOTES);
    }
}
