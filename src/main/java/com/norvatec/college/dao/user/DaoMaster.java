/*
 * Registers the six account-database DAOs with greenDAO at schema version 1 and builds DaoSession
 * objects from the per-DAO configs collected here. OpenHelper creates all six tables when the
 * database file is first made. The master is then built over the opened Database, and newSession
 * creates sessions from it.
 */
package com.norvatec.college.dao.user;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Opens one account's database (&lt;uid&gt;_topdenAccount.db) and builds sessions over it.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        UserDataVersionDao.createTable(db, ifNotExists);
        CourseDao.createTable(db, ifNotExists);
        CourseMemberDao.createTable(db, ifNotExists);
        IMMessageDao.createTable(db, ifNotExists);
        SampleRedisDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds the DaoConfig that DaoSession later clones; a DAO left out here
        // makes its lookup in the DaoSession constructor return null.
        registerDaoClass(UserDataVersionDao.class);
        registerDaoClass(CourseDao.class);
        registerDaoClass(CourseMemberDao.class);
        registerDaoClass(IMMessageDao.class);
        registerDaoClass(SampleRedisDao.class);
        registerDaoClass(UserDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so loading the same key twice in one
        // session gives the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on the first open. Only schema version 1 exists, so there is no upgrade
     * step.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The helper and the master both use SCHEMA_VERSION, so the version stored in the file
            // matches the one the master expects.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs only for a newly created database, where none of
            // the tables exist yet.
            createAllTables(db, false);
        }
    }
}
