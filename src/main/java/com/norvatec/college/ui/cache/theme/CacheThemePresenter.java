/*
 * Loads the package record and its downloaded courses for pid, combines them into one PageData,
 * stores it and hands both to the view. Deleting the selected courses shows a loading state,
 * reports the result, and on success calls loadData again so the view is refilled. Every
 * subscription is handed to addSubscription in the base presenter.
 */
package com.norvatec.college.ui.cache.theme;

import com.norvatec.college.data.bean.CourseCache;
import com.norvatec.college.data.bean.PackageCache;
import com.norvatec.college.data.cache.CourseCacheHelper;
import com.norvatec.college.ui.base.BasePresenter;
import com.norvatec.college.utils.rx.AsynThread;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Set;

public class CacheThemePresenter extends BasePresenter {

    private final ICacheThemeView mCacheThemeView;
    private final String pid;
    private PageData pageData;

    CacheThemePresenter(ICacheThemeView cacheThemeView,String pid) {
        mCacheThemeView = cacheThemeView;

        this.pid = pid;
    }

    public void loadData() {
        // zip pairs the first item of each source, so the view is updated only once both the
        // package and the course list have arrived.
        Disposable disposable = Flowable.zip(
                CourseCacheHelper.getInstance().getPackage(pid),
                CourseCacheHelper.getInstance().getDownloaded(pid),
                (packageCache, courseCacheList) -> {
                    PageData pageData = new PageData();
                    pageData.courseCaches = courseCacheList;
                    pageData.packageCache = packageCache;
                    return pageData;
                }
        )
                .compose(new AsynThread<>())
                .subscribe(pageData -> {
                    // Stored before setData runs, so the getters see the same data the view was
                    // just given.
                    CacheThemePresenter.this.pageData = pageData;
                    mCacheThemeView.setData(pageData.packageCache,pageData.courseCaches);
                });
        addSubscription(disposable);
    }

    /**
     * Only valid once loadData has delivered; pageData stays null until then.
     */
    public PackageCache getPackageCache() {
        return pageData.packageCache;
    }

    public List<CourseCache> getCourseCaches() {
        return pageData.courseCaches;
    }

    public void delCourseCaches(Set<Long> selected) {
        // The loading state is shown before the delete starts and hidden after either result.
        mCacheThemeView.loading("删除中...");
        Disposable disposable = CourseCacheHelper.getInstance().delCourseCache(selected)
                .compose(new AsynThread<>())
                .subscribe(del -> {
                    if(del){
                        mCacheThemeView.delCacheTip("删除成功！");
                        //    重新加载页面数据
                        loadData();
                    }else {
                        mCacheThemeView.delCacheTip("部分文件删除失败！");
                    }
                    mCacheThemeView.hideLoading();
                });
        addSubscription(disposable);
    }

    private static class PageData {
        PackageCache packageCache;
        List<CourseCache> courseCaches;
    }
}
