/*
 * Keeps one process-wide push helper that forwards to MIPushHelper and remembers the last alias so
 * it can be applied again. init must run before any other call, since each forwarding method uses
 * the helper it creates. isSuccess has three states: null after stopPush, false after setAlias
 * until setStatus reports the outcome, and true once setStatus(true) is called. syncAlias re-sends
 * the alias only while it is false.
 */
package com.norvatec.college.push;

import android.content.Context;

import com.norvatec.college.utils.LogUtils;

public class PushHelper implements IPushHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile PushHelper instance = null;

    private String lastAlias;

    private IPushHelper mPushHelper;

    private Boolean isSuccess = null;


    public static PushHelper getInstance() {
        if (instance == null) {
            synchronized (PushHelper.class) {
                if (instance == null) {
                    instance = new PushHelper();
                }
            }
        }
        return instance;
    }

    private PushHelper() {
    }

    public void init(Context context) {
        mPushHelper = new MIPushHelper(context);
    }

    @Override
    public void debug(boolean debug) {
        mPushHelper.debug(debug);
    }

    @Override
    public void setAlias(String alias) {
        lastAlias = alias;
        // Marks the alias as pending so syncAlias keeps re-sending it until setStatus(true) is
        // called.
        isSuccess = false;
        mPushHelper.startPush();
        mPushHelper.setAlias(alias);
        LogUtils.d("setAlias :" + lastAlias);
    }

    @Override
    public void cancelAlias(String alias) {
        // Forgets the stored alias only when it is the one being cancelled, so a later syncAlias
        // will not send it again.
        if (alias.equals(lastAlias)) {
            lastAlias = null;
        }
        mPushHelper.cancelAlias(alias);
    }

    /**
     * Cancels the remembered alias but leaves lastAlias set.
     */
    public void cancelAlias() {
        if (lastAlias != null) {
            mPushHelper.cancelAlias(lastAlias);
        }
    }

    @Override
    public void startPush() {
        mPushHelper.startPush();
    }

    @Override
    public void stopPush() {
        mPushHelper.stopPush();
        this.isSuccess = null;//暂停Push进行重置Push状态
    }

    public void syncAlias() {
        if (isSuccess != null && !isSuccess) {
            if (lastAlias != null) {
                LogUtils.d("syncAlias :" + lastAlias);
                mPushHelper.setAlias(lastAlias);
            }
        }
    }

    public void setStatus(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
