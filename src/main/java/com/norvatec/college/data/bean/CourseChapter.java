/*
 * Describes one chapter of a course package: an id, a name, the id of the package it belongs to,
 * its position number, the courses it contains and a reference to the package. The chapter is
 * Serializable and Parcelable, and parceling follows the nested course list and package object.
 */
package com.norvatec.college.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class CourseChapter implements Serializable, Parcelable {
    private Integer id;
    private String chapterName;
    private Integer squirrelCoursePackageId;
    private Integer chapterNo;

    /**
     * Parceled as a typed list and rebuilt with Course.CREATOR, so the list elements come back as
     * Course objects.
     */
    private List<Course> squirrelCourses;

    /**
     * Parceling writes this object in full. Because a CoursePackage parcels its own chapter list,
     * the package and the chapter must not point back to each other, or writing would never end.
     */
    private CoursePackage squirrelCoursePackage;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public Integer getSquirrelCoursePackageId() {
        return squirrelCoursePackageId;
    }

    public void setSquirrelCoursePackageId(Integer squirrelCoursePackageId) {
        this.squirrelCoursePackageId = squirrelCoursePackageId;
    }

    public Integer getChapterNo() {
        return chapterNo;
    }

    public void setChapterNo(Integer chapterNo) {
        this.chapterNo = chapterNo;
    }

    public List<Course> getSquirrelCourses() {
        return squirrelCourses;
    }

    public void setSquirrelCourses(List<Course> squirrelCourses) {
        this.squirrelCourses = squirrelCourses;
    }

    public CoursePackage getSquirrelCoursePackage() {
        return squirrelCoursePackage;
    }

    public void setSquirrelCoursePackage(CoursePackage squirrelCoursePackage) {
        this.squirrelCoursePackage = squirrelCoursePackage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.chapterName);
        dest.writeValue(this.squirrelCoursePackageId);
        dest.writeValue(this.chapterNo);
        // writeTypedList writes the element count, or -1 for a null list, followed by each
        // element; createTypedArrayList reads that count back, so a null list is restored as null.
        dest.writeTypedList(this.squirrelCourses);
        // writeParcelable writes the class name and then the contents; readParcelable uses that
        // name together with the CoursePackage class loader to pick the creator.
        dest.writeParcelable(this.squirrelCoursePackage, flags);
    }

    public CourseChapter() {
    }

    /**
     * Read order mirrors writeToParcel field for field.
     */
    protected CourseChapter(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.chapterName = in.readString();
        this.squirrelCoursePackageId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.chapterNo = (Integer) in.readValue(Integer.class.getClassLoader());
        this.squirrelCourses = in.createTypedArrayList(Course.CREATOR);
        this.squirrelCoursePackage = in.readParcelable(CoursePackage.class.getClassLoader());
    }

    /**
     * Required by Parcelable for unparceling chapters, including those inside a CoursePackage's
     * chapter list.
     */
    public static final Parcelable.Creator<CourseChapter> CREATOR = new Parcelable.Creator<CourseChapter>() {
        @Override
        public CourseChapter createFromParcel(Parcel source) {
            return new CourseChapter(source);
        }

        @Override
        public CourseChapter[] newArray(int size) {
            return new CourseChapter[size];
        }
    };
}
