package com.fenvebex.mau.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Base of the timed objects in an agenda (classes and the user's own events): a title,
 * description and location between a start and an end date. Its agenda date is its start.
 */
public abstract class MauEvent extends MauAgendaObject implements Parcelable {

    private String title;
    private String description;
    private String location;
    private Date startDate;
    private Date endDate;

    public MauEvent() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; subclasses read theirs after.
     */
    protected MauEvent(Parcel in) {
        setId(in.readLong());
        title = in.readString();
        description = in.readString();
        location = in.readString();
        startDate = new Date(in.readLong());
        endDate = new Date(in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId());
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(location);
        dest.writeLong(startDate.getTime());
        dest.writeLong(endDate.getTime());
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    @Override
    public String getKey() {
        return title;
    }

    @Override
    public String getValue() {
        return getDateFormat().format(startDate);
    }

    @Override
    public Date getDate() {
        return startDate;
    }
}
