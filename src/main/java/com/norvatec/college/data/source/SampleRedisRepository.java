/*
 * Acts as a string key-value store by forwarding every call unchanged to one local source. The
 * Flowable methods and their Sync counterparts reach the same source, the latter returning the
 * value directly instead of a stream. IMMessageRepository uses get and put to keep its per-course
 * last-query times.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.SampleRedis;
import com.norvatec.college.data.source.local.SampleRedisLocalDataSource;

import io.reactivex.Flowable;

import java.util.Date;

public class SampleRedisRepository implements SampleRedisDataSource {

    private final SampleRedisDataSource mLocal;


    public SampleRedisRepository(@Local SampleRedisDataSource localDataSource) {
        mLocal = localDataSource;
    }

    @Override
    public Flowable<SampleRedis> put(SampleRedis sampleRedis) {
        return mLocal.put(sampleRedis);
    }

    @Override
    public SampleRedis putSync(SampleRedis sampleRedis) {
        return mLocal.putSync(sampleRedis);
    }

    @Override
    public Flowable<SampleRedis> put(String key, String value, Date deadLine) {
        return mLocal.put(key, value, deadLine);
    }

    @Override
    public Flowable<String> get(String key) {
        return mLocal.get(key);
    }

    @Override
    public String getSync(String key) {
        return mLocal.getSync(key);
    }

    /**
     * Always backed by SampleRedisLocalDataSource; there is no remote side.
     */
    public static SampleRedisRepository create() {
        return new SampleRedisRepository(
                new SampleRedisLocalDataSource());
    }

}
