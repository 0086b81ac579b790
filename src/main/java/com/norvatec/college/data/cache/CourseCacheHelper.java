/*
 * Lazily created singleton that puts a reactive front on CourseCacheService. Every operation is
 * wrapped by createGeneralObservable. On subscription it first makes sure a service reference
 * exists, starting and binding the service if needed. It then runs the operation and emits its
 * single result. setup must run before any operation, because binding uses the stored context.
 * addTask first builds a CourseCache by zipping four repository queries, then passes it to the
 * service. Methods that return a Flowable do nothing until subscribed. The others subscribe at
 * once and drop the result.
 */
package com.norvatec.college.data.cache;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norvatec.college.App;
import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseCache;
import com.norvatec.college.data.bean.CourseLive;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.bean.CourseWare;
import com.norvatec.college.data.bean.PackageCache;
import com.norvatec.college.data.source.CourseLiveRepository;
import com.norvatec.college.data.source.CourseMemberRepository;
import com.norvatec.college.data.source.CourseRepository;
import com.norvatec.college.data.source.CourseWareRepository;
import com.norvatec.college.utils.rx.AsynThread;
import com.norvatec.college.utils.rx.RxUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CourseCacheHelper {

    /**
     * Volatile, so the double-checked locking in getInstance never exposes a half-built instance.
     */
    private static volatile CourseCacheHelper courseDownloader;
    /**
     * Static flag that tells createGeneralObservable whether downloadService has already been
     * obtained; it is set to true after the first connection.
     */
    private static volatile boolean bound = false;

    private Context context;
    /**
     * Filled in from the binder in onServiceConnected and kept after unbinding.
     */
    private CourseCacheService downloadService;

    /**
     * Sets up the FileDownloader library and binds its service. It also stores the context later
     * used to start and bind CourseCacheService.
     */
    public void setup(Context context) {
        this.context = context;
        FileDownloader.setup(context);
        FileDownloader.getImpl().bindService();
    }

    private CourseCacheHelper() {
    }

    /**
     * Deferred: nothing runs until a subscriber arrives. When binding is needed, doCall runs from
     * onServiceConnected, which Android calls on the main thread, not on the io scheduler.
     */
    private <T> Flowable<T> createGeneralObservable(GeneralObservableCallback<T> callback) {
        return RxUtils.<T>create(e -> {
            if (!bound) {
                if (!bound) {
                    // bind the cache service first, then run the call once it is connected
                    startBindServiceAndDo(() -> {
                        // Marked before the call, so later subscriptions skip binding and call the
                        // stored service directly.
                        bound = true;
                        doCall(callback, e);
                    });
                } else {
                    doCall(callback, e);
                }
            } else {
                doCall(callback, e);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * startService comes before bindService so the service stays running as a started service once
     * this connection unbinds.
     */
    private void startBindServiceAndDo(ServiceConnectedCallback callback) {
        Intent service = new Intent(context, CourseCacheService.class);
        context.startService(service);
        context.bindService(service, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                CourseCacheService.CourseCacheBinder binder = ((CourseCacheService.CourseCacheBinder) service);
                downloadService = binder.getService();
                // Unbinds as soon as the reference is taken; the started state keeps the service
                // alive behind the stored downloadService.
                context.unbindService(this);
                callback.call();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                bound = false;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Double-checked locking: the unsynchronized check avoids taking the lock once the instance
     * exists.
     */
    public static CourseCacheHelper getInstance() {
        if (courseDownloader == null) {
            synchronized (CourseCacheHelper.class) {
                if (courseDownloader == null) {
                    courseDownloader = new CourseCacheHelper();
                }
            }
        }
        return courseDownloader;
    }

    /**
     * Builds the course's cache entry first, then hands it to the service together with the
     * package. Any failure, including one from loading the course, goes to callError for courseId,
     * once the service is bound, on the main thread.
     */
    public void addTask(Object courseSeries, int count, long courseId) {
        // The package's pid becomes the pid of the course cache built next.
        PackageCache packageCache = PackageCache.build(courseSeries, count);
        buildCourseCache(packageCache.getPid(), courseId)
                .flatMap(courseCache ->
                        createGeneralObservable(() -> {
                            downloadService.addTask(packageCache, courseCache);
                            return courseCache;
                        }))
                .compose(new AsynThread<>())
                .subscribe(courseCache -> {
                        },
                        e -> createGeneralObservable(() -> downloadService).compose(new AsynThread<>())
                                .subscribe(service -> service.callError(courseId, e))
                );
    }

    /**
     * zip emits once, when each of the four sources has given an item. If any source errors, the
     * whole result fails. Example: a course with an image-only ware A and a video ware B gives
     * wareUrls "imgA;imgB;vidB" and taskIds "idA;idB;idVidB;liveId". The live id always comes
     * last, while the live URL is kept apart in liveUrl.
     */
    private Flowable<CourseCache> buildCourseCache(String pid, long courseId) {
        // The uid is read when the cache is built, not when it is subscribed.
        long uid = AccountHelper.getInstance().getUid();
        Flowable<Course> getCourse = CourseRepository.create().get(courseId);
        Flowable<CourseMember> member = CourseMemberRepository.create()
                .isCourseMember(courseId, uid);
        Flowable<CourseLive> courseLiveFlowable =
                CourseLiveRepository.create().getCourseLive(courseId);
        Flowable<List<CourseWare>> wareFlowable =
                CourseWareRepository.create().queryCourseWare(courseId);

        return Flowable.zip(getCourse, member, courseLiveFlowable, wareFlowable,
                (course, courseMember, courseLive, courseWares) -> {
                    CourseCache cache = new CourseCache();
                    cache.setCourseId(courseId);
                    cache.setPid(pid);
                    cache.setTitle(cache.getTitle());
                    cache.setImageProgress(0f);

                    StringBuilder wareUrlsBuilder = new StringBuilder();
                    StringBuilder taskIdsBuilder = new StringBuilder();
                    for (CourseWare courseWare : courseWares) {
                        String imageUrl = courseWare.getImageUrl();
                        wareUrlsBuilder.append(";").append(imageUrl);

                        String fileName = App.getCourseFilePath(courseId, imageUrl);
                        // The id comes from the URL and target path, so rebuilding for the same
                        // course gives the same task ids.
                        int generateId = FileDownloadUtils.generateId(imageUrl, fileName, false);
                        taskIdsBuilder.append(";").append(generateId);

                        if (courseWare.getType() == CourseWare.TYPE_VIDEO) {
                            String videoUrl = courseWare.getVideoUrl();
                            wareUrlsBuilder.append(";").append(videoUrl);

                            String videoFileName = App.getCourseFilePath(courseId, videoUrl);
                            int videoId = FileDownloadUtils.generateId(videoUrl, videoFileName, false);
                            taskIdsBuilder.append(";").append(videoId);
                        }
                    }
                    // With no wares the builder is empty and substring(1) throws, so the zip
                    // fails. addTask then reports this through callError.
                    cache.setWareUrls(wareUrlsBuilder.substring(1));
                    cache.setLiveUrl(courseLive.getPlayUrl());
                    String liveFileName = App.getCourseFilePath(courseId, courseLive.getPlayUrl());
                    int liveId = FileDownloadUtils.generateId(courseLive.getPlayUrl(), liveFileName, false);

                    taskIdsBuilder.append(";").append(liveId);
                    // Never empty, because the live id is always appended.
                    cache.setTaskIds(taskIdsBuilder.substring(1));
                    cache.setTitle(course.getName());
                    // Every new entry starts in the waiting state, before the service takes it.
                    cache.setStatus(CourseCache.STATUS_WAIT);

                    return cache;
                });
    }

    public void addOnCourseCacheListener(long courseId, OnCourseCacheListener onCourseCacheListener) {
        // Subscribes at once with no error handler, so failures are not passed back to the caller.
        createGeneralObservable(() -> downloadService.addOnCourseCacheListener(courseId, onCourseCacheListener)).subscribe();
    }

    public void pause(long courseId) {
        createGeneralObservable(() -> downloadService.pause(courseId)).subscribe();
    }

    public void resume(long courseId) {
        createGeneralObservable(() -> downloadService.resume(courseId)).subscribe();
    }

    /**
     * Lazy: the service is queried only when the caller subscribes.
     */
    public Flowable<Map<Long, Integer>> getStatus(Collection<Long> ids) {
        return
                createGeneralObservable(() -> downloadService.getStatus(ids));
    }

    public Flowable<List<PackageCache>> getPackages() {
        return
                createGeneralObservable(() -> downloadService.getThemeCaches());
    }

    public Flowable<PackageCache> getPackage(String pid) {
        return createGeneralObservable(() -> downloadService.getPackage(pid));
    }

    public Flowable<List<CourseCache>> getDownloaded(String pid) {
        return createGeneralObservable(() -> downloadService.getDownloaded(pid));
    }

    public Flowable<Long> getDownloadedCount() {
        return createGeneralObservable(() -> downloadService.getDownloadCount());
    }

    /**
     * Emits at most one item and then completes. A null callback completes with no item. Any
     * exception from the callback ends the stream through onError.
     */
    private <T> void doCall(GeneralObservableCallback<T> callback, FlowableEmitter<T> e) {
        try {
            if (callback != null) {
                e.onNext(callback.call());
            }
            e.onComplete();
        } catch (Exception e1) {
            e.onError(e1);
        }
    }

    public void clearListener() {
        createGeneralObservable(() -> downloadService.clearListener()).subscribe();
    }

    public Flowable<Boolean> delThemeCache(Set<String> pids) {
        return
                createGeneralObservable(() -> downloadService.delThemeCache(pids));
    }

    public Flowable<Boolean> delCourseCache(Set<Long> courseIds) {
        return
                createGeneralObservable(() -> downloadService.delCourseCache(courseIds));
    }

    private interface ServiceConnectedCallback {
        void call();
    }

    /**
     * Runs against downloadService; its return value becomes the single item the Flowable emits.
     */
    private interface GeneralObservableCallback<T> {
        T call();
    }
}
