/*
 * Holds the logged-in user and the operator (tenant) in memory as a lazily created singleton, and
 * keeps both in AccountConfig as JSON. init restores them at startup and must run after
 * AccountConfig.init. login and optLogin replace the in-memory values and persist them. loadOut
 * clears the user and its stored settings and stops IM and push. Role checks such as isAdmin and
 * needIM read the in-memory operator.
 */
package com.norvatec.college.common;

import android.text.TextUtils;

import com.norvatec.college.common.config.AccountConfig;
import com.norvatec.college.data.bean.Operator;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.source.UserDataVersionRepository;
import com.norvatec.college.push.PushHelper;
import com.norvatec.college.utils.JSONHelper;

public class AccountHelper {

    private static AccountHelper accountHelper;

    private User user;
    private Operator mOperator;


    /**
     * Created lazily on the first call. There is no synchronization, so the instance is created
     * the first time any caller asks for it.
     */
    public static AccountHelper getInstance() {
        if (accountHelper == null)
            accountHelper = new AccountHelper();
        return accountHelper;
    }

    private AccountHelper() {
    }

    public void init() {
        // The operator is restored through optLogin, which writes the same JSON back to
        // AccountConfig. Empty or missing stored strings leave the matching field null.
        String jsonStr = AccountConfig.getExtra(AccountConfig.Key.opt, null);
        if (!TextUtils.isEmpty(jsonStr)) {
            Operator opt = JSONHelper.fromJson(jsonStr, Operator.class);
            optLogin(opt);
        }
        String accountJson = AccountConfig.getString(AccountConfig.Key.account, null);
        if (!TextUtils.isEmpty(accountJson)) {
            user = JSONHelper.fromJson(accountJson, User.class);
        }
    }

    public boolean hasLogin() {
        // Both values are required. After loadOut, user is null, so this returns false even though
        // the operator stays in memory.
        return mOperator != null && user != null;
    }

    public boolean needIM() {
        // IM is needed only when an operator and a user are both present and the operator's
        // captype is not 1.
        if (mOperator != null) {
            User cur = getAccount();
            return cur != null && !isAdmin();
        }
        return false;
    }

    public Long getOptId() {
        // Reloads the operator from AccountConfig if memory is empty. If nothing is stored, it
        // returns 1 instead of null.
        if (mOperator == null) {
            String jsonStr = AccountConfig.getString(AccountConfig.Key.opt, null);
            if (!TextUtils.isEmpty(jsonStr)) {
                mOperator = JSONHelper.fromJson(jsonStr, Operator.class);
            }
        }
        return mOperator == null ? Long.valueOf(1L) : mOperator.getOptId();
    }

    public Operator getOperator() {
        return mOperator;
    }

    public User getAccount() {
        return user;
    }

    public void login(User user) {
        this.user = user;
        AccountConfig.saveExtra(AccountConfig.Key.account, JSONHelper.toJson(user));
    }

    public long getUid() {
        User user = getAccount();
        return user == null ? 0L : user.getId();
    }

    public void optLogin(Operator operator) {
        mOperator = operator;
        // Persists with JSONHelper.toJSONString, while login uses toJson. A null operator clears
        // the in-memory value and stores whatever that call produces for null.
        AccountConfig.saveExtra(AccountConfig.Key.opt, JSONHelper.toJSONString(mOperator));
    }

    public boolean isAdmin() {
        return mOperator != null && mOperator.getCaptype() != null && mOperator.getCaptype() == 1;
    }

    /**
     * Only the user is nulled. mOperator keeps its value in memory, so getOperator and isAdmin
     * still answer from it until optLogin replaces it.
     */
    public void loadOut() {
        user = null;
        UserDataVersionRepository.exit();
        IMHelper.getInstance().logout();
        AccountConfig.clear();
        PushHelper.getInstance().stopPush();
    }
}
