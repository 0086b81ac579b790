/*
 * Carries one quiz question as plain fields with getters and setters. It moves between Android
 * components through Parcelable: writeToParcel writes the eight fields in a fixed sequence, and
 * the protected Parcel constructor reads them back in that sequence when CREATOR calls it. The
 * choices list is parcelled element by element through CourseQuestionAnswer's own CREATOR.
 * Serializable is also declared, which requires the list's elements to be serializable when it is
 * used.
 */
package com.norvatec.college.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * A quiz question of a course (model squirrelCourseQuestion). type: 1 single choice, 2 fill-in,
 * 3 multiple choice. items holds the choices; it is filled by the remote source from the question
 * JSON, not sent by the server.
 */
public class CourseQuestion implements Serializable, Parcelable {
    /**
     * An Integer, unlike the Long ids used for courses.
     */
    private Integer id;
    private Long squirrelCourseId;
    private String question;
    /**
     * Comma separated image URLs.
     */
    private String images;
    private Integer type;
    /**
     * The right answer; several choices are comma separated, e.g. "A,C".
     */
    private String answer;
    private String answerAnalysis;
    private List<CourseQuestionAnswer> items;

    /**
     * Leaves every field, including items, null until the setters fill them.
     */
    public CourseQuestion() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getSquirrelCourseId() {
        return squirrelCourseId;
    }

    public void setSquirrelCourseId(Long squirrelCourseId) {
        this.squirrelCourseId = squirrelCourseId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswerAnalysis() {
        return answerAnalysis;
    }

    public void setAnswerAnalysis(String answerAnalysis) {
        this.answerAnalysis = answerAnalysis;
    }

    public List<CourseQuestionAnswer> getItems() {
        return items;
    }

    public void setItems(List<CourseQuestionAnswer> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor.
        dest.writeValue(this.id);
        // Boxed numbers go through writeValue with a type tag, so null ids and types survive the
        // round trip.
        dest.writeValue(this.squirrelCourseId);
        dest.writeString(this.question);
        dest.writeString(this.images);
        dest.writeValue(this.type);
        dest.writeString(this.answer);
        dest.writeString(this.answerAnalysis);
        // Writes the size and then each choice. A null list is written as -1 and reads back as
        // null.
        dest.writeTypedList(this.items);
    }

    /**
     * Reads each field with the call matching its write, such as readValue for writeValue and
     * readString for writeString.
     */
    protected CourseQuestion(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.squirrelCourseId = (Long) in.readValue(Long.class.getClassLoader());
        this.question = in.readString();
        this.images = in.readString();
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.answer = in.readString();
        this.answerAnalysis = in.readString();
        // Returns null when items was written as null. Otherwise it rebuilds each choice through
        // CourseQuestionAnswer.CREATOR.
        this.items = in.createTypedArrayList(CourseQuestionAnswer.CREATOR);
    }

    /**
     * Android uses this to rebuild a CourseQuestion from a Parcel, for example out of an Intent or
     * a Bundle.
     */
    public static final Parcelable.Creator<CourseQuestion> CREATOR = new Parcelable.Creator<CourseQuestion>() {
        @Override
        public CourseQuestion createFromParcel(Parcel source) {
            return new CourseQuestion(source);
        }

        @Override
        public CourseQuestion[] newArray(int size) {
            return new CourseQuestion[size];
        }
    };
}
