/*
 * Holds one answer choice of a quiz question as two strings, and lets it travel between Android
 * components both by Java serialization and as a Parcelable. writeToParcel writes the key and then
 * the answer, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.norvatec.college.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One choice of a question: its key ("A", "B", ...) and its text.
 */
public class CourseQuestionAnswer implements Serializable, Parcelable {
    private String key;
    private String answer;

    public CourseQuestionAnswer() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel layout: key first, then answer. The Parcel constructor
        // must read in this order, or the two values come back swapped.
        dest.writeString(this.key);
        dest.writeString(this.answer);
    }

    protected CourseQuestionAnswer(Parcel in) {
        this.key = in.readString();
        this.answer = in.readString();
    }

    public static final Parcelable.Creator<CourseQuestionAnswer> CREATOR = new Parcelable.Creator<CourseQuestionAnswer>() {
        @Override
        public CourseQuestionAnswer createFromParcel(Parcel source) {
            return new CourseQuestionAnswer(source);
        }

        @Override
        public CourseQuestionAnswer[] newArray(int size) {
            return new CourseQuestionAnswer[size];
        }
    };
}
