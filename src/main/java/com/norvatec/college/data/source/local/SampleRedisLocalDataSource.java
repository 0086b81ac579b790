/*
 * Keeps key-value pairs with a deadline in the local SampleRedis table. Writes are upserts of a
 * SampleRedis entity, available both as a Flowable and as a direct call. Reads return the value
 * stored for a key, or an empty string when no row exists. Only the Flowable get deletes entries
 * whose deadline has passed before it reads. getSync therefore returns whatever row is present,
 * including one whose deadline has passed but which no get call has yet removed.
 */
package com.norvatec.college.data.source.local;

import com.norvatec.college.dao.helper.AccountDBHelper;
import com.norvatec.college.dao.user.SampleRedisDao;
import com.norvatec.college.data.bean.SampleRedis;
import com.norvatec.college.data.source.SampleRedisDataSource;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;

import java.util.Date;
import java.util.List;

public class SampleRedisLocalDataSource implements SampleRedisDataSource {

    private final SampleRedisDao mDao;

    public SampleRedisLocalDataSource() {
        mDao = AccountDBHelper.getInstance().getSession().getSampleRedisDao();
    }

    @Override
    public Flowable<SampleRedis> put(SampleRedis sampleRedis) {
        return RxUtils.create(emitter -> {
            mDao.insertOrReplaceInTx(sampleRedis);
            emitter.onNext(sampleRedis);
            emitter.onComplete();
        });
    }

    @Override
    public SampleRedis putSync(SampleRedis sampleRedis) {
        // Same transactional upsert as put, but it runs on the calling thread and returns the
        // entity directly.
        mDao.insertOrReplaceInTx(sampleRedis);
        return sampleRedis;
    }

    /**
     * Builds the entity from key, value and deadline and delegates to the entity overload of put.
     */
    @Override
    public Flowable<SampleRedis> put(String key, String value, Date deadline) {
        return put(new SampleRedis(key, value, deadline));
    }

    @Override
    public Flowable<String> get(String key) {
        return RxUtils.create(emitter -> {
            // 删除过期
            mDao.queryBuilder()
                    .where(SampleRedisDao.Properties.Deadline.lt(new Date()))
                    .buildDelete()
                    .forCurrentThread()
                    .executeDeleteWithoutDetachingEntities();
            // 查询有效数据
            List<SampleRedis> result = mDao.queryBuilder()
                    .where(SampleRedisDao.Properties.Key.eq(key))
                    .build()
                    .list();
            // A key with no row, including one just purged as expired, yields an empty string
            // rather than an error. If several rows share the key, the first is used.
            if (result.size() < 1) {
                emitter.onNext("");
            } else {
                emitter.onNext(result.get(0).getValue());
            }
            emitter.onComplete();
        });
    }

    @Override
    public String getSync(String key) {
        List<SampleRedis> result = mDao.queryBuilder()
                .where(SampleRedisDao.Properties.Key.eq(key))
                .build()
                .list();
        // Same empty-string fallback as get, but without deleting expired entries first.
        if (result.size() < 1) {
            return "";
        } else {
            return result.get(0).getValue();
        }
    }
}
