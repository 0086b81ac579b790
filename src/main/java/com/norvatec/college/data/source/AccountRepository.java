/*
 * Implements the account contract by forwarding every call, arguments unchanged, to one data
 * source given at construction. The returned Flowable, with its items, errors and scheduling, is
 * exactly the one that source produced. Nothing is cached, retried or stored locally here. The
 * create() factory wires in an AccountRemoteDataSource for normal use.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.Operator;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.bean.UserSig;
import com.norvatec.college.data.source.remote.AccountRemoteDataSource;
import com.norvatec.college.sal.uc.Role;
import com.norvatec.college.sal.uc.captcha.CaptchaStyle;

import io.reactivex.Flowable;

public class AccountRepository implements AccountDataSource {
    private final AccountDataSource mAccountRemoteDataSource;

    public AccountRepository(@Remote AccountDataSource accountRemoteDataSource) {
        mAccountRemoteDataSource = accountRemoteDataSource;
    }

    @Override
    public Flowable<String> getCaptcha(String tel, CaptchaStyle style) {
        return mAccountRemoteDataSource.getCaptcha(tel, style);
    }

    @Override
    public Flowable<Operator> login(Role role, String username, String captcha) {
        return mAccountRemoteDataSource.login(role, username, captcha);
    }

    @Override
    public Flowable<Operator> login(Role role, String openId) {
        return mAccountRemoteDataSource.login(role, openId);
    }

    @Override
    public Flowable<UserSig> getSig(Long userId) {
        return mAccountRemoteDataSource.getSig(userId);
    }

    @Override
    public Flowable<Boolean> loginEM(String username, String sig) {
        return mAccountRemoteDataSource.loginEM(username, sig);
    }

    @Override
    public Flowable<User> queryById(Long id) {
        return mAccountRemoteDataSource.queryById(id);
    }

    @Override
    public Flowable<User> addAccount(User user) {
        return mAccountRemoteDataSource.addAccount(user);
    }

    @Override
    public Flowable<User> modAccount(User user) {
        return mAccountRemoteDataSource.modAccount(user);
    }

    /**
     * Builds a new repository, and a new AccountRemoteDataSource with it, on each call; callers do
     * not share an instance through this factory.
     */
    public static AccountRepository create(){
        return new AccountRepository(new AccountRemoteDataSource());
    }
}
