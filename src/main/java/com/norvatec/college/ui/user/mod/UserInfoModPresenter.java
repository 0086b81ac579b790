/*
 * Turns gender codes into display labels and submits a user record to AccountRepository, choosing
 * the add or the modify call by a flag. The request runs on the io scheduler and its result is
 * delivered on the main thread. On success the returned user is logged into the account and
 * messaging helpers before the view is told to open the main screen. On failure loading is hidden
 * and the error text is shown. The subscription is registered with the base presenter.
 */
package com.norvatec.college.ui.user.mod;

import com.norvatec.college.App;
import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.common.IMHelper;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.source.AccountRepository;
import com.norvatec.college.ui.base.BasePresenter;
import com.norvatec.college.utils.rx.RxException;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UserInfoModPresenter extends BasePresenter{

    private final IUserInfoModView mUserInfoModView;
    private final AccountRepository mAccountRepository;

    UserInfoModPresenter(IUserInfoModView view, AccountRepository accountRepository) {
        this.mUserInfoModView = view;
        this.mAccountRepository = accountRepository;
    }

    String getSex(Integer sex){
        // Null gives an empty string, 0 and 1 map to the two gender labels, and any other value,
        // such as 2, gives the unknown label.
        return sex == null ? "" : ( sex == 0? "男" : (sex == 1 ? "女" : "未知"));
    }

    public void commit(boolean isAdd, User userInfo) {

        Flowable<User> flowable = isAdd ? mAccountRepository.addAccount(userInfo) : mAccountRepository.modAccount(userInfo);
        mUserInfoModView.showLoading("提交中...");
        Disposable subscribe = flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    mUserInfoModView.hideLoading();
                    AccountHelper.getInstance().login(user);
                    App.updateThirdPart(user);
                    IMHelper.getInstance().login(user.getId(), user.getTIMUsername());
                    mUserInfoModView.navToMain();
                }, e -> {
                    RxException error = RxException.create(e);
                    mUserInfoModView.hideLoading();
                    mUserInfoModView.showError(error.getMessage());
                });

        addSubscription(subscribe);
    }
}
