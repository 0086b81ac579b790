/*
 * Holds one cached course record: its id, title, the pid, ware URLs, size, task ids, live URL, two
 * progress values and a status code. It can be serialized or passed between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because a Parcel holds no field names. Every field is a boxed type, so any of them may be null.
 */
package com.norvatec.college.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CourseCache implements Serializable, Parcelable{

    /**
     * Codes held in the status field; the names are used as they stand elsewhere, so renaming them
     * would break callers.
     */
    public static final int STATUS_WAIT = 0;
    public static final int STATUS_COMPELTED = 1;
    public static final int STATUS_PAUSE = 2;

    public CourseCache() {
    }

    /**
     * Sets only the id; every other field stays null.
     */
    public CourseCache(Long courseId) {
        this.courseId = courseId;
    }

    private Long courseId;
    private String title;
    private String pid;

    private String wareUrls;
    private Long size;
    private String taskIds;
    private String liveUrl;
    private Float imageProgress;
    private Float progress;
    private Integer status;    // 0 待提交 1完成  2 暂停

    /**
     * Argument order follows the field declaration order.
     */
    public CourseCache(Long courseId, String title, String pid, String wareUrls, Long size, String taskIds, String liveUrl, Float imageProgress, Float progress, Integer status) {
        this.courseId = courseId;
        this.title = title;
        this.pid = pid;
        this.wareUrls = wareUrls;
        this.size = size;
        this.taskIds = taskIds;
        this.liveUrl = liveUrl;
        this.imageProgress = imageProgress;
        this.progress = progress;
        this.status = status;
    }

    public Long getCourseId() {
        return courseId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getWareUrls() {
        return wareUrls;
    }

    public void setWareUrls(String wareUrls) {
        this.wareUrls = wareUrls;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(String taskIds) {
        this.taskIds = taskIds;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public Float getImageProgress() {
        return imageProgress;
    }

    public void setImageProgress(Float imageProgress) {
        this.imageProgress = imageProgress;
    }

    public Float getProgress() {
        return progress;
    }

    public void setProgress(Float progress) {
        this.progress = progress;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before a boxed number, so a null Long, Float or Integer
        // comes back as null; writeString also keeps null strings.
        dest.writeValue(this.courseId);
        dest.writeString(this.title);
        dest.writeString(this.pid);
        dest.writeString(this.wareUrls);
        dest.writeValue(this.size);
        dest.writeString(this.taskIds);
        dest.writeString(this.liveUrl);
        dest.writeValue(this.imageProgress);
        dest.writeValue(this.progress);
        dest.writeValue(this.status);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them and casts each Object that
     * readValue returns; any reordering would put values into the wrong fields.
     */
    protected CourseCache(Parcel in) {
        this.courseId = (Long) in.readValue(Long.class.getClassLoader());
        this.title = in.readString();
        this.pid = in.readString();
        this.wareUrls = in.readString();
        this.size = (Long) in.readValue(Long.class.getClassLoader());
        this.taskIds = in.readString();
        this.liveUrl = in.readString();
        this.imageProgress = (Float) in.readValue(Float.class.getClassLoader());
        this.progress = (Float) in.readValue(Float.class.getClassLoader());
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks for this static CREATOR to unparcel the class. newArray returns an array of
     * the requested length filled with nulls.
     */
    public static final Parcelable.Creator<CourseCache> CREATOR = new Parcelable.Creator<CourseCache>() {
        @Override
        public CourseCache createFromParcel(Parcel source) {
            return new CourseCache(source);
        }

        @Override
        public CourseCache[] newArray(int size) {
            return new CourseCache[size];
        }
    };
}
