/*
 * Holds playback data for a course live session: a recording URL for private lives, plus m3u8 and
 * MP4 playback URLs and an MP4-ready flag for public classes. getPlayUrl picks one URL from these
 * fields. The class is Parcelable and writes and reads its fields in the same order.
 */
package com.norvatec.college.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class CourseLive implements Serializable, Parcelable {

    //私有直播
    private Long squirrelCourseId;
    private String recordUrl;

    //公开课
    private String m3u8PlaybackUrl;
    private String mp4PlaybackUrl;
    /**
     * Decides whether getPlayUrl returns mp4PlaybackUrl or m3u8PlaybackUrl when there is no record
     * URL.
     */
    private boolean isMp4Ready;
    private String squirrelCoursewareAction; // 直播领取课件 action id

    public String getM3u8PlaybackUrl() {
        return m3u8PlaybackUrl;
    }

    public void setM3u8PlaybackUrl(String m3u8PlaybackUrl) {
        this.m3u8PlaybackUrl = m3u8PlaybackUrl;
    }

    public String getMp4PlaybackUrl() {
        return mp4PlaybackUrl;
    }

    public void setMp4PlaybackUrl(String mp4PlaybackUrl) {
        this.mp4PlaybackUrl = mp4PlaybackUrl;
    }

    public boolean isMp4Ready() {
        return isMp4Ready;
    }

    /**
     * Writes the isMp4Ready field.
     */
    public void setMp4Ready(boolean mp4Ready) {
        isMp4Ready = mp4Ready;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty. For example, recordUrl "" with
     * isMp4Ready false gives m3u8PlaybackUrl, while recordUrl "x" gives "x" whatever the flag
     * says. The chosen URL can itself be null.
     */
    public String getPlayUrl() {
        if (!TextUtils.isEmpty(recordUrl)) {
            return recordUrl;
        } else {
            return isMp4Ready ? mp4PlaybackUrl : m3u8PlaybackUrl;
        }
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public Long getSquirrelCourseId() {
        return squirrelCourseId;
    }

    public void setSquirrelCourseId(Long squirrelCourseId) {
        this.squirrelCourseId = squirrelCourseId;
    }

    public String getSquirrelCoursewareAction() {
        return squirrelCoursewareAction;
    }

    public void setSquirrelCoursewareAction(String squirrelCoursewareAction) {
        this.squirrelCoursewareAction = squirrelCoursewareAction;
    }

    public CourseLive() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.squirrelCourseId);
        dest.writeString(this.recordUrl);
        dest.writeString(this.m3u8PlaybackUrl);
        dest.writeString(this.mp4PlaybackUrl);
        // The boolean is stored as the byte 1 or 0, and the reader turns any nonzero byte back
        // into true.
        dest.writeByte(this.isMp4Ready ? (byte) 1 : (byte) 0);
        dest.writeString(this.squirrelCoursewareAction);
    }

    /**
     * Field order must match writeToParcel.
     */
    protected CourseLive(Parcel in) {
        this.squirrelCourseId = (Long) in.readValue(Long.class.getClassLoader());
        this.recordUrl = in.readString();
        this.m3u8PlaybackUrl = in.readString();
        this.mp4PlaybackUrl = in.readString();
        this.isMp4Ready = in.readByte() != 0;
        this.squirrelCoursewareAction = in.readString();
    }

    /**
     * Required by Parcelable for unparceling.
     */
    public static final Parcelable.Creator<CourseLive> CREATOR = new Parcelable.Creator<CourseLive>() {
        @Override
        public CourseLive createFromParcel(Parcel source) {
            return new CourseLive(source);
        }

        @Override
        public CourseLive[] newArray(int size) {
            return new CourseLive[size];
        }
    };
}
