package com.norvatec.college.dao.helper;

import android.content.Context;

import com.norvatec.college.App;
import com.norvatec.college.dao.user.DaoMaster;
import com.norvatec.college.dao.user.DaoSession;

/**
 * Holds the session of the signed-in account's database ("&lt;uid&gt;_topdenAccount.db"): cached
 * courses, members, users, chat messages and the key/value store. App.updateThirdPart calls init
 * on start with a stored account and again after each sign-in, so another user gets their own
 * file.
 */
public class AccountDBHelper {

    /**
     * Opened when a session is asked for before any account: uid 0 is what AccountHelper.getUid
     * gives without a user.
     */
    private static final String NO_ACCOUNT_DB = "0_topdenAccount.db";

    private static volatile AccountDBHelper instance = null;

    private String mDbName;
    private DaoSession mSession;

    private AccountDBHelper() {
    }

    public static AccountDBHelper getInstance() {
        if (instance == null) {
            synchronized (AccountDBHelper.class) {
                if (instance == null) {
                    instance = new AccountDBHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Opens (and on first use creates) the database file dbName and starts a session over it. The
     * session of the same file is kept; another file replaces it, so sources built afterwards use
     * the new account's tables.
     */
    public synchronized void init(Context context, String dbName) {
        if (mSession != null && dbName.equals(mDbName)) {
            return;
        }
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), dbName);
        mSession = new DaoMaster(helper.getWritableDb()).newSession();
        mDbName = dbName;
    }

    /**
     * Local data sources are built on screens that can open before anyone signs in, so without an
     * account the session of NO_ACCOUNT_DB is returned.
     */
    public synchronized DaoSession getSession() {
        if (mSession == null) {
            init(App.getContext(), NO_ACCOUNT_DB);
        }
        return mSession;
    }
}
