package com.norvatec.college.dao.helper;

import android.content.Context;

import com.norvatec.college.dao.app.DaoMaster;
import com.norvatec.college.dao.app.DaoSession;

/**
 * Holds the session of the app database (app_data.db): the course and package caches shared by
 * every account. App.onCreate opens it with init.
 */
public class AppDBHelper {

    private static volatile AppDBHelper instance = null;

    private DaoSession mSession;

    private AppDBHelper() {
    }

    public static AppDBHelper getInstance() {
        if (instance == null) {
            synchronized (AppDBHelper.class) {
                if (instance == null) {
                    instance = new AppDBHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Opens (and on first use creates) the database file dbName and starts a session over it.
     */
    public synchronized void init(Context context, String dbName) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), dbName);
        mSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getSession() {
        return mSession;
    }
}
