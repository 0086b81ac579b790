/*
 * Exercises the non-course repositories after a student sign-in: home stations, user lookups that
 * still answer offline, config version and hot-fix records, and the per-model update flag. The
 * cache test skips sign-in. It writes rows straight through the app database's DAOs and reads them
 * back through CourseCacheHelper. Those answers need the main looper drained, which is why settled
 * exists.
 */
package com.norvatec.college.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norvatec.college.AppTestCase;
import com.norvatec.college.Host;
import com.norvatec.college.common.Constant;
import com.norvatec.college.dao.app.DaoSession;
import com.norvatec.college.dao.helper.AccountDBHelper;
import com.norvatec.college.dao.helper.AppDBHelper;
import com.norvatec.college.data.bean.CourseCache;
import com.norvatec.college.data.bean.CourseStation;
import com.norvatec.college.data.bean.HotFix;
import com.norvatec.college.data.bean.PackageCache;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.bean.Version;
import com.norvatec.college.data.cache.CourseCacheHelper;
import com.norvatec.college.data.source.ConfigRepository;
import com.norvatec.college.data.source.StationRepository;
import com.norvatec.college.data.source.UserDataVersionRepository;
import com.norvatec.college.data.source.UserRepository;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.utils.rx.RxException;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;

/**
 * Home slide shows, users, config, the user data version and the course cache records.
 */
public class AppDataTest extends AppTestCase {

    /** The value of a call that answers on another thread after the main looper ran. */
    private static <T> T settled(Flowable<T> flowable) {
        // Subscribes before settling, so whatever the subscription starts is already queued when
        // Host.settle drains the main looper.
        TestSubscriber<T> subscriber = flowable.test();
        Host.settle();
        subscriber.awaitTerminalEvent();
        // Errors are checked first so they fail as assertions. If the flowable completed without a
        // value, values().get(0) then throws instead of returning null.
        subscriber.assertNoErrors();
        return subscriber.values().get(0);
    }

    @Test
    public void homeSlideShows() throws Exception {
        Host.signIn(CourseDataTest.STUDENT);

        List<CourseStation> stations = StationRepository.create().query().blockingFirst();

        assertEquals(6, stations.size());
        assertEquals("免费阅读课", stations.get(0).getMainTitle());
        assertEquals(Long.valueOf(201), stations.get(4).getSquirrelCoursePackageId());
        assertTrue(stations.get(1).getUrl().endsWith("/m/about"));
    }

    @Test
    public void usersByIdsAreFetchedOnceAndKeptInTheUserDatabase() throws Exception {
        Host.signIn(CourseDataTest.STUDENT);

        List<User> fetched = UserRepository.create().queryByIds(Arrays.asList(1L, 2L)).blockingFirst();
        // The network is cut between the two queries, so the second one, for id 2 only, must be
        // answered from rows the first stored. The DAO count of 2 shows each fetched user was
        // saved once.
        CourseDataTest.networkDown();
        List<User> kept = UserRepository.create().queryByIds(Arrays.asList(2L)).blockingFirst();

        assertEquals(2, fetched.size());
        assertEquals("李华", kept.get(0).getRealName());
        assertEquals("特级教师", kept.get(0).getTitle());
        assertEquals(2, AccountDBHelper.getInstance().getSession().getUserDao().count());
    }

    @Test
    public void configGivesTheVersionAndHotFixRecords() throws Exception {
        Host.signIn(CourseDataTest.STUDENT);
        // Only version 1.2.0 gets a hot-fix entry. Asking for 0.0.1 must fail with an RxException
        // rather than emit null, and test() lets that error be asserted instead of thrown.
        Host.server().setConfig("android_squirrel_hotfix_1.2.0", "{}");

        Version version = ConfigRepository.getInstance().queryVersion().blockingFirst();
        HotFix hotFix = ConfigRepository.getInstance().queryHotFix("1.2.0").blockingFirst();
        TestSubscriber<HotFix> none = ConfigRepository.getInstance().queryHotFix("0.0.1").test();

        assertEquals(Integer.valueOf(20), version.getVersionCode());
        assertTrue(version.getApkUrl().startsWith(Constant.SERVER_URL + "/files/apk/"));
        assertNotNull(hotFix);
        none.assertError(e -> e instanceof RxException);
    }

    @Test
    public void userDataVersionIsStaleWithoutARowAndFreshAfterAnUpdate() throws Exception {
        Host.signIn(CourseDataTest.STUDENT);
        UserDataVersionRepository versions = UserDataVersionRepository.getInstance();

        // With no row stored, an update is reported as needed. The flag is set for squirrelCourse,
        // then exit forces a fresh getInstance. The flag must survive that and must not spread to
        // squirrelCourseTheme.
        boolean before = versions.needUpdate(ModelType.squirrelCourse).blockingFirst();
        versions.setHasUpdate(ModelType.squirrelCourse);
        UserDataVersionRepository.exit();

        assertTrue(before);
        assertFalse(UserDataVersionRepository.getInstance().needUpdate(ModelType.squirrelCourse).blockingFirst());
        assertTrue(UserDataVersionRepository.getInstance().needUpdate(ModelType.squirrelCourseTheme).blockingFirst());
    }

    @Test
    public void courseCacheRecordsAreKeptInTheAppDatabase() throws Exception {
        DaoSession app = AppDBHelper.getInstance().getSession();
        app.getPackageCacheDao().insertOrReplace(new PackageCache("1_201", 201, "数学系统课", "cover.png", "系统课", 1, 3, 1));
        // Both courses sit under package key 1_201, course 101 as STATUS_COMPELTED and 106 as
        // STATUS_PAUSE. Only 101 is expected from getDownloaded, and getDownloadedCount should be
        // 1.
        app.getCourseCacheDao().insertOrReplaceInTx(
                new CourseCache(101L, "分数的意义", "1_201", "a.png,b.png", 2048L, "1,2", "lesson.m4a", 1f, 1f, CourseCache.STATUS_COMPELTED),
                new CourseCache(106L, "应用题专项", "1_201", "c.png", 0L, "3", "live.m4a", 0.5f, 0.2f, CourseCache.STATUS_PAUSE));
        CourseCacheHelper helper = CourseCacheHelper.getInstance();

        List<PackageCache> packages = settled(helper.getPackages());
        List<CourseCache> downloaded = settled(helper.getDownloaded("1_201"));
        // Course 107 has no cache row, so the map holds only 101 and 106, which gives a size of 2.
        Map<Long, Integer> status = settled(helper.getStatus(Arrays.asList(101L, 106L, 107L)));

        assertEquals("数学系统课", packages.get(0).getTitle());
        assertEquals(Integer.valueOf(3), packages.get(0).getAllCount());
        assertEquals(1, downloaded.size());
        assertEquals(Long.valueOf(2048), downloaded.get(0).getSize());
        assertEquals("lesson.m4a", downloaded.get(0).getLiveUrl());
        assertEquals(Long.valueOf(1), settled(helper.getDownloadedCount()));
        assertEquals(Integer.valueOf(CourseCache.STATUS_PAUSE), status.get(106L));
        assertEquals(2, status.size());
    }
}
