/*
 * Offers writes and reads both as Flowable streams and as Sync calls that block and return the
 * value directly. The form of put that takes a key, a value and a deadline has only a stream
 * version.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.SampleRedis;

import io.reactivex.Flowable;

import java.util.Date;

/**
 * Small key/value store whose entries expire at their deadline.
 */
public interface SampleRedisDataSource {
    Flowable<SampleRedis> put(SampleRedis sampleRedis);

    SampleRedis putSync(SampleRedis sampleRedis);

    Flowable<SampleRedis> put(String key, String value, Date deadLine);

    Flowable<String> get(String key);

    String getSync(String key);
}
