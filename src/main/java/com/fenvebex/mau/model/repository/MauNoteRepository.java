/*
 * Repository for MauNote objects that passes every call on to a MauNoteDao. It opens that DAO in
 * its constructor, so it is usable right away. After close, open must be called again before any
 * further call.
 */
package com.fenvebex.mau.model.repository;

import android.content.Context;

import com.fenvebex.mau.model.data.MauNote;

import java.util.List;

public class MauNoteRepository implements Repository<MauNote, Long> {
    private MauNoteDao mauNoteDao;

    public MauNoteRepository(Context context) {
        mauNoteDao = new MauNoteDao(context);
        mauNoteDao.open();
    }

    @Override
    public MauNote create(MauNote mauNote) {
        return mauNoteDao.create(mauNote);
    }

    @Override
    public MauNote read(Long id) {
        return mauNoteDao.read(id);
    }

    @Override
    public MauNote update(MauNote mauNote) {
        return mauNoteDao.update(mauNote);
    }

    @Override
    public void delete(MauNote mauNote) {
        mauNoteDao.delete(mauNote);
    }

    @Override
    public List<MauNote> readAll() {
        return mauNoteDao.readAll();
    }

    @Override
    public void createTable() {
        mauNoteDao.createTable();
    }

    @Override
    public void deleteTable() {
        mauNoteDao.deleteTable();
    }

    public void open() {
        mauNoteDao.open();
    }

    /**
     * Closes the helper, and with it the database opened in the constructor.
     */
    public void close() {
        mauNoteDao.close();
    }
}
