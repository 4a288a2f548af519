package com.fenvebex.mau.model.data;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base class for the objects placed in an agenda. Objects are ordered by their date.
 * <p>
 * The {@link #getKey()} and {@link #getValue()} methods give a key/value pair describing the object.
 */
public abstract class MauAgendaObject implements Comparable<MauAgendaObject> {

    private long id;
    /**
     * Parses and formats day-only strings in year-month-day order. SimpleDateFormat instances are
     * not thread-safe.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("sv"));

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    DateFormat getDateFormat() {
        return dateFormat;
    }

    public abstract String getKey();

    public abstract String getValue();

    abstract public Date getDate();

    /**
     * Orders by getDate(). A null date on either side throws NullPointerException.
     */
    @Override
    public int compareTo(MauAgendaObject other) {
        return getDate().compareTo(other.getDate());
    }
}
