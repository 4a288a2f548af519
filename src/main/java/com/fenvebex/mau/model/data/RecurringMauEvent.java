/*
 * A user-made event with a repeat setting, built on MauEvent's title, description, location and
 * dates. Parceling appends the repeat after the fields MauEvent writes, and the Parcel constructor
 * reads them back in that order by calling super first. Equality and hashCode use only the
 * database id, as MauNote does.
 */
package com.fenvebex.mau.model.data;

import android.os.Parcel;

import java.util.Date;

/**
 * An event the user made, stored in the database, with a repeat value. Two events are equal
 * when their database ids are.
 */
public class RecurringMauEvent extends MauEvent {

    private Repeat repeat;

    public RecurringMauEvent() {
    }

    /**
     * super(in) has to run first because writeToParcel writes MauEvent's fields before repeat;
     * Repeat's class loader is passed so the Parcel can find its CREATOR.
     */
    protected RecurringMauEvent(Parcel in) {
        super(in);
        repeat = in.readParcelable(Repeat.class.getClassLoader());
    }

    public static final Creator<RecurringMauEvent> CREATOR = new Creator<RecurringMauEvent>() {
        @Override
        public RecurringMauEvent createFromParcel(Parcel in) {
            return new RecurringMauEvent(in);
        }

        @Override
        public RecurringMauEvent[] newArray(int size) {
            return new RecurringMauEvent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(repeat, flags);
    }

    public Repeat getRepeat() {
        return repeat;
    }

    public void setRepeat(Repeat repeat) {
        this.repeat = repeat;
    }

    /**
     * Only ids are compared, so a RecurringMauEvent and another MauEvent subclass with the same id
     * are not equal, while two edited copies of one saved event are.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof RecurringMauEvent && ((RecurringMauEvent) obj).getId() == getId();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getId());
    }

    public static class Builder {
        private long id;
        private String title;
        private Date startDate;
        private Date endDate;
        private String description;
        private String location;

        public Builder id(long id) {
            this.id = id;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder startDate(Date startDate) {
            this.startDate = startDate;
            return this;
        }

        public Builder endDate(Date endDate) {
            this.endDate = endDate;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder location(String location) {
            this.location = location;
            return this;
        }

        /**
         * The repeat is not set here and stays null until setRepeat is called; startDate and
         * endDate must be set before the event is parceled, since MauEvent writes their times.
         */
        public RecurringMauEvent build() {
            RecurringMauEvent mauEvent = new RecurringMauEvent();
            mauEvent.setId(id);
            mauEvent.setTitle(title);
            mauEvent.setStartDate(startDate);
            mauEvent.setEndDate(endDate);
            mauEvent.setDescription(description);
            mauEvent.setLocation(location);
            return mauEvent;
        }
    }
}
