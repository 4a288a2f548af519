/*
 * Repository for MauEvent objects that passes every call on to a MauEventDao. It opens that DAO in
 * its constructor, so it is usable as soon as it is built. After close, open must be called again
 * before any further call.
 */
package com.fenvebex.mau.model.repository;

import android.content.Context;

import com.fenvebex.mau.model.data.MauEvent;

import java.util.List;

/**
 * The {@code MauEventRepository} saves {@link MauEvent} objects in a SQLite database.
 */

public class MauEventRepository implements Repository<MauEvent, Long> {
    private MauEventDao mauEventDao;

    public MauEventRepository (Context context) {
        this.mauEventDao = new MauEventDao(context);
        mauEventDao.open();
    }

    @Override
    public MauEvent create(MauEvent mauEvent) {
        return mauEventDao.create(mauEvent);
    }

    @Override
    public MauEvent read(Long id) {
        return mauEventDao.read(id);
    }

    @Override
    public MauEvent update(MauEvent mauEvent) {
        return mauEventDao.update(mauEvent);
    }

    @Override
    public void delete(MauEvent mauEvent) {
        mauEventDao.delete(mauEvent);
    }

    @Override
    public List<MauEvent> readAll() {
        return mauEventDao.readAll();
    }

    @Override
    public void createTable() {
        mauEventDao.createTable();
    }

    @Override
    public void deleteTable() {
        mauEventDao.deleteTable();
    }

    public void open() {
        mauEventDao.open();
    }

    /**
     * Closes the helper, and with it the database opened in the constructor.
     */
    public void close() {
        mauEventDao.close();
    }
}
