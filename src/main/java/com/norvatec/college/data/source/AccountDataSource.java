/*
 * Account operations, each returned as an RxJava Flowable so callers get the result or the error
 * by subscribing. Captcha and login calls resolve to an Operator, and the other calls fetch a
 * UserSig or read and write User records.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.Operator;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.bean.UserSig;
import com.norvatec.college.sal.uc.Role;
import com.norvatec.college.sal.uc.captcha.CaptchaStyle;

import io.reactivex.Flowable;

public interface AccountDataSource {
    Flowable<String> getCaptcha(String tel, CaptchaStyle style);

    /**
     * Both login overloads return an Operator for the given Role: this one from a username plus
     * captcha text, the next one from an openId alone.
     */
    Flowable<Operator> login(Role role, String username, String captcha);

    Flowable<Operator> login(Role role, String openId);

    Flowable<UserSig> getSig(Long userId);

    /**
     * Emits a Boolean rather than an Operator, taking the username together with a sig string such
     * as the one carried by the UserSig from getSig.
     */
    Flowable<Boolean> loginEM(String username, String sig);

    /**
     * 查询账号
     *
     * @param id
     * @return
     */
    Flowable<User> queryById(Long id);

    /**
     * 新增账号
     *
     * @param user
     * @return
     */
    Flowable<User> addAccount(User user);

    /**
     * 更新账号
     *
     * @param user
     * @return
     */
    Flowable<User> modAccount(User user);
}
