/*
 * Holds everything a courseware playback screen needs in a single object: the course, membership,
 * slides, live info, lyrics, questions and the play state. It can travel either as a Serializable
 * or as a Parcelable. The Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them.
 */
package com.norvatec.college.ui.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseLive;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.bean.CourseQuestion;
import com.norvatec.college.data.bean.CourseWare;
import com.norvatec.college.data.bean.Lrc;

import java.io.Serializable;
import java.util.List;

public class PPTPlayData implements Serializable, Parcelable {
    public Course course;
    public CourseMember courseMember;
    public List<CourseWare> courseWares;
    public CourseLive courseLive;
    public List<Lrc> lrcs;
    /**
     * Playback starts as not playing, at position 0, unless the caller sets these fields.
     */
    public boolean isPlaying = false;
    public long playPosition = 0;
    public List<CourseQuestion> courseQuestions;

    public PPTPlayData() {
    }

    protected PPTPlayData(Parcel in) {
        // Read order must match the write order: course, member, courseWares, live, lrcs,
        // isPlaying, playPosition, courseQuestions. Adding a field means changing both methods at
        // the same position.
        this.course = in.readParcelable(Course.class.getClassLoader());
        this.courseMember = in.readParcelable(CourseMember.class.getClassLoader());
        this.courseWares = in.createTypedArrayList(CourseWare.CREATOR);
        this.courseLive = in.readParcelable(CourseLive.class.getClassLoader());
        this.lrcs = in.createTypedArrayList(Lrc.CREATOR);
        // A Parcel has no boolean slot, so the flag is one byte: 1 for true and 0 for false. Any
        // nonzero byte reads back as true.
        this.isPlaying = in.readByte() != 0;
        this.playPosition = in.readLong();
        this.courseQuestions = in.createTypedArrayList(CourseQuestion.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.course, flags);
        dest.writeParcelable(this.courseMember, flags);
        dest.writeTypedList(this.courseWares);
        dest.writeParcelable(this.courseLive, flags);
        dest.writeTypedList(this.lrcs);
        dest.writeByte(this.isPlaying ? (byte) 1 : (byte) 0);
        dest.writeLong(this.playPosition);
        dest.writeTypedList(this.courseQuestions);
    }

    /**
     * The creator is required for the Parcelable framework to rebuild instances, and it delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<PPTPlayData> CREATOR = new Parcelable.Creator<PPTPlayData>() {
        @Override
        public PPTPlayData createFromParcel(Parcel source) {
            return new PPTPlayData(source);
        }

        @Override
        public PPTPlayData[] newArray(int size) {
            return new PPTPlayData[size];
        }
    };
}
