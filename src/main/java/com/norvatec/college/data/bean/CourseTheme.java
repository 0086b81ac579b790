/*
 * Extends CourseSeries with an online flag, an area, a course count and a list of Course objects,
 * and carries them through Parcel after the parent's own data. writeToParcel calls the parent
 * first and the Parcel constructor calls super(in) first, so the parent's fields sit at the front
 * of the parcel and these four follow in a fixed order.
 */
package com.norvatec.college.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class CourseTheme extends CourseSeries implements Serializable {

    private Boolean isOnline;
    private String area;
    private Integer courseCount;
    private List<Course> squirrelCourses;

    public Boolean getOnline() {
        return isOnline;
    }

    public void setOnline(Boolean online) {
        isOnline = online;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public Integer getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(Integer courseCount) {
        this.courseCount = courseCount;
    }

    public List<Course> getSquirrelCourses() {
        return squirrelCourses;
    }

    public void setSquirrelCourses(List<Course> squirrelCourses) {
        this.squirrelCourses = squirrelCourses;
    }

    public CourseTheme() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.isOnline);
        dest.writeString(this.area);
        dest.writeValue(this.courseCount);
        // writeTypedList writes a null list as a marker, and createTypedArrayList turns that
        // marker back into null. Each element is rebuilt through Course.CREATOR.
        dest.writeTypedList(this.squirrelCourses);
    }

    protected CourseTheme(Parcel in) {
        super(in);
        this.isOnline = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.area = in.readString();
        this.courseCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.squirrelCourses = in.createTypedArrayList(Course.CREATOR);
    }

    /**
     * Reading with this CREATOR builds a CourseTheme, including its four extra fields, through the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<CourseTheme> CREATOR = new Parcelable.Creator<CourseTheme>() {
        @Override
        public CourseTheme createFromParcel(Parcel source) {
            return new CourseTheme(source);
        }

        @Override
        public CourseTheme[] newArray(int size) {
            return new CourseTheme[size];
        }
    };
}
