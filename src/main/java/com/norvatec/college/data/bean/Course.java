package com.norvatec.college.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One course (model squirrelCourse). The first twenty fields are the columns of the local course
 * table, in the order of the CourseDao properties; recordUrl, squirrelCoursewareAction and the
 * relations are not stored.
 */
public class Course implements Serializable, Parcelable {

    /**
     * Shared placeholder compared by identity in isNull. Setters called on it change it for every
     * user.
     */
    public static final Course NULL = new Course();

    /**
     * Boxed types throughout let a missing value stay null rather than 0 or false.
     */
    private Long id;
    private String name;
    private String image;
    private Boolean isOnline;
    private Double price;
    private Double originPrice;
    private Date startTime;
    private Date endTime;
    private Long instructorId;
    private String desc;
    private String tip;
    /**
     * 已付款人数
     */
    private Integer payedCnt;
    /**
     * 0 not started, 1 live, 2 ended
     */
    private Integer status;
    private Long squirrelCourseLiveId;
    /**
     * 1 is a PPT room; other values are the text/mixed room
     */
    private Integer squirrelCourseType;
    /**
     * 2 preview, 3 published
     */
    private Integer recordStatus;
    /**
     * Recording length in milliseconds
     */
    private Integer recordDuration;
    /**
     * An Integer that is stored and parcelled like the other status fields.
     */
    private Integer talkStatus;
    private Integer priority;
    private Date addTime;
    /**
     * Travels only through the Parcel and Java serialization, since the full constructor does not
     * take it.
     */
    private String recordUrl;
    private String squirrelCoursewareAction;

    /**
     * A related object kept independently of instructorId. Nothing here keeps the two in sync.
     */
    private User instructor;
    /**
     * These lists may be null. The Parcel round trip preserves null, and otherwise rebuilds each
     * element through its CREATOR.
     */
    private List<CourseTheme> squirrelCourseThemes;
    private List<CourseChapter> squirrelCourseChapters;

    /**
     * Also used to build the shared NULL instance, so NULL starts with every field null.
     */
    public Course() {
    }

    /**
     * Leaves every field other than id null.
     */
    public Course(Long id) {
        this.id = id;
    }

    /**
     * Used by CourseDao.readEntity; the relations and the two record fields stay null.
     */
    public Course(Long id, String name, String image, Boolean isOnline, Double price, Double originPrice,
                  Date startTime, Date endTime, Long instructorId, String desc, String tip, Integer payedCnt,
                  Integer status, Long squirrelCourseLiveId, Integer squirrelCourseType, Integer recordStatus,
                  Integer recordDuration, Integer talkStatus, Integer priority, Date addTime) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.isOnline = isOnline;
        this.price = price;
        this.originPrice = originPrice;
        this.startTime = startTime;
        this.endTime = endTime;
        this.instructorId = instructorId;
        this.desc = desc;
        this.tip = tip;
        this.payedCnt = payedCnt;
        this.status = status;
        this.squirrelCourseLiveId = squirrelCourseLiveId;
        this.squirrelCourseType = squirrelCourseType;
        this.recordStatus = recordStatus;
        this.recordDuration = recordDuration;
        this.talkStatus = talkStatus;
        this.priority = priority;
        this.addTime = addTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public Boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(Double originPrice) {
        this.originPrice = originPrice;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Long getInstructorId() {
        return instructorId;
    }

    public void setInstructorId(Long instructorId) {
        this.instructorId = instructorId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public Integer getPayedCnt() {
        return payedCnt;
    }

    public void setPayedCnt(Integer payedCnt) {
        this.payedCnt = payedCnt;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getSquirrelCourseLiveId() {
        return squirrelCourseLiveId;
    }

    public void setSquirrelCourseLiveId(Long squirrelCourseLiveId) {
        this.squirrelCourseLiveId = squirrelCourseLiveId;
    }

    public Integer getSquirrelCourseType() {
        return squirrelCourseType;
    }

    public void setSquirrelCourseType(Integer squirrelCourseType) {
        this.squirrelCourseType = squirrelCourseType;
    }

    public Integer getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(Integer recordStatus) {
        this.recordStatus = recordStatus;
    }

    public Integer getRecordDuration() {
        return recordDuration;
    }

    public void setRecordDuration(Integer recordDuration) {
        this.recordDuration = recordDuration;
    }

    public Integer getTalkStatus() {
        return talkStatus;
    }

    public void setTalkStatus(Integer talkStatus) {
        this.talkStatus = talkStatus;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public String getSquirrelCoursewareAction() {
        return squirrelCoursewareAction;
    }

    public void setSquirrelCoursewareAction(String squirrelCoursewareAction) {
        this.squirrelCoursewareAction = squirrelCoursewareAction;
    }

    public User getInstructor() {
        return instructor;
    }

    public void setInstructor(User instructor) {
        this.instructor = instructor;
    }

    public List<CourseTheme> getSquirrelCourseThemes() {
        return squirrelCourseThemes;
    }

    public void setSquirrelCourseThemes(List<CourseTheme> squirrelCourseThemes) {
        this.squirrelCourseThemes = squirrelCourseThemes;
    }

    public List<CourseChapter> getSquirrelCourseChapters() {
        return squirrelCourseChapters;
    }

    public void setSquirrelCourseChapters(List<CourseChapter> squirrelCourseChapters) {
        this.squirrelCourseChapters = squirrelCourseChapters;
    }

    /**
     * True only for null or the NULL instance itself.
     */
    public static boolean isNull(Course course) {
        // Compares by identity. A separately built new Course() with all fields null is therefore
        // not treated as null here.
        return course == null || NULL == course;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor. Dates are epoch millis with -1 for null.
        dest.writeValue(this.id);
        // writeString accepts null and readString returns it as null, so the text fields need no
        // sentinel.
        dest.writeString(this.name);
        dest.writeString(this.image);
        // writeValue records a type tag before the value, so a null Boolean, Double, Integer or
        // Long reads back as null.
        dest.writeValue(this.isOnline);
        dest.writeValue(this.price);
        dest.writeValue(this.originPrice);
        // For example, a start time 1000 ms after the epoch writes 1000, and a null start time
        // writes -1. A date of exactly -1 ms would therefore read back as null.
        dest.writeLong(this.startTime != null ? this.startTime.getTime() : -1);
        dest.writeLong(this.endTime != null ? this.endTime.getTime() : -1);
        dest.writeValue(this.instructorId);
        dest.writeString(this.desc);
        dest.writeString(this.tip);
        dest.writeValue(this.payedCnt);
        dest.writeValue(this.status);
        dest.writeValue(this.squirrelCourseLiveId);
        dest.writeValue(this.squirrelCourseType);
        dest.writeValue(this.recordStatus);
        dest.writeValue(this.recordDuration);
        dest.writeValue(this.talkStatus);
        dest.writeValue(this.priority);
        dest.writeLong(this.addTime != null ? this.addTime.getTime() : -1);
        dest.writeString(this.recordUrl);
        dest.writeString(this.squirrelCoursewareAction);
        // Writes the instructor's class name and contents, or a null marker when no instructor is
        // set.
        dest.writeParcelable(this.instructor, flags);
        // Each list is written as its size followed by each element's own parcel form. A null list
        // is written as -1.
        dest.writeTypedList(this.squirrelCourseThemes);
        dest.writeTypedList(this.squirrelCourseChapters);
    }

    /**
     * Each read call matches the write call used for the same field, such as readValue for
     * writeValue and readLong for writeLong.
     */
    protected Course(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.image = in.readString();
        this.isOnline = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.price = (Double) in.readValue(Double.class.getClassLoader());
        this.originPrice = (Double) in.readValue(Double.class.getClassLoader());
        long tmpStartTime = in.readLong();
        // Reverses the -1 sentinel: -1 becomes null, and any other value becomes a Date with those
        // milliseconds.
        this.startTime = tmpStartTime == -1 ? null : new Date(tmpStartTime);
        long tmpEndTime = in.readLong();
        this.endTime = tmpEndTime == -1 ? null : new Date(tmpEndTime);
        this.instructorId = (Long) in.readValue(Long.class.getClassLoader());
        this.desc = in.readString();
        this.tip = in.readString();
        this.payedCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.squirrelCourseLiveId = (Long) in.readValue(Long.class.getClassLoader());
        this.squirrelCourseType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.recordStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.recordDuration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.talkStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.priority = (Integer) in.readValue(Integer.class.getClassLoader());
        long tmpAddTime = in.readLong();
        this.addTime = tmpAddTime == -1 ? null : new Date(tmpAddTime);
        this.recordUrl = in.readString();
        this.squirrelCoursewareAction = in.readString();
        // The class loader is passed so that the class named in the parcel can be found when the
        // instructor is rebuilt.
        this.instructor = in.readParcelable(User.class.getClassLoader());
        // Returns null when the list was written as null. Otherwise it rebuilds each element with
        // the given CREATOR.
        this.squirrelCourseThemes = in.createTypedArrayList(CourseTheme.CREATOR);
        this.squirrelCourseChapters = in.createTypedArrayList(CourseChapter.CREATOR);
    }

    /**
     * Android uses this to rebuild a Course from a Parcel, for example when one is passed in an
     * Intent or a Bundle.
     */
    public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            return new Course(source);
        }

        @Override
        public Course[] newArray(int size) {
            // Supplies typed arrays when a Parcel holds an array of courses.
            return new Course[size];
        }
    };
}
