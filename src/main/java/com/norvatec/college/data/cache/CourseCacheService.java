/*
 * Caches each course's files for offline use as a bound service. Each course becomes one
 * FileDownloader queue: its slide files first, then one audio file, started one after another.
 * Clients bind, get the service through the binder, then call addTask, pause, resume or del, and
 * register one listener per course that hears progress from 0 to 1, pause, completion and error. A
 * listener built per course drives the state: slides fill the first half of the progress, audio
 * the second, and the audio file's completion marks the course completed, adds one to its
 * package's downloaded count and drops the course from the task map. The query and delete methods
 * read and prune the stored course and package rows and the course folders on disk.
 */
package com.norvatec.college.data.cache;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.norvatec.college.App;
import com.norvatec.college.dao.app.CourseCacheDao;
import com.norvatec.college.dao.app.PackageCacheDao;
import com.norvatec.college.dao.helper.AppDBHelper;
import com.norvatec.college.data.bean.CourseCache;
import com.norvatec.college.data.bean.PackageCache;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.FileUtil;
import com.norvatec.college.utils.LogUtils;
import com.norvatec.college.utils.google.Optional;
import com.norvatec.college.utils.rx.AsynThread;
import com.norvatec.college.utils.rx.RxException;
import com.norvatec.college.utils.rx.RxUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CourseCacheService extends Service{

    /**
     * Keys for the tags set on every download task; TAG_TYPE holds a KEY_TYPE value saying whether
     * the file is a slide or the audio, and the listener reads the tags back to find the course
     * and the slide's place.
     */
    private static final int TAG_PPT_POSITION = 1001;
    private static final int KEY_TYPE_PPT = 1;
    private static final int TAG_TYPE = 999;
    private static final int KEY_TYPE_AUDIO = 2;
    private static final int TAG_PPT_COUNT = 1000;
    private static final int KEY_TYPE_PPT_VIDEO = 3;
    private static final int TAG_COURSE_ID = 1002;
    private CourseCacheBinder mBinder;
    /**
     * Holds the subscriptions made for the background work that finishes a course.
     */
    private CompositeDisposable mSubscriptions;
    /**
     * Courses this service is downloading or has paused, keyed by course id; completion, error and
     * del take entries out, so a missing key means nothing is running here.
     */
    private Map<Long,CacheTask> taskHashMap;
    /**
     * One listener per course id, replaced on each registration; callbacks for a course without an
     * entry are dropped.
     */
    private Map<Long,OnCourseCacheListener> listenerMap;
    private FileDownloader fileDownloader;
    private CourseCacheDao courseCacheDao;
    private PackageCacheDao packageCacheDao;

    @Override
    public void onCreate() {
        // The maps, DAOs and downloader must be set before init(), which builds and starts tasks
        // with all of them.
        super.onCreate();
        mBinder = new CourseCacheBinder();
        mSubscriptions = new CompositeDisposable();
        // Completions drop their task on a background thread while the helper's calls read it.
        taskHashMap = Collections.synchronizedMap(new LinkedHashMap<>());
        listenerMap = new LinkedHashMap<>();
        courseCacheDao = AppDBHelper.getInstance().getSession().getCourseCacheDao();
        packageCacheDao = AppDBHelper.getInstance().getSession().getPackageCacheDao();
        fileDownloader = FileDownloader.getImpl();
        init();
    }


    /**
     * Local binder: a client in the same process gets the service object itself and calls its
     * public methods directly.
     */
    public class CourseCacheBinder extends Binder {
        public CourseCacheService getService(){
            return CourseCacheService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent){
        // Every bind gets the same binder object.
        return mBinder;
    }



    /**
     * 初始化缓存服务
     */
    public void init(){
        // Only rows still marked waiting are restarted; paused rows stay idle until resume loads
        // them from the database.
        List<CourseCache> courseCaches = courseCacheDao.queryBuilder()
                .where(CourseCacheDao.Properties.Status.eq(CourseCache.STATUS_WAIT))
                .list();
        for (CourseCache courseCache : courseCaches) {
            CacheTask task = buildTask(courseCache);
            taskHashMap.put(courseCache.getCourseId(),task);
            toDownload(task);
        }
    }


    /**
     * Wraps the row in a CacheTask and gives it one listener that every file task of the course
     * shares, which is also the handle pause and del use to stop them.
     */
    private CacheTask buildTask(final CourseCache courseCache){
        final CacheTask cacheTask = new CacheTask(courseCache);
        FileDownloadListener fileDownloadListener = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes,
                                   int totalBytes) {
                // Only the first pending call of a run reports 0; paused resets the flag so a
                // resumed run starts its report again.
                if(!cacheTask.isStarted){
                    cacheTask.isStarted = true;
                    long courseId = (long) task.getTag(TAG_COURSE_ID);
                    callProgress(courseId,0f);
                }
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                int type = (int) task.getTag(TAG_TYPE);
                if(type == KEY_TYPE_AUDIO) {
                    long courseId = (long) task.getTag(TAG_COURSE_ID);
                    // Audio fills the second half: 300 of 1000 bytes gives 0.3 * 0.5 + 0.5 = 0.65.
                    callProgress(courseId,(soFarBytes * 1.0f) / totalBytes * 0.5f + 0.5f);
                }
            }

            @Override
            protected void completed(final BaseDownloadTask task) {
                // A task without a type tag is not one this service built, so it is ignored.
                if(!hasTag(task,TAG_TYPE)){
                    return;
                }
                int type = (int) task.getTag(TAG_TYPE);
                if(type == KEY_TYPE_PPT) {
                    int totalCount = (int) task.getTag(TAG_PPT_COUNT);
                    int currentPos = (int) task.getTag(TAG_PPT_POSITION);
                    long courseId = (long) task.getTag(TAG_COURSE_ID);
                    // Slides fill the first half, one step per finished file: with 4 slides,
                    // position 1 done gives 0.5 * 2 / 4 = 0.25. A slide that lands after the run
                    // was paused leaves the paused row as it is.
                    if(cacheTask.isStarted) {
                        callProgress(courseId,0.5f * (currentPos + 1) / totalCount);
                    }
                }else{
                    // The audio task is queued after all slides and the queue runs in order, so
                    // its completion is taken as the whole course being done.
                    LogUtils.d("completed:" + task.getTag());
                    Disposable subscribe = RxUtils.create(new FlowableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(@NonNull FlowableEmitter<Boolean> e) throws Exception {
                            long courseId = (long) task.getTag(TAG_COURSE_ID);
                            courseCache.setStatus(CourseCache.STATUS_COMPELTED);
                            String courseFolder = App.getCourseFolder(courseId);
                            long folderSize = FileUtil.getFolderSize(new File(courseFolder));
                            courseCache.setSize(folderSize);
                            courseCacheDao.insertOrReplace(courseCache);
                            // Expects a package row for the course's pid, as addTask creates one
                            // when none exists; get(0) throws on an empty result.
                            List<PackageCache> packageCaches = packageCacheDao.queryBuilder().where(PackageCacheDao.Properties.Pid.eq(courseCache.getPid())).build().list();
                            PackageCache packageCache = packageCaches.get(0);
                            packageCache.setDownloaded(packageCache.getDownloaded() + 1);
                            packageCacheDao.insertOrReplace(packageCache);
                            // Leaving the map lets addTask start this course again and makes
                            // getStatus read it from the database.
                            taskHashMap.remove(courseCache.getCourseId());
                            e.onNext(true);
                            e.onComplete();
                        }
                    }).compose(new AsynThread<Boolean>()).subscribe((aBoolean) -> callCompleted(courseCache.getCourseId()));
                    mSubscriptions.add(subscribe);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes,
                                  int totalBytes) {
                // Pause callbacks from slide tasks are ignored; only the audio task's pause
                // records the state, and the task stays in the map so resume can reuse it.
                int type = (int) task.getTag(TAG_TYPE);
                if(type == KEY_TYPE_AUDIO) {
                    cacheTask.isStarted = false;
                    long courseId = (long) task.getTag(TAG_COURSE_ID);
                    courseCache.setStatus(CourseCache.STATUS_PAUSE);
                    courseCacheDao.insertOrReplace(courseCache);
                    callPause(courseId);
                }
            }


            private boolean hasTag(BaseDownloadTask task,int tagKey){
                Object tag = task.getTag(tagKey);
                return tag != null;
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                LogUtils.d("error:" + task.getTag(),e);
                // A failed file stops the course as paused (status 2), so it can be resumed, and
                // takes it out of the task map, so addTask can start it again.
                long courseId = (long) task.getTag(TAG_COURSE_ID);
                courseCache.setStatus(CourseCache.STATUS_PAUSE);
                courseCacheDao.insertOrReplace(courseCache);
                taskHashMap.remove(courseId);
                callError(courseId,e);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                // Warnings are only logged and change no state.
                LogUtils.d("warn:" + task.getTag());
            }
        };
        cacheTask.setFileDownloadListener(fileDownloadListener);
        return cacheTask;
    }

    /**
     * Replaces any listener already set for the course; always returns true.
     */
    public boolean addOnCourseCacheListener(long courseId,OnCourseCacheListener listener){
        listenerMap.put(courseId,listener);
        return true;
    }

    /**
     * 课程缓存任务,提交到下载列表
     * @param cacheTask 下载任务
     */
    private void toDownload(final CacheTask cacheTask){
        // Builds a new queue from the stored URLs each time, so resume can call this again on the
        // same task.
        final CourseCache cache = cacheTask.getCourseCache();
        final long courseId = cache.getCourseId();
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(cacheTask.getFileDownloadListener());
        String wareUrls = cache.getWareUrls();
        // Slide URLs are semicolon-separated: "a;b" gives two tasks tagged with count 2 and
        // positions 0 and 1.
        String[] urls = wareUrls.split(";");
        List<BaseDownloadTask> tasks = new ArrayList<>();
        for (int i = 0;i < urls.length;i++) {
            String url = urls[i];
            BaseDownloadTask baseDownloadTask = fileDownloader.create(url);
            baseDownloadTask.setTag(TAG_TYPE,KEY_TYPE_PPT);
            baseDownloadTask.setTag(TAG_PPT_COUNT,urls.length);
            baseDownloadTask.setTag(TAG_PPT_POSITION,i);
            baseDownloadTask.setTag(TAG_COURSE_ID,courseId);
            // Slides send no byte progress; their share is reported per finished file in
            // completed().
            baseDownloadTask.setCallbackProgressIgnored();
            baseDownloadTask.setPath(App.getCourseFilePath(courseId,url));
            tasks.add(baseDownloadTask);
        }
        // The audio task goes last, carries no count or position tags, and is the only one whose
        // byte progress is reported.
        BaseDownloadTask baseDownloadTask = fileDownloader.create(cache.getLiveUrl());
        baseDownloadTask.setTag(TAG_TYPE,KEY_TYPE_AUDIO);
        baseDownloadTask.setTag(TAG_COURSE_ID,courseId);
        baseDownloadTask.setPath(App.getCourseFilePath(courseId,cache.getLiveUrl()));
        tasks.add(baseDownloadTask);
        // Each file is retried twice before the listener's error() runs.
        queueSet.setAutoRetryTimes(2);
        queueSet.downloadSequentially(tasks);
        queueSet.start();
    }
    /**
     * 课程缓存进度
     * @param course_id 课程Id
     * @param percent 进度 0 ~ 1
     */
    private void callProgress(long course_id,float percent){
        // With no listener registered for the course, progress is dropped.
        if(listenerMap.containsKey(course_id)) {
            OnCourseCacheListener listener = listenerMap.get(course_id);
            listener.onProgress(course_id, percent);
        }
    }

    /**
     * 课程完成时候的回调
     * @param course_id 课程Id
     */
    public void callCompleted(long course_id){
        if(listenerMap.containsKey(course_id)) {
            OnCourseCacheListener listener = listenerMap.get(course_id);
            listener.onCompleted(course_id);
        }
    }

    public void callPause(long course_id){
        if(listenerMap.containsKey(course_id)) {
            OnCourseCacheListener listener = listenerMap.get(course_id);
            listener.onPause(course_id);
        }
    }

    /**
     * The throwable is not passed on; listeners always get an RxException with the custom code and
     * a fixed message, and the cause is only logged in error().
     */
    public void callError(long course_id,Throwable t){
        if(listenerMap.containsKey(course_id)) {
            OnCourseCacheListener listener = listenerMap.get(course_id);
            listener.onError(course_id,new RxException(RxException.CODE_CUSTOM,"加载失败..."));
        }
    }

    /**
     * Returns false and changes nothing when the course is already in the task map; a completed or
     * failed course has left the map, so adding it again downloads it again.
     */
    public boolean addTask(PackageCache packageCache,CourseCache courseCache){
        long course_id = courseCache.getCourseId();
        boolean isAdded = false;
        if(!taskHashMap.containsKey(course_id)) {
            List<PackageCache> packageCaches = packageCacheDao.queryBuilder().where(PackageCacheDao.Properties.Pid.eq(packageCache.getPid())).build().list();
            // A package row is created with downloaded 0 only when none exists, so an existing
            // count is kept.
            if(CollectionUtils.isEmpty(packageCaches)){
                packageCache.setDownloaded(0);
                packageCacheDao.insertOrReplace(packageCache);
            }
            // The course row is stored with whatever status the caller set on it.
            courseCacheDao.insertOrReplace(courseCache);
            if(!taskHashMap.containsKey(course_id)) {
                CacheTask cacheTask = buildTask(courseCache);
                taskHashMap.put(course_id, cacheTask);
                toDownload(cacheTask);
            }
            isAdded = true;
        }
        return isAdded;
    }

    /**
     * 暂停任务
     * @param course_id 课程Id
     */
    public Boolean pause(long course_id){
        // Returns false for a course not in the map, such as one that finished or failed.
        CacheTask cacheTask = taskHashMap.get(course_id);
        if(cacheTask == null){
            return false;
        }
        // Pauses every task bound to the course's listener; status and the pause callback come
        // later, from the audio task's paused().
        fileDownloader.pause(cacheTask.getFileDownloadListener());
        return true;
    }

    /**
     * 删除任务
     * @param course_id 课程Id
     * @return 是否成功
     */
    public Boolean del(long course_id){
        // Stops the downloads and forgets the task only; the course row and files already on disk
        // are left as they are.
        CacheTask cacheTask = taskHashMap.get(course_id);
        if(cacheTask == null){
            return false;
        }
        fileDownloader.pause(cacheTask.getFileDownloadListener());
        taskHashMap.remove(course_id);
        return true;
    }

    /**
     * 继续下载
     * @param course_id 课程Id
     */
    public Boolean resume(long course_id){
        // A task still in the map is reused with its own listener, whose flag paused() has reset.
        if(taskHashMap.containsKey(course_id)){
            CacheTask cacheTask = taskHashMap.get(course_id);
            // Pausing took the tasks out of FileDownloader's list, so the queue is built again;
            // finished files are kept and the rest continue from where they stopped. The course
            // is downloading again (status 0) in memory and in the database.
            cacheTask.getCourseCache().setStatus(CourseCache.STATUS_WAIT);
            courseCacheDao.insertOrReplace(cacheTask.getCourseCache());
            toDownload(cacheTask);
            return true;
        }
        // Otherwise the row is rebuilt from the database, as after an error or a service restart,
        // and gets a new listener; returns false when no row exists.
        List<CourseCache> list = courseCacheDao.queryBuilder().where(CourseCacheDao.Properties.CourseId.eq(course_id)).list();
        if(!CollectionUtils.isEmpty(list)){
            list.get(0).setStatus(CourseCache.STATUS_WAIT);
            courseCacheDao.insertOrReplace(list.get(0));
            CacheTask cacheTask = buildTask(list.get(0));
            taskHashMap.put(course_id,cacheTask);
            toDownload(cacheTask);
            return true;
        }
        return false;
    }

    /**
     * 清除监听器map
     * @return true
     */
    public Boolean clearListener(){
        // Downloads keep running after this; their callbacks find no listener and are dropped.
        listenerMap.clear();
        return true;
    }

    /**
     * 查询缓存状态
     * @param course_ids 需要查询的状态的courseIds
     * @return map 如果没有对应数据，则不包含Key
     */
    public Map<Long,Integer> getStatus(Collection<Long> course_ids){
        // Works on a copy so the caller's collection is not changed while ids found in the map are
        // removed.
        LinkedList<Long> cloneIds = new LinkedList<>(course_ids);
        Map<Long,Integer> statusMap = new HashMap<>();
        for (Iterator<Long> iterator = cloneIds.iterator(); iterator.hasNext(); ) {
            Long course_id = iterator.next();
            if(taskHashMap.containsKey(course_id)) {
                //在任务列表中
                statusMap.put(course_id, taskHashMap.get(course_id).getCourseCache().getStatus());
                iterator.remove();
            }
        }
        List<CourseCache> courseCaches = courseCacheDao.queryBuilder().where(CourseCacheDao.Properties.CourseId.in(cloneIds)).build().list();
        for (CourseCache courseCache : courseCaches) {
            // Ids still left are read from the database, with a null status reported as 0: for ids
            // 1, 2 and 3 with 1 in the map, 2 stored with no status and 3 nowhere, the result is
            // {1: task status, 2: 0}.
            statusMap.put(courseCache.getCourseId(), Optional.fromNullable(courseCache.getStatus()).or(0));
        }
        return statusMap;
    }

    public List<PackageCache> getThemeCaches(){
        // Packages with at least one downloaded course.
        return packageCacheDao.queryBuilder().where(PackageCacheDao.Properties.Downloaded.gt(0)).list();
    }

    public long getDownloadCount(){
        // Counts course rows marked completed.
        return courseCacheDao.queryBuilder().where(CourseCacheDao.Properties.Status.in(CourseCache.STATUS_COMPELTED)).count();
    }

    public PackageCache getPackage(String pid){
        List<PackageCache> packageCaches = packageCacheDao.queryBuilder().where(PackageCacheDao.Properties.Pid.eq(pid)).build().list();
        // Returns the first row for the pid, or null when there is none.
        return CollectionUtils.isEmpty(packageCaches) ? null : packageCaches.get(0);
    }

    public List<CourseCache> getDownloaded(String pid){
       // Completed courses of one package.
       return courseCacheDao.queryBuilder().where(CourseCacheDao.Properties.Status.eq(CourseCache.STATUS_COMPELTED),CourseCacheDao.Properties.Pid.eq(pid)).list();
    }

    public Boolean delThemeCache(Set<String> pids){
        // Resets the downloaded count of the given packages to 0 and removes only their completed
        // courses; courses still downloading or paused keep their rows and files.
        List<PackageCache> themeCaches = packageCacheDao.queryBuilder().where(PackageCacheDao.Properties.Downloaded.gt(0),PackageCacheDao.Properties.Pid.in(pids)).list();
        for (PackageCache themeCache : themeCaches) {
            themeCache.setDownloaded(0);
        }
        packageCacheDao.insertOrReplaceInTx(themeCaches);
        List<CourseCache> courseCaches = courseCacheDao.queryBuilder().where(CourseCacheDao.Properties.Status.eq(CourseCache.STATUS_COMPELTED),CourseCacheDao.Properties.Pid.in(pids)).list();
        for (CourseCache courseCache : courseCaches) {
            // For each completed course, FileDownloader's records are cleared for every id in its
            // semicolon-separated task ids, then its folder is deleted; a non-numeric id makes
            // Integer.valueOf throw.
            String[] taskIds = courseCache.getTaskIds().split(";");
            for (String taskId : taskIds) {
                FileDownloadServiceProxy.getImpl().clearTaskData(Integer.valueOf(taskId));
            }
            String courseFolder = App.getCourseFolder(courseCache.getCourseId());
            FileUtil.deleteDir(new File(courseFolder));
        }
        // Rows are deleted after the files, in one transaction.
        courseCacheDao.deleteInTx(courseCaches);
        return true;
    }

    public Boolean delCourseCache(Set<Long> courseIds){
        // Counts, per package id, how many completed courses are removed, so each package count
        // can be lowered by that number.
        Map<String,Integer> map = new HashMap<>();
        // Ids of courses that are not completed are skipped.
        List<CourseCache> courseCaches = courseCacheDao.queryBuilder().where(CourseCacheDao.Properties.Status.eq(CourseCache.STATUS_COMPELTED), CourseCacheDao.Properties.CourseId.in(courseIds)).list();
        for (CourseCache courseCache : courseCaches) {
            String pid = courseCache.getPid();
            if(map.containsKey(pid)){
                Integer value = map.get(pid);
                map.put(pid,value+1);
            }else{
                map.put(pid,1);
            }
            String[] taskIds = courseCache.getTaskIds().split(";");
            for (String taskId : taskIds) {
                FileDownloadServiceProxy.getImpl().clearTaskData(Integer.valueOf(taskId));
            }
            String courseFolder = App.getCourseFolder(courseCache.getCourseId());
            FileUtil.deleteDir(new File(courseFolder));
        }
        courseCacheDao.deleteInTx(courseCaches);
        // Packages whose count is already 0 are not loaded and stay unchanged.
        List<PackageCache> packageCaches = packageCacheDao.queryBuilder().where(PackageCacheDao.Properties.Downloaded.gt(0),PackageCacheDao.Properties.Pid.in(map.keySet())).list();
        for (PackageCache packageCache : packageCaches) {
            // A package at 3 with 2 courses removed goes to 1; one at 1 with 2 removed would reach
            // -1 and is held at 0 by the next line.
            int newCount = packageCache.getDownloaded() - map.get(packageCache.getPid());
            newCount = newCount < 0 ? 0 : newCount;
            packageCache.setDownloaded(newCount);
        }
        packageCacheDao.insertOrReplaceInTx(packageCaches);
        return true;
    }

}
