/*
 * Caches User rows locally through the greenDAO UserDao from the account database session. It
 * offers a lookup by a collection of ids and a transactional upsert, and each emits a single value
 * through an RxUtils.create emitter before completing.
 */
package com.norvatec.college.data.source.local;

import com.norvatec.college.dao.helper.AccountDBHelper;
import com.norvatec.college.dao.user.UserDao;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.source.Local;
import com.norvatec.college.data.source.UserDataSource;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.List;

@Local
public class UserLocalDataSource implements UserDataSource {

    private final UserDao mUserDao;

    public UserLocalDataSource() {
        mUserDao = AccountDBHelper.getInstance().getSession().getUserDao();
    }

    /**
     * Passes ids straight into the IN clause; unlike the membership and message sources, it has no
     * empty-collection shortcut.
     */
    @Override
    public Flowable<List<User>> queryByIds(Collection<Long> ids) {
        return RxUtils.create(emitter -> {
            List<User> list = mUserDao.queryBuilder().where(UserDao.Properties.Id.in(ids)).build().list();
            emitter.onNext(list);
            emitter.onComplete();
        });
    }

    /**
     * Generic so that callers get back the collection type they passed in: a Set<User> comes back
     * as Flowable<Set<User>>. The same instance is emitted after the upsert.
     */
    public <T extends Collection<User>> Flowable<T> save(T users) {
        return RxUtils.create(emitter -> {
            mUserDao.insertOrReplaceInTx(users);
            emitter.onNext(users);
            emitter.onComplete();
        });
    }

}
