/*
 * Links a member user to a course with a role, holding both the raw ids and the optional nested
 * User and Course objects. NULL is a shared empty instance used as a sentinel, and isNull treats
 * both a null reference and that sentinel as "no member". The class is Parcelable, writing the
 * scalar ids first and the nested objects after them in a fixed order.
 */
package com.norvatec.college.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CourseMember implements Serializable, Parcelable {
    /**
     * Compared by reference in isNull. Its setters still work, so changing its fields would change
     * it for everyone who holds it.
     */
    public static final CourseMember NULL = new CourseMember();

    public static final int ROLE_TEACHER = 1;

    public static final int ROLE_STUDENT = 2;

    /**
     * Role values stored in the role field; the role field's own comment treats 99 and above as
     * admin.
     */
    public static final int ROLE_ADMIN = 99;


    private Long id;
    /**
     * 课程角色: >=99 管理员
     */
    private Integer role;
    private Long squirrelCourseId;
    private Long squirrelMemberId;

    private User squirrelMember;

    private Course squirrelCourse;

    public CourseMember() {
    }

    public CourseMember(Long id) {
        this.id = id;
    }

    /**
     * Sets only the scalar columns; the nested member and course objects stay null.
     */
    public CourseMember(Long id, Integer role, Long squirrelCourseId, Long squirrelMemberId) {
        this.id = id;
        this.role = role;
        this.squirrelCourseId = squirrelCourseId;
        this.squirrelMemberId = squirrelMemberId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 课程角色: >=99 管理员
     */
    public Integer getRole() {
        return role;
    }

    /**
     * 课程角色: >=99 管理员
     */
    public void setRole(Integer role) {
        this.role = role;
    }

    public Long getSquirrelCourseId() {
        return squirrelCourseId;
    }

    public void setSquirrelCourseId(Long squirrelCourseId) {
        this.squirrelCourseId = squirrelCourseId;
    }

    public Long getSquirrelMemberId() {
        return squirrelMemberId;
    }

    public void setSquirrelMemberId(Long squirrelMemberId) {
        this.squirrelMemberId = squirrelMemberId;
    }

    public Course getSquirrelCourse() {
        return squirrelCourse;
    }

    public void setSquirrelCourse(Course squirrelCourse) {
        this.squirrelCourse = squirrelCourse;
    }

    public User getSquirrelMember() {
        return squirrelMember;
    }

    public void setSquirrelMember(User squirrelMember) {
        this.squirrelMember = squirrelMember;
    }

    /**
     * Uses ==, so a separately created empty CourseMember is not treated as NULL; only this exact
     * instance or a null reference is.
     */
    public static boolean isNull(CourseMember courseMember) {
        return courseMember == null || NULL == courseMember;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps null boxed ids as null when read back.
        dest.writeValue(this.id);
        dest.writeValue(this.role);
        dest.writeValue(this.squirrelCourseId);
        dest.writeValue(this.squirrelMemberId);
        // writeParcelable writes a null marker for a null object; the constructor reads these back
        // with the User and Course class loaders in the same order.
        dest.writeParcelable(this.squirrelMember, flags);
        dest.writeParcelable(this.squirrelCourse, flags);
    }

    protected CourseMember(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.role = (Integer) in.readValue(Integer.class.getClassLoader());
        this.squirrelCourseId = (Long) in.readValue(Long.class.getClassLoader());
        this.squirrelMemberId = (Long) in.readValue(Long.class.getClassLoader());
        this.squirrelMember = in.readParcelable(User.class.getClassLoader());
        this.squirrelCourse = in.readParcelable(Course.class.getClassLoader());
    }

    /**
     * Required by Parcelable for unparceling, including when a CourseMember is nested in another
     * parcel.
     */
    public static final Parcelable.Creator<CourseMember> CREATOR = new Parcelable.Creator<CourseMember>() {
        @Override
        public CourseMember createFromParcel(Parcel source) {
            return new CourseMember(source);
        }

        @Override
        public CourseMember[] newArray(int size) {
            return new CourseMember[size];
        }
    };
}
