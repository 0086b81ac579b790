/*
 * Holds one course entry (titles, image, action string, url, related ids and a type code) and
 * moves it between Android components through Parcel or Java serialization. writeToParcel and the
 * Parcel constructor must keep the same field order, and CREATOR connects Parcel reads to that
 * constructor. isEquals compares two entries over a subset of their fields, and getQueryType lists
 * every type code defined in the class.
 */
package com.norvatec.college.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvatec.college.utils.LangUtils;
import com.norvatec.college.utils.StringUtil;

import java.io.Serializable;

public class CourseStation implements Serializable, Parcelable {
    private Long id;
    private String img;
    private String androidAction;
    private String mainTitle;
    private String minorTitle;
    private String priority;
    private Long instructorId;
    private Long squirrelCourseId;
    private Long squirrelCourseThemeId;
    private Long squirrelCoursePackageId;
    private String tag;
    /**
     * Holds one of the TYPE_ constants below. It is boxed, so it may be null, and writeToParcel
     * uses writeValue so that a null survives the Parcel round trip.
     */
    private Integer type;
    private String url;
	
	/**
	 * Type codes stored in type. getQueryType returns all six, in the order 0, 1, 3, 2, 4, 5
	 * rather than in numeric order.
	 */
	public static final int TYPE_COURSE = 0;
	public static final int TYPE_WEB = 1;
	public static final int TYPE_COURSE_MIX = 2;
	public static final int TYPE_COURSE_PPT = 3;
	public static final int TYPE_SERIEAS_PACKAGE = 4;
	public static final int TYPE_COURSE_THEME = 5;

    public CourseStation() {
    }

    public CourseStation(Long id) {
        this.id = id;
    }

    /**
     * Sets every field except squirrelCourseThemeId and squirrelCoursePackageId, which stay null
     * until their setters are called.
     */
    public CourseStation(Long id, String img, String androidAction, String mainTitle, String minorTitle, String priority, Long instructorId, Long squirrelCourseId, String tag, Integer type, String url) {
        this.id = id;
        this.img = img;
        this.androidAction = androidAction;
        this.mainTitle = mainTitle;
        this.minorTitle = minorTitle;
        this.priority = priority;
        this.instructorId = instructorId;
        this.squirrelCourseId = squirrelCourseId;
        this.tag = tag;
        this.type = type;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAndroidAction() {
        return androidAction;
    }

    public void setAndroidAction(String androidAction) {
        this.androidAction = androidAction;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getMinorTitle() {
        return minorTitle;
    }

    public void setMinorTitle(String minorTitle) {
        this.minorTitle = minorTitle;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public Long getInstructorId() {
        return instructorId;
    }

    public void setInstructorId(Long instructorId) {
        this.instructorId = instructorId;
    }

    public Long getSquirrelCourseId() {
        return squirrelCourseId;
    }

    public void setSquirrelCourseId(Long squirrelCourseId) {
        this.squirrelCourseId = squirrelCourseId;
    }

    public Long getSquirrelCourseThemeId() {
        return squirrelCourseThemeId;
    }

    public void setSquirrelCourseThemeId(Long squirrelCourseThemeId) {
        this.squirrelCourseThemeId = squirrelCourseThemeId;
    }

    public Long getSquirrelCoursePackageId() {
        return squirrelCoursePackageId;
    }

    public void setSquirrelCoursePackageId(Long squirrelCoursePackageId) {
        this.squirrelCoursePackageId = squirrelCoursePackageId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in a fixed order that the Parcel constructor reads back one for one.
        // Boxed numbers go through writeValue so a null id or type stays null, and Strings use
        // writeString, which also carries null. A new field must be added at the same position in
        // both methods.
        dest.writeValue(this.id);
        dest.writeString(this.img);
        dest.writeString(this.androidAction);
        dest.writeString(this.mainTitle);
        dest.writeString(this.minorTitle);
        dest.writeString(this.priority);
        dest.writeValue(this.instructorId);
        dest.writeValue(this.squirrelCourseId);
        dest.writeValue(this.squirrelCourseThemeId);
        dest.writeValue(this.squirrelCoursePackageId);
        dest.writeString(this.tag);
        dest.writeValue(this.type);
        dest.writeString(this.url);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. If two reads are swapped, values land in the
     * wrong fields, or a cast such as (Long) on a value that was written as an Integer fails with
     * ClassCastException.
     */
    protected CourseStation(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.img = in.readString();
        this.androidAction = in.readString();
        this.mainTitle = in.readString();
        this.minorTitle = in.readString();
        this.priority = in.readString();
        this.instructorId = (Long) in.readValue(Long.class.getClassLoader());
        this.squirrelCourseId = (Long) in.readValue(Long.class.getClassLoader());
        this.squirrelCourseThemeId = (Long) in.readValue(Long.class.getClassLoader());
        this.squirrelCoursePackageId = (Long) in.readValue(Long.class.getClassLoader());
        this.tag = in.readString();
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.url = in.readString();
    }

    /**
     * Parcel uses this to rebuild instances. It delegates to the protected Parcel constructor, and
     * newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<CourseStation> CREATOR = new Parcelable.Creator<CourseStation>() {
        @Override
        public CourseStation createFromParcel(Parcel source) {
            return new CourseStation(source);
        }

        @Override
        public CourseStation[] newArray(int size) {
            return new CourseStation[size];
        }
    };

    /**
     * 是否相同
     */
    public boolean isEquals(CourseStation item) {
        // Compares field by field, using LangUtils for boxed numbers and StringUtil for Strings,
        // and returns false at the first difference. Only id, img, androidAction, mainTitle,
        // minorTitle, squirrelCourseId, type and url are checked, so two entries that differ only
        // in priority, instructorId, tag or the theme or package id count as equal. The getters of
        // item are called directly, so item must not be null.
        if (this == item)
            return true;

        if (!LangUtils.isEquals(this.id, item.getId()))
            return false;
        if (!StringUtil.isEquals(this.img, item.getImg()))
            return false;
        if (!StringUtil.isEquals(this.androidAction, item.getAndroidAction()))
            return false;
        if (!StringUtil.isEquals(this.mainTitle, item.getMainTitle()))
            return false;
        if (!StringUtil.isEquals(this.minorTitle, item.getMinorTitle()))
            return false;
        if (!LangUtils.isEquals(this.squirrelCourseId, item.getSquirrelCourseId()))
            return false;
        if (!LangUtils.isEquals(this.type, item.getType())) {
            return false;
        }
        if (!StringUtil.isEquals(this.url, item.getUrl()))
            return false;

        return true;
    }

	/**
	 * Builds a new array on each call, so a caller may change it without affecting other callers.
	 */
	public static Integer[] getQueryType(){
		return new Integer[]{TYPE_COURSE,TYPE_WEB,TYPE_COURSE_PPT,TYPE_COURSE_MIX,TYPE_SERIEAS_PACKAGE,TYPE_COURSE_THEME};
	}
}
