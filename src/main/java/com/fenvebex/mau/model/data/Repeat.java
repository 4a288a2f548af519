/*
 * Wraps a raw repeat string and lets it travel in an Android Parcel. parse stores the string
 * unchanged without checking it, and toString returns it as given.
 */
package com.fenvebex.mau.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Repeat is a helper class in order to parse a repeat value.
 */
public class Repeat implements Parcelable {

    private String value;

    /**
     * Private, so instances are created only through parse or from a Parcel.
     */
    private Repeat(String value) {
        this.value = value;
    }

    private Repeat(Parcel in) {
        value = in.readString();
    }

    public static final Creator<Repeat> CREATOR = new Creator<Repeat>() {
        @Override
        public Repeat createFromParcel(Parcel in) {
            return new Repeat(in);
        }

        @Override
        public Repeat[] newArray(int size) {
            return new Repeat[size];
        }
    };

    public static Repeat parse(String rpt) {
        // No validation is done, so a null or malformed string is kept as is.
        return new Repeat(rpt);
    }

    @Override
    public String toString() {
        // Returns the stored string unchanged, which may be null.
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }
}
