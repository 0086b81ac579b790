/*
 * Loads a course and its courseware in parallel for the recording screen, then publishes a
 * recording in two stages. First the audio file is uploaded under a hashed name; when the upload
 * completes, the course is updated with the record URL, the duration and the page map as JSON.
 * Results reach the view on the main thread, and each subscription is registered with
 * addSubscription. The course and courseware fields stay null until initData succeeds.
 */
package com.norvatec.college.ui.courses.record;

import com.norvatec.college.common.Constant;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseWare;
import com.norvatec.college.data.source.CourseRepository;
import com.norvatec.college.data.source.CourseWareRepository;
import com.norvatec.college.rxevent.CourseEvent;
import com.norvatec.college.ui.base.BasePresenter;
import com.norvatec.college.utils.JSONHelper;
import com.norvatec.college.utils.Md5Util;
import com.norvatec.college.utils.UpLoadFileHelper;
import com.norvatec.college.utils.rx.AsynThread;
import com.norvatec.college.utils.rx.RxBus;
import com.norvatec.college.utils.rx.RxException;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Map;

public class CourseRecordPresenter  extends BasePresenter {
    private final ICourseRecordView mCourseRecordView;
    private final long mCourseId;
    private CourseRepository courseRepository;
    private final CourseWareRepository courseWareRepository;
    private String publishKey =null;

    private Course course;
    private List<CourseWare> courseWares;

    CourseRecordPresenter(ICourseRecordView recordView, long courseId){
        mCourseRecordView = recordView;
        mCourseId = courseId;
        courseRepository =CourseRepository.create();
        courseWareRepository =CourseWareRepository.create();
    }

    public void initData() {

        // zip pairs the first emission of each source, so page data arrives only after both
        // queries emit; an error in either goes to the error handler, which shows its message.
        Disposable subscribe = Flowable.zip(courseRepository.get(mCourseId)
                .subscribeOn(Schedulers.io())
                , courseWareRepository.queryCourseWare(mCourseId).subscribeOn(Schedulers.io())
                , (course, courseWares) -> new PageData(course, courseWares)
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pageData -> {
                    mCourseRecordView.hideLoading();
                    // Cached here so getCourse and getCourseWares can return them later.
                    this.course = pageData.course;
                    this.courseWares = pageData.courseWares;

                    mCourseRecordView.setData(pageData.course, pageData.courseWares);
                }, e -> {
                    mCourseRecordView.hideLoading();
                    mCourseRecordView.showError(RxException.create(e).getMessage());
                });
        addSubscription(subscribe);
    }

    public long getCourseId() {
        return mCourseId;
    }

    public void publish(Map<String, List<String>> pptMap, long length, String filename) {
        mCourseRecordView.showLoading(false);
        Disposable subscribe = RxUtils.<String>create(e -> {
            File file = new File(filename);
            // Identical size, path and modification time give the same key; for example a
            // 1024-byte file /r.wav modified at 5000 hashes the string 1024_/r.wav_5000. For a
            // missing file, java.io.File reports length 0 and modification time 0.
            String name = file.length() + "_" + filename + "_" + file.lastModified();
            String fileName = Md5Util.generate(name) + ".wav";
            e.onNext(fileName);
            e.onComplete();
        }).flatMap(fileName -> {
            // Kept in a field because the completion callback receives no value and needs this
            // name to build the record URL.
            publishKey = fileName;
            return UpLoadFileHelper.getInstance().syncFile(fileName, filename);
        }).compose(new AsynThread<>())
                .subscribe(progress -> {
                    mCourseRecordView.hideLoading();
                    // Each progress value hides the initial loading indicator and updates the
                    // upload view.
                    mCourseRecordView.showUpLoading(progress);
                }, e -> {
                    // The upload failed: the retry dialog replaces the progress dialog.
                    mCourseRecordView.hideLoading();
                    mCourseRecordView.showPublishError(RxException.create(e).getMessage());
                }, () -> {
                    // Runs only after the upload stream completes without error, so a failed
                    // upload never reaches the course update.
                    this.publishData(pptMap, (int)length, publishKey);
                });
        addSubscription(subscribe);
    }

    private void publishData(Map<String, List<String>> pptMap, int length, String publishKey) {
        Course course = new Course();
        course.setId(mCourseId);
        course.setRecordDuration(length);
        // Joins the upload host constant and the uploaded file name with a slash.
        String recordUrl = String.format("%s/%s", Constant.QINIU_IMG_URL, publishKey);
        course.setRecordUrl(recordUrl);
        course.setSquirrelCoursewareAction(JSONHelper.toJson(pptMap));
        course.setRecordStatus(3);
        Disposable subscribe = courseRepository.modRecord(course)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updatedCourse -> {
                    // Subscribers on the bus get the server's updated course before the view
                    // handles success.
                    RxBus.getDefault().post(CourseEvent.recordStatusChange(updatedCourse));
                    mCourseRecordView.hideLoading();
                    mCourseRecordView.onPublishSuccess();
                }, e -> {
                    mCourseRecordView.hideLoading();
                    mCourseRecordView.showPublishError(e.getMessage());
                });
        addSubscription(subscribe);
    }

    public Course getCourse() {
        return course;
    }

    public List<CourseWare> getCourseWares() {
        return courseWares;
    }

    /**
     * Holder that lets zip combine both query results into one value.
     */
    private class PageData {
        PageData(Course course, List<CourseWare> courseWares) {
            this.course = course;
            this.courseWares = courseWares;
        }

        Course course;
        List<CourseWare> courseWares;
    }
}
