/*
 * Pairs a time string with a long length and carries them between Android components as a
 * Parcelable or through Java serialization.
 */
package com.norvatec.college.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LrcOffset implements Serializable, Parcelable {
    private String overTime;
    private long length;

    /**
     * There is no no-arg constructor, so a value is always built from both fields or from a
     * Parcel.
     */
    public LrcOffset(String overTime, long length) {
        this.overTime = overTime;
        this.length = length;
    }

    public String getOverTime() {
        return overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public static final Creator<LrcOffset> CREATOR = new Creator<LrcOffset>() {
        @Override
        public LrcOffset createFromParcel(Parcel source) {
            return new LrcOffset(source);
        }

        @Override
        public LrcOffset[] newArray(int size) {
            return new LrcOffset[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the string first and then the long, so this write order
        // must stay in step with it.
        dest.writeString(this.overTime);
        dest.writeLong(this.length);
    }

    protected LrcOffset(Parcel in) {
        this.overTime = in.readString();
        this.length = in.readLong();
    }
}
