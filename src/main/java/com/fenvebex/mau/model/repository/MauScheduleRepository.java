package com.fenvebex.mau.model.repository;

import android.content.Context;

import com.fenvebex.mau.model.data.MauSchedule;

import java.util.List;

/**
 * Class representing a repository for 'MauSchedule' objects in the database.
 *
 * Uses a 'MauScheduleDao' internally to access the relational database.
 */

public class MauScheduleRepository implements Repository<MauSchedule, Long> {

    /** A DAO to access the database. */
    private MauScheduleDao mauScheduleDao;

    /**
     * Creates an instance of this class with the specified context.
     * @param context the application context for the database
     */
    public MauScheduleRepository(Context context) {
        // The DAO is opened here, so a new repository can be used without calling open; close
        // releases it.
        this.mauScheduleDao = new MauScheduleDao(context);
        this.mauScheduleDao.open();
    }

    /** {@inheritDoc} */
    @Override
    public MauSchedule create(MauSchedule o) {
        // Gives null if the inserted row cannot be read back.
        return mauScheduleDao.create(o);
    }

    /** {@inheritDoc} */
    @Override
    public MauSchedule read(Long id) {
        return mauScheduleDao.read(id);
    }

    /** {@inheritDoc} */
    @Override
    public MauSchedule update(MauSchedule o) {
        return mauScheduleDao.update(o);
    }

    /** {@inheritDoc} */
    @Override
    public void delete(MauSchedule o) {
        mauScheduleDao.delete(o);
    }

    /** {@inheritDoc} */
    @Override
    public List<MauSchedule> readAll() {
        return mauScheduleDao.readAll();
    }

    /** {@inheritDoc} */
    @Override
    public void createTable() {
        mauScheduleDao.createTable();
    }

    /** {@inheritDoc} */
    @Override
    public void deleteTable() {
        mauScheduleDao.deleteTable();
    }

    /**
     * Opens the database connection of the DAO.
     */
    public void open() {
        // Only needed to reopen after close, since the constructor already opened the DAO.
        mauScheduleDao.open();
    }

    /**
     * Closes the database connection of the DAO.
     */
    public void close() {
        mauScheduleDao.close();
    }

    /**
     * Searches the database with 'type' and 'resourceCode' fields, and returns the
     * matching 'MauSchedule' object; null if not found.
     * @param type the 'type' to search for
     * @param resourceCode the 'resourceCode' to search for
     * @return the 'MauSchedule' object; null if not found
     */
    public MauSchedule readByTypeAndResourceCode(String type, String resourceCode) {
        // The DAO method is package-private; this is the public way to reach the lookup.
        return mauScheduleDao.readByTypeAndResourceCode(type, resourceCode);
    }
}
