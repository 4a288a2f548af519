/*
 * Base class for SQLite data access objects. Each subclass supplies create, read, update, delete
 * and table handling for one entity type T keyed by K, using the shared helper, database and date
 * format. open must be called before any subclass method, because the database is null until then.
 */
package com.fenvebex.mau.model.repository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public abstract class Dao<T, K> {
    private SQLiteDatabase database;
    private final MySQLiteHelper mySqliteHelper;
    /**
     * Dates are stored as text in this "yyyy-MM-dd HH:mm:ss" form and parsed back with the same
     * format object.
     */
    private final DateFormat dateFormat;

    public Dao(Context context) {
        mySqliteHelper = new MySQLiteHelper(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("sv"));
    }

    abstract public T create(T object);

    abstract public T read(K key);

    abstract public T update(T object);

    abstract public void delete(T object);

    abstract public List<T> readAll();

    abstract public void createTable();

    abstract public void deleteTable();

    public void open() {
        database = mySqliteHelper.getWritableDatabase();
    }

    public void close() {
        // Closing the helper also closes the database obtained by open, so open must be called
        // again before further use.
        mySqliteHelper.close();
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public MySQLiteHelper getMySqliteHelper() {
        return mySqliteHelper;
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }
}
