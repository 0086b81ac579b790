/*
 * A CourseSeries that also holds a list of chapters. When parceled, it writes all the parent
 * fields first and then the chapter list, and reads them back in the same order.
 */
package com.norvatec.college.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class CoursePackage extends CourseSeries implements Serializable {

    private List<CourseChapter> squirrelCourseChapters;

    public List<CourseChapter> getSquirrelCourseChapters() {
        return squirrelCourseChapters;
    }

    public void setSquirrelCourseChapters(List<CourseChapter> squirrelCourseChapters) {
        this.squirrelCourseChapters = squirrelCourseChapters;
    }

    public CoursePackage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent fields must come first, because the Parcel constructor calls super(in) before
        // reading the chapters.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.squirrelCourseChapters);
    }

    protected CoursePackage(Parcel in) {
        super(in);
        // Rebuilds the chapters with CourseChapter.CREATOR; a null list is written as -1 and comes
        // back as null.
        this.squirrelCourseChapters = in.createTypedArrayList(CourseChapter.CREATOR);
    }

    /**
     * This CREATOR hides CourseSeries.CREATOR, so unparceling through this class returns
     * CoursePackage objects with their chapter lists.
     */
    public static final Parcelable.Creator<CoursePackage> CREATOR = new Parcelable.Creator<CoursePackage>() {
        @Override
        public CoursePackage createFromParcel(Parcel source) {
            return new CoursePackage(source);
        }

        @Override
        public CoursePackage[] newArray(int size) {
            return new CoursePackage[size];
        }
    };
}
