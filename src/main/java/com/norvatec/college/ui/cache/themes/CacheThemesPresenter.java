/*
 * Loads the cached package list and deletes selected theme caches, pushing results to the view.
 * Each stream is registered through addSubscription on the base presenter.
 */
package com.norvatec.college.ui.cache.themes;

import com.norvatec.college.data.cache.CourseCacheHelper;
import com.norvatec.college.ui.base.BasePresenter;
import com.norvatec.college.utils.rx.AsynThread;

import io.reactivex.disposables.Disposable;

import java.util.Set;

public class CacheThemesPresenter extends BasePresenter {

    private final ICacheThemesView mCacheThemeView;

    CacheThemesPresenter(ICacheThemesView view) {
        this.mCacheThemeView = view;
    }

    public void loadData() {
        Disposable subscribe = CourseCacheHelper.getInstance().getPackages()
                .compose(new AsynThread<>())
                .subscribe(mCacheThemeView::setData);
        addSubscription(subscribe);
    }

    /**
     * The loading indicator opens before the delete starts and is hidden after the result is
     * handled. Only a full success reloads the list; a partial failure shows a tip and leaves the
     * current list and selection as they are.
     */
    public void delThemeCaches(Set<String> selected) {
        mCacheThemeView.loading("删除中...");
        Disposable subscribe = CourseCacheHelper.getInstance().delThemeCache(selected)
                .compose(new AsynThread<>())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        mCacheThemeView.delCacheTip("删除成功！");
                        loadData();
                    } else {
                        mCacheThemeView.delCacheTip("部分文件删除失败！");
                    }
                    mCacheThemeView.hideLoading();
                });
        addSubscription(subscribe);
    }
}
