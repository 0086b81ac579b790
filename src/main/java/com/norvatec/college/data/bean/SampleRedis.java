/*
 * Holds a string key and value together with a deadline date. The create factories set the
 * deadline relative to the current clock, and the Parcelable methods carry the deadline as epoch
 * milliseconds, with -1 standing for null.
 */
package com.norvatec.college.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

public class SampleRedis implements Serializable, Parcelable {
    private String key;
    private String value;
    private Date deadline;

    public SampleRedis() {
    }

    public SampleRedis(String key) {

        this.key = key;
    }

    public SampleRedis(String key, String value, Date deadline) {
        this.key = key;
        this.value = value;
        this.deadline = deadline;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Date getDeadline() {
        return deadline;
    }

    public void setDeadline(Date deadline) {
        this.deadline = deadline;
    }

    /**
     * The deadline is now plus time milliseconds, so a zero time makes the entry due at once and a
     * negative one puts the deadline in the past.
     */
    public static SampleRedis create(String key, String value, long time) {
        return new SampleRedis(key, value, new Date(System.currentTimeMillis() + time));
    }

    public static SampleRedis create(String key, String value) {
        // Thirty days in milliseconds, 2,592,000,000; the long literals keep this product from
        // overflowing int, whose maximum is about 2.1 billion.
        long cacheTime = 30L * 1000L * 60L * 60L * 24L;
        return new SampleRedis(key, value, new Date(System.currentTimeMillis() + cacheTime));
    }

    /**
     * A single shared instance with null key, value and deadline; since the class has setters, a
     * change made through one holder is seen by every holder.
     */
    public final static SampleRedis NULL = new SampleRedis();

    public static final Creator<SampleRedis> CREATOR = new Creator<SampleRedis>() {
        @Override
        public SampleRedis createFromParcel(Parcel source) {
            return new SampleRedis(source);
        }

        @Override
        public SampleRedis[] newArray(int size) {
            return new SampleRedis[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
        dest.writeLong(this.deadline != null ? this.deadline.getTime() : -1);
    }

    protected SampleRedis(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
        long tmpDeadline = in.readLong();
        this.deadline = tmpDeadline == -1 ? null : new Date(tmpDeadline);
    }
}
