/*
 * Course-theme queries for the index list, one theme and a set of ids, each answered by the remote
 * source. The constructor also takes a local source, and create() wires in new remote and local
 * instances, but every query goes to the remote one.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.CourseTheme;
import com.norvatec.college.data.source.local.CourseThemeLocalDataSource;
import com.norvatec.college.data.source.remote.CourseThemeRemoteDataSource;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.List;

public class CourseThemeRepository implements CourseThemeDataSource {

    private final CourseThemeDataSource mCourseThemeRemoteDataSource;
    private final CourseThemeDataSource mCourseThemeLocalDataSource;

    public CourseThemeRepository(@Remote CourseThemeDataSource courseThemeRemoteDataSource,
                                 @Local CourseThemeDataSource courseThemeLocalDataSource) {
        mCourseThemeRemoteDataSource = courseThemeRemoteDataSource;
        mCourseThemeLocalDataSource = courseThemeLocalDataSource;
    }

    /**
     * The limit varargs array passes through unchanged, so queryIndex() with no arguments sends
     * the remote source an empty array.
     */
    @Override
    public Flowable<List<CourseTheme>> queryIndex(Integer... limit) {
        return mCourseThemeRemoteDataSource.queryIndex(limit);
    }

    /**
     * A single theme by id, taken directly from the remote Flowable; nothing here maps an empty
     * result to an error as CourseRepository.get does.
     */
    @Override
    public Flowable<CourseTheme> get(Integer id) {
        return mCourseThemeRemoteDataSource.get(id);
    }

    /**
     * The ids collection is forwarded without an empty check, so an empty or null collection
     * reaches the remote source as given.
     */
    @Override
    public Flowable<List<CourseTheme>> query(Collection<Integer> ids) {
        return mCourseThemeRemoteDataSource.query(ids);
    }

    /**
     * Each call builds new remote and local sources.
     */
    public static CourseThemeRepository create() {
        return new CourseThemeRepository(new CourseThemeRemoteDataSource(),
                new CourseThemeLocalDataSource());
    }
}
