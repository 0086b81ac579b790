/*
 * Holds one playback entry for a course ware item: a list position, a time string, the ware id and
 * type, a media url and two millisecond durations. It moves between Android components as a
 * Parcelable or through Java serialization, and cloneData makes a copy that differs only in its
 * total duration.
 */
package com.norvatec.college.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvatec.college.utils.DateUtils;

import java.io.Serializable;

public class Lrc implements Serializable, Parcelable {

    private int position;
    private String time;
    private long courseWareId;
    // 1表示微课，2表示小课堂
    private int wareType;
    private String url;
    //课件时长 毫秒
    private long videoLength;
    //视频总时长 毫秒
    private long videoSum;

    public long getVideoSum() {
        return videoSum;
    }

    public void setVideoSum(long videoSum) {
        this.videoSum = videoSum;
    }

    public long getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTime() {
        return time;
    }

    /**
     * Derives milliseconds on every call by passing the stored time string to
     * DateUtils.MMss2millis; nothing is cached, so a later setTime changes the next result.
     */
    public long getTimeMillis(){
        return DateUtils.MMss2millis(time);
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getCourseWareId() {
        return courseWareId;
    }

    public void setCourseWareId(long courseWareId) {
        this.courseWareId = courseWareId;
    }

    public int getWareType() {
        return wareType;
    }

    public void setWareType(int wareType) {
        this.wareType = wareType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Copies every field of this entry except videoSum, which takes the argument instead, and
     * leaves the original unchanged; the time and url strings are shared, which is harmless
     * because String is immutable.
     */
    public Lrc cloneData(long videoSum){
        Lrc clone = new Lrc();
        clone.setPosition(position);
        clone.setTime(time);
        clone.setCourseWareId(courseWareId);
        clone.setWareType(wareType);
        clone.setUrl(url);
        clone.setVideoLength(videoLength);
        clone.setVideoSum(videoSum);
        return clone;
    }

    public static final Creator<Lrc> CREATOR = new Creator<Lrc>() {
        @Override
        public Lrc createFromParcel(Parcel source) {
            return new Lrc(source);
        }

        @Override
        public Lrc[] newArray(int size) {
            return new Lrc[size];
        }
    };

    public Lrc() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back with the same
        // types in the same order, so adding or reordering a field means changing both together.
        dest.writeInt(this.position);
        dest.writeString(this.time);
        dest.writeLong(this.courseWareId);
        dest.writeInt(this.wareType);
        dest.writeString(this.url);
        dest.writeLong(this.videoLength);
        dest.writeLong(this.videoSum);
    }

    protected Lrc(Parcel in) {
        this.position = in.readInt();
        this.time = in.readString();
        this.courseWareId = in.readLong();
        this.wareType = in.readInt();
        this.url = in.readString();
        this.videoLength = in.readLong();
        this.videoSum = in.readLong();
    }


}
