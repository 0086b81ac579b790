package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.User;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.List;

/**
 * Member records looked up by id.
 */
public interface UserDataSource {
    Flowable<List<User>> queryByIds(Collection<Long> ids);
}
