package com.norvatec.college.rxevent;

import com.norvatec.college.data.bean.Course;
import com.norvatec.college.utils.rx.RxBus;

/**
 * A change to a course, posted on RxBus; getCmd() tells which kind.
 */
public class CourseEvent extends RxBus.RxEvent {
    public static final String CMD_RECORD_STATUS_CHANGE = "record_status_change";

    private String cmd;
    private Course course;

    /**
     * The course's recording was published; the course carries the new record status and
     * duration.
     */
    public static CourseEvent recordStatusChange(Course course) {
        CourseEvent event = new CourseEvent();
        event.cmd = CMD_RECORD_STATUS_CHANGE;
        event.course = course;
        return event;
    }

    public String getCmd() {
        return cmd;
    }

    public Course getCourse() {
        return course;
    }
}
