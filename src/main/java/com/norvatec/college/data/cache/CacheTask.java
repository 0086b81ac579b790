package com.norvatec.college.data.cache;

import com.norvatec.college.data.bean.CourseCache;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * One course download run inside CourseCacheService: the course's cache record and the listener
 * its download queue reports to. isStarted is set by that listener once the run has reported its
 * start, and cleared when it pauses.
 */
class CacheTask {

    boolean isStarted;

    private final CourseCache courseCache;
    private FileDownloadListener fileDownloadListener;

    CacheTask(CourseCache courseCache) {
        this.courseCache = courseCache;
    }

    public CourseCache getCourseCache() {
        return courseCache;
    }

    public FileDownloadListener getFileDownloadListener() {
        return fileDownloadListener;
    }

    public void setFileDownloadListener(FileDownloadListener fileDownloadListener) {
        this.fileDownloadListener = fileDownloadListener;
    }
}
