/*
 * Holds one teaching event with its metadata and lets it travel in an Android Parcel. The fields
 * inherited from MauEvent are written and read by the superclass first, and this class's fields
 * follow in a fixed order. The nested Builder fills a new instance through its setters, which is
 * the only way outside parcelling to set the language.
 */
package com.fenvebex.mau.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Model for a single teaching event, with its metadata (signature, program, type, resource code, last
 * modification time and language).
 */
public class MauClass extends MauEvent implements Parcelable {

    private String signature;
    private String program;
    private String type;
    private String resourceCode;
    private Date lastModified;
    private String language;

    /**
     * Reads fields in the same order writeToParcel writes them; any change to one order must be
     * made to the other.
     */
    protected MauClass(Parcel in) {
        // The MauEvent fields come first in the parcel, so they must be read before this class's
        // own fields.
        super(in);
        signature = in.readString();
        program = in.readString();
        type = in.readString();
        resourceCode = in.readString();
        // lastModified travels as epoch milliseconds, or null when it is not set.
        Long lastModifiedMillis = (Long) in.readValue(Long.class.getClassLoader());
        lastModified = lastModifiedMillis != null ? new Date(lastModifiedMillis) : null;
        language = in.readString();
    }

    /**
     * Required by Parcelable; Android uses it to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<MauClass> CREATOR = new Creator<MauClass>() {
        @Override
        public MauClass createFromParcel(Parcel in) {
            return new MauClass(in);
        }

        @Override
        public MauClass[] newArray(int size) {
            return new MauClass[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(signature);
        dest.writeString(program);
        dest.writeString(type);
        dest.writeString(resourceCode);
        // Written as a boxed Long through writeValue so that a null date survives the round trip,
        // which writeLong could not express.
        dest.writeValue(lastModified != null ? lastModified.getTime() : null);
        dest.writeString(language);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves every field null; the Builder uses it and then fills fields through the setters.
     */
    public MauClass() {
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        // Stores a copy, so later changes to the caller's Date do not change this event. A null
        // clears the value.
        this.lastModified = (lastModified != null) ? new Date(lastModified.getTime()) : null;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Private, so language can be set only by the Builder or by parcel reading.
     */
    private void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        // Leaves out type, end date, location and description.
        return "MauClass{" +
                "title='" + super.getTitle() + '\'' +
                ", startDate=" + super.getStartDate() +
                ", signature='" + signature + '\'' +
                ", program='" + program + '\'' +
                ", resourceCode='" + resourceCode + '\'' +
                ", lastModified=" + lastModified +
                ", language='" + language + '\'' +
                '}';
    }

    /**
     * Collects values without checking them; any value not set stays null in the built event.
     */
    public static class Builder {
        private String type;
        private String resourceCode;
        private Date startDate;
        private Date endDate;
        private String location;
        private String title;
        private String signature;
        private String description;
        private String program;
        private Date lastModified;
        private String language;

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder resourceCode(String resourceCode) {
            this.resourceCode = resourceCode;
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

        public Builder location(String location) {
            this.location = location;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder signature(String signature) {
            this.signature = signature;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder program(String program) {
            this.program = program;
            return this;
        }

        public Builder lastModified(Date lastModified) {
            this.lastModified = lastModified;
            return this;
        }

        public Builder language(String language) {
            this.language = language;
            return this;
        }

        /**
         * Goes through the setters, so lastModified is copied here just as setLastModified copies
         * it.
         */
        public MauClass build() {
            MauClass mauClass = new MauClass();
            mauClass.setType(type);
            mauClass.setResourceCode(resourceCode);
            mauClass.setStartDate(startDate);
            mauClass.setEndDate(endDate);
            mauClass.setLocation(location);
            mauClass.setTitle(title);
            mauClass.setSignature(signature);
            mauClass.setDescription(description);
            mauClass.setProgram(program);
            mauClass.setLastModified(lastModified);
            mauClass.setLanguage(language);
            return mauClass;
        }
    }

}
