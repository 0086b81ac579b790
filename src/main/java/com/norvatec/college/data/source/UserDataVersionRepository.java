/*
 * Decides whether data for a model type is stale and needs refreshing, held as a lazily created
 * singleton. Types present in an in-memory map use a flag that starts true and is cleared by
 * setHasUpdate. Other types are checked against a stored UserDataVersion row holding an update
 * time and a deadline. The intended call order is needUpdate, a refresh when it emits true, then
 * setHasUpdate.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.dao.helper.AccountDBHelper;
import com.norvatec.college.dao.user.UserDataVersionDao;
import com.norvatec.college.data.bean.UserDataVersion;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDataVersionRepository implements UserDataVersionDataSource {
    /**
     * Default staleness window in milliseconds, i.e. 24 hours.
     */
    public static final long DEFAULT_TIME_LINE = 86400000L;

    private static volatile UserDataVersionRepository instance = null;
    /**
     * Fetched once when the instance is built; after exit() the next getInstance() builds a new
     * instance and fetches the DAO again.
     */
    private final UserDataVersionDao mDao = AccountDBHelper.getInstance().getSession().getUserDataVersionDao();

    /**
     * workClinic is the only entry, so it alone is refreshed once per instance rather than by
     * elapsed time.
     */
    private Map<ModelType, Boolean> currentStartMap = new HashMap<>();

    private UserDataVersionRepository() {
        currentStartMap.put(ModelType.workClinic, true);
    }


    /**
     * Double-checked locking on the volatile field keeps first calls from several threads from
     * building more than one instance.
     */
    public static UserDataVersionRepository getInstance() {
        if (instance == null) {
            synchronized (UserDataVersionRepository.class) {
                if (instance == null) {
                    instance = new UserDataVersionRepository();
                }
            }
        }
        return instance;
    }

    @Override
    public Flowable<Boolean> needUpdate(ModelType modelType) {

        // Map entries answer at once without touching the database.
        return currentStartMap.containsKey(modelType) ?
                Flowable.just(currentStartMap.get(modelType)) :
                RxUtils.<UserDataVersion>create(subscriber -> {
                    List<UserDataVersion> result = mDao.queryBuilder()
                            .where(UserDataVersionDao.Properties.ModelType.eq(modelType.name()))
                            .build()
                            .forCurrentThread()
                            .list();
                    // No stored row maps to the NULL marker, which always yields true; with
                    // several rows only the first is used.
                    if (result.isEmpty())
                        subscriber.onNext(UserDataVersion.NULL);
                    else subscriber.onNext(result.get(0));
                    subscriber.onComplete();
                }).map(userDataVersion -> {
                    Boolean ret;
                    if (userDataVersion == UserDataVersion.NULL)
                        ret = true;
                    else {
                        // Example: updated 25 hours ago gives 90,000,000 ms, which exceeds an
                        // 86,400,000 deadline, so true; at 23 hours it is false.
                        long dur = System.currentTimeMillis() - userDataVersion.getUpdateTime();
                        ret = dur > userDataVersion.getDeadLine();
                    }
                    return ret;
                });
    }

    @Override
    public void setHasUpdate(ModelType modelType) {
        // For map types only the in-memory flag changes, and nothing is persisted.
        if (currentStartMap.containsKey(modelType)) {
            currentStartMap.put(modelType, false);
        } else {
            UserDataVersion userDataVersion = new UserDataVersion();
            userDataVersion.setModelType(modelType.name());
            userDataVersion.setDeadLine(DEFAULT_TIME_LINE);
            userDataVersion.setUpdateTime(System.currentTimeMillis());
            // Records now as the update time with the default 24-hour window.
            mDao.insertOrReplace(userDataVersion);
        }
    }


    /**
     * Only drops the reference.
     */
    public static void exit() {
        instance = null;
    }
}
