/*
 * Links a member to a course package through three nullable Integer ids and can be passed as a
 * Parcelable or written with Java serialization.
 */
package com.norvatec.college.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 会员课包信息
 */

public class PackageMember implements Serializable, Parcelable {

    private Integer id;

    private Integer squirrelCoursePackageId;

    private Integer squirrelMemberId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSquirrelCoursePackageId() {
        return squirrelCoursePackageId;
    }

    public void setSquirrelCoursePackageId(Integer squirrelCoursePackageId) {
        this.squirrelCoursePackageId = squirrelCoursePackageId;
    }

    public Integer getSquirrelMemberId() {
        return squirrelMemberId;
    }

    public void setSquirrelMemberId(Integer squirrelMemberId) {
        this.squirrelMemberId = squirrelMemberId;
    }

    public static final Creator<PackageMember> CREATOR = new Creator<PackageMember>() {
        @Override
        public PackageMember createFromParcel(Parcel source) {
            return new PackageMember(source);
        }

        @Override
        public PackageMember[] newArray(int size) {
            return new PackageMember[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each id is written with writeValue so that a null id is encoded and read back as null;
        // the Parcel constructor reads the three values in this same order, so both sides must
        // change together.
        dest.writeValue(this.id);
        dest.writeValue(this.squirrelCoursePackageId);
        dest.writeValue(this.squirrelMemberId);
    }

    public PackageMember() {
    }

    protected PackageMember(Parcel in) {
        // readValue returns Object, so each cast to Integer relies on writeToParcel having stored
        // an Integer or null in this slot.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.squirrelCoursePackageId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.squirrelMemberId = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
