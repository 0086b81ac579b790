/*
 * Provides one set of the six DAOs over a single database, each with its own identity scope. For
 * every DAO, the constructor copies the DaoConfig from the map built by DaoMaster, sets up that
 * copy's cache with the requested scope type, builds the DAO on the copy and registers it under
 * its entity class. This registration lets the generic session methods route an entity to the
 * right DAO. clear empties all six caches at once, and the DAOs stay usable afterwards.
 */
package com.norvatec.college.dao.user;

import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.bean.IMMessage;
import com.norvatec.college.data.bean.SampleRedis;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.bean.UserDataVersion;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session over one account's database (&lt;uid&gt;_topdenAccount.db): courses, members, chat messages,
 * the key/value store, users and data versions.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are session-owned copies of the master's configs; each holds the identity scope that
     * clear empties.
     */
    private final DaoConfig userDataVersionDaoConfig;
    private final DaoConfig courseDaoConfig;
    private final DaoConfig courseMemberDaoConfig;
    private final DaoConfig iMMessageDaoConfig;
    private final DaoConfig sampleRedisDaoConfig;
    private final DaoConfig userDaoConfig;

    private final UserDataVersionDao userDataVersionDao;
    private final CourseDao courseDao;
    private final CourseMemberDao courseMemberDao;
    private final IMMessageDao iMMessageDao;
    private final SampleRedisDao sampleRedisDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps each session's cache apart; setting up the scope on the shared master
        // config instead would let different sessions share cached objects.
        userDataVersionDaoConfig = daoConfigMap.get(UserDataVersionDao.class).clone();
        userDataVersionDaoConfig.initIdentityScope(type);

        courseDaoConfig = daoConfigMap.get(CourseDao.class).clone();
        courseDaoConfig.initIdentityScope(type);

        courseMemberDaoConfig = daoConfigMap.get(CourseMemberDao.class).clone();
        courseMemberDaoConfig.initIdentityScope(type);

        iMMessageDaoConfig = daoConfigMap.get(IMMessageDao.class).clone();
        iMMessageDaoConfig.initIdentityScope(type);

        sampleRedisDaoConfig = daoConfigMap.get(SampleRedisDao.class).clone();
        sampleRedisDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        // Each DAO is bound to its session-owned config, not the master's, and receives this
        // session.
        userDataVersionDao = new UserDataVersionDao(userDataVersionDaoConfig, this);
        courseDao = new CourseDao(courseDaoConfig, this);
        courseMemberDao = new CourseMemberDao(courseMemberDaoConfig, this);
        iMMessageDao = new IMMessageDao(iMMessageDaoConfig, this);
        sampleRedisDao = new SampleRedisDao(sampleRedisDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // registerDao maps an entity class to its DAO; an entity of a class that is not registered
        // cannot be passed to the generic session methods.
        registerDao(UserDataVersion.class, userDataVersionDao);
        registerDao(Course.class, courseDao);
        registerDao(CourseMember.class, courseMemberDao);
        registerDao(IMMessage.class, iMMessageDao);
        registerDao(SampleRedis.class, sampleRedisDao);
        registerDao(User.class, userDao);
    }

    public void clear() {
        // After clearing, entities are read fresh from the database instead of being returned from
        // the cache; objects already handed out are not changed.
        userDataVersionDaoConfig.clearIdentityScope();
        courseDaoConfig.clearIdentityScope();
        courseMemberDaoConfig.clearIdentityScope();
        iMMessageDaoConfig.clearIdentityScope();
        sampleRedisDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
    }

    public UserDataVersionDao getUserDataVersionDao() {
        return userDataVersionDao;
    }

    public CourseDao getCourseDao() {
        return courseDao;
    }

    public CourseMemberDao getCourseMemberDao() {
        return courseMemberDao;
    }

    public IMMessageDao getIMMessageDao() {
        return iMMessageDao;
    }

    public SampleRedisDao getSampleRedisDao() {
        return sampleRedisDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }
}
