/*
 * Serves courses with their instructor Users attached. When App.isNetAvailable() is true, remote
 * results are saved to the local store and their instructors to UserRepository before the list is
 * emitted. Otherwise the local results get instructors joined in through MapSonModel. The network
 * check runs when a query method is called, not when the Flowable is subscribed, and get() builds
 * on query for a single id.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.App;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.source.local.CourseLocalDataSource;
import com.norvatec.college.data.source.remote.CourseRemoteDataSource;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.rx.MapSonModel;
import com.norvatec.college.utils.rx.RxException;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CourseRepository implements CourseDataSource {

    private final CourseDataSource mRemote;
    private final CourseDataSource mLocal;
    private final UserRepository mUserRepository;

    public CourseRepository(@Remote CourseDataSource remote,
                            @Local CourseDataSource local,
                            UserRepository userRepository) {
        mRemote = remote;
        mLocal = local;
        mUserRepository = userRepository;
    }

    /**
     * Save step for network results: the courses go to the local store first, the instructors
     * taken from the saved courses are then saved through UserRepository, and finally the list
     * received from the network is emitted, not the list the local save returned.
     */
    private Function<List<Course>, Flowable<List<Course>>> funcSaveNetCourse() {
        // Requires mLocal to be a CourseLocalDataSource; any other type throws ClassCastException
        // when this function runs.
        return courses -> ((CourseLocalDataSource) mLocal).save(courses)
                .map(new RxUtils.MapTo<Course, User>() {
                    @Override
                    public User action(Course course) {
                        return course.getInstructor();
                    }
                })
                .flatMap(users -> mUserRepository.save(users).map(u -> courses));
    }

    @Override
    public Flowable<List<Course>> queryIndex(Integer... limit) {
        Flowable<List<Course>> result;
        if (App.isNetAvailable()) {
            result = mRemote.queryIndex(limit)
                    .flatMap(funcSaveNetCourse());
        } else {
            // Offline path: instructors are matched by Course.getInstructorId against User.getId
            // and set with setInstructor, using users loaded through UserRepository.queryByIds.
            result = new MapSonModel<Course, User, Long>(mLocal.queryIndex(limit))
                    .getKeyByParent(Course::getInstructorId)
                    .getKeyBySon(User::getId)
                    .map2Parent(Course::setInstructor)
                    .qurrySon(mUserRepository::queryByIds);
        }
        return result;
    }

    @Override
    public Flowable<List<Course>> query(Collection<Long> ids) {
        Flowable<List<Course>> result;
        // When CollectionUtils.isEmpty reports the ids empty, an empty LinkedList is emitted and
        // neither the network check nor any data source is consulted.
        if (CollectionUtils.isEmpty(ids)) {
            result = Flowable.just(new LinkedList<>());
        } else if (App.isNetAvailable()) {
            result = mRemote.query(ids).flatMap(funcSaveNetCourse());
        } else {
            result = new MapSonModel<Course, User, Long>(mLocal.query(ids))
                    .getKeyByParent(Course::getInstructorId)
                    .getKeyBySon(User::getId)
                    .map2Parent(Course::setInstructor)
                    .qurrySon(mUserRepository::queryByIds);
        }
        return result;
    }

    public Flowable<Course> modRecord(Course course) {
        // Remote-only update; it works only when mRemote is a CourseRemoteDataSource and does not
        // write to the local store.
        return ((CourseRemoteDataSource) mRemote).modRecord(course);
    }

    public Flowable<Course> get(Long id) {
        // Reuses query with a one-element set, so it follows the same online and offline paths and
        // also saves the fetched course locally when online.
        return query(Collections.singleton(id))
                .map(courses -> {
                    // An empty result becomes an error: throwing inside map makes RxJava end the
                    // stream with the RxException instead of emitting null.
                    if(CollectionUtils.isEmpty(courses)){
                        throw RxException.createNullException();
                    }
                    return courses.get(0);
                });
    }

    public static CourseRepository create() {
        return new CourseRepository(new CourseRemoteDataSource(),
                new CourseLocalDataSource(),
                UserRepository.create());
    }
}
