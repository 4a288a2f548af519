/*
 * Holds one course's schedule as raw iCal data together with its parsed classes, and lets it
 * travel in an Android Parcel. As an agenda object it maps key, value and date to name, resource
 * code and last update. Equality and hashing use only the resource code, so collections treat two
 * schedules with the same code as one. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.fenvebex.mau.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * A teaching schedule is a collection of all the {@link MauClass}'es that are taught in a specific course.
 */
public class MauSchedule extends MauAgendaObject implements Parcelable {

    /**
     * Shadows the id of MauAgendaObject; getId and setId below use this field.
     */
    private long id;
    private String name;
    private String iCalData;
    private String resourceCode;
    private String type;
    private List<MauClass> mauClasses;
    private Date lastUpdated;
    private String url;
    private String language;

    /**
     * Leaves the iCal data and resource code null but still starts with an empty class list.
     */
    public MauSchedule() {
        this(null, null);
    }

    public MauSchedule(String iCalData, String resourceCode) {
        this.iCalData = iCalData;
        this.resourceCode = resourceCode;
        mauClasses = new ArrayList<>();
    }

    /**
     * Reads fields in the order writeToParcel writes them, with language before lastUpdated and
     * url last.
     */
    protected MauSchedule(Parcel in) {
        id = in.readLong();
        name = in.readString();
        iCalData = in.readString();
        resourceCode = in.readString();
        type = in.readString();
        // Rebuilds each MauClass through MauClass.CREATOR, which matches writeTypedList on the
        // writing side.
        mauClasses = in.createTypedArrayList(MauClass.CREATOR);
        language = in.readString();
        // lastUpdated is stored as epoch milliseconds, or as null when it is unset.
        Long lastUpdatedMillis = (Long) in.readValue(Long.class.getClassLoader());
        lastUpdated = lastUpdatedMillis != null ? new Date(lastUpdatedMillis) : null;
        url = in.readString();
    }

    public static final Creator<MauSchedule> CREATOR = new Creator<MauSchedule>() {
        @Override
        public MauSchedule createFromParcel(Parcel in) {
            return new MauSchedule(in);
        }

        @Override
        public MauSchedule[] newArray(int size) {
            return new MauSchedule[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setICalData(String iCalData) {
        this.iCalData = iCalData;
    }

    public String getICalData() {
        return iCalData;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public List<MauClass> getMauClasses() {
        return mauClasses;
    }

    /**
     * Accepts null, which toString copes with by reporting 0 classes.
     */
    public void setMauClasses(List<MauClass> mauClasses) {
        this.mauClasses = mauClasses;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Only the resource code counts, and two schedules whose resource codes are both null are
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MauSchedule) {
            MauSchedule mauSchedule = (MauSchedule) obj;
            return Objects.equals(resourceCode, mauSchedule.getResourceCode());
        }
        return false;
    }

    /**
     * Hashes the same single field as equals, so the two stay consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(resourceCode);
    }

    @Override
    public String toString() {
        return "MauSchedule{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", resourceCode='" + resourceCode + '\'' +
                ", type='" + type + '\'' +
                ", mauClasses=" + (mauClasses == null ? 0 : mauClasses.size()) +
                ", language='" + language + '\'' +
                ", lastUpdated=" + lastUpdated +
                '}';
    }

    @Override
    public String getKey() {
        return getName();
    }

    @Override
    public String getValue() {
        return getResourceCode();
    }

    /**
     * Sorting and week grouping use the last update time as the date of a schedule.
     */
    @Override
    public Date getDate() {
        return getLastUpdated();
    }

    /**
     * Compares the two dates directly, so both schedules need a non-null lastUpdated.
     */
    @Override
    public int compareTo(MauAgendaObject mauAgendaObject) {
        return getDate().compareTo(mauAgendaObject.getDate());
    }

    /**
     * Writes fields in the same order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(iCalData);
        dest.writeString(resourceCode);
        dest.writeString(type);
        dest.writeTypedList(mauClasses);
        dest.writeString(language);
        dest.writeValue(lastUpdated != null ? lastUpdated.getTime() : null);
        dest.writeString(url);
    }
}
