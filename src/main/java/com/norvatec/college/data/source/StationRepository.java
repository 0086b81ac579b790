/*
 * Provides the list of course stations by forwarding query() to a remote source, with no local
 * cache, so every subscription depends on the remote call.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.CourseStation;
import com.norvatec.college.data.source.remote.StationRemoteDataSource;

import io.reactivex.Flowable;

import java.util.List;

public class StationRepository implements StationDataSource {
    private final StationDataSource mStationRemoteDataSource;

    public StationRepository(@Remote StationDataSource remoteDataSource) {
        mStationRemoteDataSource = remoteDataSource;
    }

    @Override
    public Flowable<List<CourseStation>> query() {
        return mStationRemoteDataSource.query();
    }


    /**
     * Default wiring with StationRemoteDataSource.
     */
    public static StationRepository create() {
        return new StationRepository(new StationRemoteDataSource());
    }
}
