/*
 * A user's note for one day, listed and sorted in the agenda by its date and passed between
 * Android components as a Parcel. The Parcel constructor reads the id, title, note and date in the
 * same order writeToParcel writes them, and CREATOR lets Android rebuild single notes and arrays.
 * Equality and hashCode rest only on the id, so a set or list lookup treats an edited copy of a
 * saved note as the same note.
 */
package com.fenvebex.mau.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A note the user wrote for a day. Its agenda date is the note's date; two notes are equal when
 * their database ids are.
 */
public class MauNote extends MauAgendaObject implements Parcelable {

    private String title;
    private String note;
    private Date noteDate;

    public MauNote() {
    }

    /**
     * Must stay in step with writeToParcel: a field read out of order would take another field's
     * value.
     */
    protected MauNote(Parcel in) {
        setId(in.readLong());
        title = in.readString();
        note = in.readString();
        noteDate = new Date(in.readLong());
    }

    public static final Creator<MauNote> CREATOR = new Creator<MauNote>() {
        @Override
        public MauNote createFromParcel(Parcel in) {
            return new MauNote(in);
        }

        @Override
        public MauNote[] newArray(int size) {
            return new MauNote[size];
        }
    };

    /**
     * noteDate must be set before this runs, since its time is written as a long and a null date
     * throws here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId());
        dest.writeString(title);
        dest.writeString(note);
        dest.writeLong(noteDate.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Date getNoteDate() {
        return noteDate;
    }

    public void setNoteDate(Date noteDate) {
        this.noteDate = noteDate;
    }

    @Override
    public String getKey() {
        return title;
    }

    @Override
    public String getValue() {
        return getDateFormat().format(noteDate);
    }

    @Override
    public Date getDate() {
        return noteDate;
    }

    /**
     * Only the id counts: a note built without id(...) has id 0, so two such notes are equal
     * whatever their title or text.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof MauNote && ((MauNote) obj).getId() == getId();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getId());
    }

    public static class Builder {
        private long id;
        private String title;
        private Date date;
        private String note;

        public Builder id(long id) {
            this.id = id;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder date(Date date) {
            this.date = date;
            return this;
        }

        public Builder note(String note) {
            this.note = note;
            return this;
        }

        public MauNote build() {
            MauNote mauNote = new MauNote();
            mauNote.setId(id);
            mauNote.setTitle(title);
            mauNote.setNoteDate(date);
            mauNote.setNote(note);
            return mauNote;
        }
    }
}
