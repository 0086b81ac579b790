/*
 * Holds a course series: id, name, image, video and cover URLs, current and original price, three
 * descriptions, instructors, a tag, an add time, a paid count, a start time and a last start time.
 * The class is Serializable and Parcelable. CoursePackage extends it and appends its chapter list
 * after these fields, so adding, removing or reordering a field here shifts everything the
 * subclass reads.
 */
package com.norvatec.college.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CourseSeries implements Serializable, Parcelable {

    /**
     * 课程系列id
     */
    private Integer id;
    private String name;
    /**
     * 封面图片
     */
    private String image;
    private String video;
    /**
     * 轮播图封面地址
     */
    private String coverImage;
    /**
     * A boxed Float, so a price may be absent; it is parceled with writeValue, which keeps that
     * null.
     */
    private Float price;
    private Float originPrice;
    /**
     * 特点描述
     */
    private String featureDesc;
    /**
     * 适合目标描述
     */
    private String targetDesc;
    /**
     * 学习效果描述
     */
    private String effectDesc;

    /**
     * Parceled as a typed list and rebuilt with User.CREATOR.
     */
    private List<User> instructors;
    private String tag;
    private Date addTime;
    /**
     * 已付款人数
     */
    private Integer payedCnt;
    /**
     * 开始实时时间
     */
    private Date startTime;
    private Date lastStartTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public Float getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(Float originPrice) {
        this.originPrice = originPrice;
    }

    public String getFeatureDesc() {
        return featureDesc;
    }

    public void setFeatureDesc(String featureDesc) {
        this.featureDesc = featureDesc;
    }

    public String getTargetDesc() {
        return targetDesc;
    }

    public void setTargetDesc(String targetDesc) {
        this.targetDesc = targetDesc;
    }

    public String getEffectDesc() {
        return effectDesc;
    }

    public void setEffectDesc(String effectDesc) {
        this.effectDesc = effectDesc;
    }

    public List<User> getInstructors() {
        return instructors;
    }

    public void setInstructors(List<User> instructors) {
        this.instructors = instructors;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public Integer getPayedCnt() {
        return payedCnt;
    }

    public void setPayedCnt(Integer payedCnt) {
        this.payedCnt = payedCnt;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getLastStartTime() {
        return lastStartTime;
    }

    public void setLastStartTime(Date lastStartTime) {
        this.lastStartTime = lastStartTime;
    }

    public CourseSeries() {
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
        // Field order here is the contract that the Parcel constructor and CoursePackage's reads
        // rely on.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.video);
        dest.writeString(this.coverImage);
        dest.writeValue(this.price);
        dest.writeValue(this.originPrice);
        dest.writeString(this.featureDesc);
        dest.writeString(this.targetDesc);
        dest.writeString(this.effectDesc);
        // Writes the element count, or -1 for a null list, followed by each User.
        dest.writeTypedList(this.instructors);
        dest.writeString(this.tag);
        // Each Date is written as epoch milliseconds, with -1 standing for null. For example, a
        // null addTime writes -1 and reads back null, and a Date at 1000 ms writes 1000 and reads
        // back new Date(1000). A Date at exactly -1 ms would also read back as null.
        dest.writeLong(this.addTime != null ? this.addTime.getTime() : -1);
        dest.writeValue(this.payedCnt);
        dest.writeLong(this.startTime != null ? this.startTime.getTime() : -1);
        dest.writeLong(this.lastStartTime != null ? this.lastStartTime.getTime() : -1);
    }

    /**
     * Protected so that CoursePackage can call it through super(in) before reading its own fields.
     */
    protected CourseSeries(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.image = in.readString();
        this.video = in.readString();
        this.coverImage = in.readString();
        this.price = (Float) in.readValue(Float.class.getClassLoader());
        this.originPrice = (Float) in.readValue(Float.class.getClassLoader());
        this.featureDesc = in.readString();
        this.targetDesc = in.readString();
        this.effectDesc = in.readString();
        this.instructors = in.createTypedArrayList(User.CREATOR);
        this.tag = in.readString();
        // Turns the -1 marker back into a null Date and any other value into a Date with those
        // milliseconds.
        long tmpAddTime = in.readLong();
        this.addTime = tmpAddTime == -1 ? null : new Date(tmpAddTime);
        this.payedCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        long tmpStartTime = in.readLong();
        this.startTime = tmpStartTime == -1 ? null : new Date(tmpStartTime);
        long tmpLastStartTime = in.readLong();
        this.lastStartTime = tmpLastStartTime == -1 ? null : new Date(tmpLastStartTime);
    }

    /**
     * Unparceling through this CREATOR always gives a plain CourseSeries, even when a
     * CoursePackage was written, because it never reads the chapter list.
     */
    public static final Parcelable.Creator<CourseSeries> CREATOR = new Parcelable.Creator<CourseSeries>() {
        @Override
        public CourseSeries createFromParcel(Parcel source) {
            return new CourseSeries(source);
        }

        @Override
        public CourseSeries[] newArray(int size) {
            return new CourseSeries[size];
        }
    };
}
