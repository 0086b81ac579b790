/*
 * Links a member to a course theme through three nullable Integer ids, in the same shape as the
 * package link, and can be passed as a Parcelable or written with Java serialization.
 */
package com.norvatec.college.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 会员课程信息
 */
public class ThemeMember implements Serializable, Parcelable {

    private Integer id;

    private Integer squirrelCourseThemeId;

    private Integer squirrelMemberId;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSquirrelCourseThemeId() {
        return squirrelCourseThemeId;
    }

    public void setSquirrelCourseThemeId(Integer squirrelCourseThemeId) {
        this.squirrelCourseThemeId = squirrelCourseThemeId;
    }

    public Integer getSquirrelMemberId() {
        return squirrelMemberId;
    }

    public void setSquirrelMemberId(Integer squirrelMemberId) {
        this.squirrelMemberId = squirrelMemberId;
    }


    public static final Creator<ThemeMember> CREATOR = new Creator<ThemeMember>() {
        @Override
        public ThemeMember createFromParcel(Parcel source) {
            return new ThemeMember(source);
        }

        @Override
        public ThemeMember[] newArray(int size) {
            return new ThemeMember[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id distinct from zero; the order of id, theme id and member id
        // must match the reads in the Parcel constructor.
        dest.writeValue(this.id);
        dest.writeValue(this.squirrelCourseThemeId);
        dest.writeValue(this.squirrelMemberId);
    }

    public ThemeMember() {
    }

    protected ThemeMember(Parcel in) {
        // Each cast to Integer depends on the matching slot holding an Integer or null; reading in
        // a different order would assign ids to the wrong fields or fail the cast.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.squirrelCourseThemeId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.squirrelMemberId = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
