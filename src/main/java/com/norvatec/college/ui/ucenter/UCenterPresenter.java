/*
 * Loads the data for the user-center screen. loadData first pushes the current account to the
 * view. It then zips two Flowables, the count of courses in which the user is a student, admin or
 * teacher and the number of downloaded caches, into a PageData holder. The work runs on the io
 * scheduler and is delivered on the main thread to setData, or to showError with the message from
 * RxException. The subscription is registered with the base presenter.
 */
package com.norvatec.college.ui.ucenter;

import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.cache.CourseCacheHelper;
import com.norvatec.college.data.source.CourseMemberRepository;
import com.norvatec.college.ui.base.BasePresenter;
import com.norvatec.college.utils.rx.RxException;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

public class UCenterPresenter extends BasePresenter {
    private final IUCenterView mUCenterView;
    private final CourseMemberRepository mCourseMemberRepository;

    UCenterPresenter(IUCenterView view) {
        mUCenterView = view;
        mCourseMemberRepository = CourseMemberRepository.create();
    }

    public void loadData() {
        User user = AccountHelper.getInstance().getAccount();
        // The name and avatar appear at once, before the slower counts arrive.
        mUCenterView.setUser(user);

        // zip emits only once both sources have emitted, pairing their items in order; an error
        // from either source goes to the error consumer.
        Disposable disposable = Flowable.zip(mCourseMemberRepository.count(user.getId(), CourseMember.ROLE_STUDENT, CourseMember.ROLE_ADMIN, CourseMember.ROLE_TEACHER),
                CourseCacheHelper.getInstance().getDownloadedCount(), new BiFunction<Long, Long, PageData>() {
                    @Override
                    public PageData apply(Long buyCount, Long cacheCount) throws Exception {
                        PageData result = new PageData();
                        result.buyCount = buyCount;
                        result.cacheCount = cacheCount;

                        return result;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pageData -> mUCenterView.setData(pageData.buyCount, pageData.cacheCount),
                        e -> mUCenterView.showError(RxException.create(e).getMessage()));
        addSubscription(disposable);
    }

    /**
     * Carries the pair of counts from the zip function to the subscriber.
     */
    private static class PageData {
        Long buyCount;
        Long cacheCount;
    }
}
