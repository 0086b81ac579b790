/*
 * Returns users by id through LeftFlowable. It is given the local query for all ids, the remote
 * query, User::getId as the key of each result and the local save; how these combine is decided
 * inside LeftFlowable. save writes straight to the local store.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.source.local.UserLocalDataSource;
import com.norvatec.college.data.source.remote.UserRemoteDataSource;
import com.norvatec.college.utils.rx.LeftFlowable;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.List;

public class UserRepository implements UserDataSource {

    private final UserDataSource mRemote;
    private final UserDataSource mLocal;

    public UserRepository(@Remote UserDataSource mRemote, @Local UserDataSource mLocal) {
        this.mRemote = mRemote;
        this.mLocal = mLocal;
    }

    @Override
    public Flowable<List<User>> queryByIds(Collection<Long> ids) {
        return new LeftFlowable<User, Long>(mLocal.queryByIds(ids), ids)
                .leftRemote(mRemote::queryByIds)
                .getKeyByData(User::getId)
                .saveFlowable(((UserLocalDataSource) mLocal)::save);
    }

    public Flowable<List<User>> save(List<User> users) {
        return ((UserLocalDataSource) mLocal).save(users);
    }

    /**
     * mLocal must be a UserLocalDataSource, because queryByIds and save cast it.
     */
    public static UserRepository create() {
        return new UserRepository(new UserRemoteDataSource(), new UserLocalDataSource());
    }
}
