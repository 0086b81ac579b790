/*
 * Builds the two DAOs of the app database for one session. Each DAO gets its own copy of the
 * shared config from DaoMaster, with an identity scope of the chosen type, and is registered under
 * its entity class so that generic session calls reach it.
 */
package com.norvatec.college.dao.app;

import com.norvatec.college.data.bean.CourseCache;
import com.norvatec.college.data.bean.PackageCache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session over the app database (app_data.db): the course cache and package cache tables.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig courseCacheDaoConfig;
    private final DaoConfig packageCacheDaoConfig;

    private final CourseCacheDao courseCacheDao;
    private final PackageCacheDao packageCacheDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config map is shared by every session of the DaoMaster, so cloning it first keeps
        // this session's identity scope apart from the scopes of other sessions.
        courseCacheDaoConfig = daoConfigMap.get(CourseCacheDao.class).clone();
        courseCacheDaoConfig.initIdentityScope(type);

        packageCacheDaoConfig = daoConfigMap.get(PackageCacheDao.class).clone();
        packageCacheDaoConfig.initIdentityScope(type);

        courseCacheDao = new CourseCacheDao(courseCacheDaoConfig, this);
        packageCacheDao = new PackageCacheDao(packageCacheDaoConfig, this);

        registerDao(CourseCache.class, courseCacheDao);
        registerDao(PackageCache.class, packageCacheDao);
    }

    /**
     * Empties both identity scopes, so entities cached by key are read again from the database on
     * the next load.
     */
    public void clear() {
        courseCacheDaoConfig.clearIdentityScope();
        packageCacheDaoConfig.clearIdentityScope();
    }

    public CourseCacheDao getCourseCacheDao() {
        return courseCacheDao;
    }

    public PackageCacheDao getPackageCacheDao() {
        return packageCacheDao;
    }
}
