/*
 * Signs in the seeded student and calls each course repository the way the screens do. It checks
 * lists, single reads, memberships, package and theme relations, courseware, live info and
 * questions against fixed seed ids such as 101, 105, 201 and 401. networkDown makes a later read
 * depend on the user database. throughParcel checks that CourseStation's package and theme targets
 * survive Parcelable transport. A change to the seed means revisiting these ids.
 */
package com.norvatec.college.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;

import com.norvatec.college.AppTestCase;
import com.norvatec.college.Host;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseChapter;
import com.norvatec.college.data.bean.CourseLive;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.bean.CoursePackage;
import com.norvatec.college.data.bean.CourseQuestion;
import com.norvatec.college.data.bean.CourseStation;
import com.norvatec.college.data.bean.CourseTheme;
import com.norvatec.college.data.bean.CourseWare;
import com.norvatec.college.data.bean.PackageMember;
import com.norvatec.college.data.bean.ThemeMember;
import com.norvatec.college.data.source.CourseChapterRepository;
import com.norvatec.college.data.source.CourseLiveRepository;
import com.norvatec.college.data.source.CourseMemberRepository;
import com.norvatec.college.data.source.CoursePackageMemberRepository;
import com.norvatec.college.data.source.CoursePackageRepository;
import com.norvatec.college.data.source.CourseQuestionRepository;
import com.norvatec.college.data.source.CourseRepository;
import com.norvatec.college.data.source.CourseThemeMemberRepository;
import com.norvatec.college.data.source.CourseThemeRepository;
import com.norvatec.college.data.source.CourseWareRepository;
import com.norvatec.college.data.source.StationRepository;
import com.norvatec.college.utils.DateUtils;
import com.norvatec.college.utils.rx.RxException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.subscribers.TestSubscriber;

/**
 * The course repositories against the backend replacement's seed, called as the course screens call them.
 */
public class CourseDataTest extends AppTestCase {

    /**
     * The account the seed signs in as. The other data tests in this package reuse it.
     */
    static final String STUDENT = "13800000003";

    /** Marks the device's network down, as App.isNetAvailable reads it. */
    static void networkDown() {
        // Sets the shadow's active network to a DISCONNECTED WiFi entry. The network stays down
        // for the rest of the calling test.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Keeps the input order, so the result can be compared with an ordered list or searched with
     * indexOf.
     */
    static List<Long> ids(List<Course> courses) {
        List<Long> ids = new ArrayList<>();
        for (Course course : courses) {
            ids.add(course.getId());
        }
        return ids;
    }

    @Test
    public void courseListsComeWithTheirInstructors() throws Exception {
        Host.signIn(STUDENT);
        CourseRepository repository = CourseRepository.create();

        // The by-ids query promises no order, which is why 105 is found with indexOf and not by
        // position.
        List<Course> index = repository.queryIndex(0, 3).blockingFirst();
        List<Course> byIds = repository.query(Arrays.asList(101L, 105L)).blockingFirst();

        assertEquals(3, index.size());
        assertEquals(2, byIds.size());
        assertTrue(ids(byIds).containsAll(Arrays.asList(101L, 105L)));
        // Each course arrives with its instructor joined in, and that instructor's id must equal
        // the course's instructorId.
        for (Course course : byIds) {
            assertEquals(course.getInstructorId(), course.getInstructor().getId());
        }
        assertEquals(Double.valueOf(29.9), byIds.get(ids(byIds).indexOf(105L)).getPrice());
    }

    @Test
    public void courseReadWithTheNetworkDownComesFromTheUserDatabase() throws Exception {
        Host.signIn(STUDENT);
        // This online read fills the user database. Course 102 is never read online, so its later
        // read must fail with CODE_NO_DATA rather than emit an empty course.
        Course online = CourseRepository.create().get(101L).blockingFirst();
        networkDown();

        Course offline = CourseRepository.create().get(101L).blockingFirst();
        TestSubscriber<Course> neverFetched = CourseRepository.create().get(102L).test();

        assertEquals(online.getName(), offline.getName());
        assertEquals(online.getStartTime(), offline.getStartTime());
        assertEquals(Integer.valueOf(2), offline.getStatus());
        assertEquals(Integer.valueOf(1), offline.getSquirrelCourseType());
        assertEquals(Double.valueOf(9.9), offline.getPrice());
        assertEquals("王明", offline.getInstructor().getRealName());
        neverFetched.assertError(e -> e instanceof RxException && ((RxException) e).getCode() == RxException.CODE_NO_DATA);
    }

    @Test
    public void enrolmentChecksAnswerMemberOrNull() throws Exception {
        long uid = Host.signIn(STUDENT).getId();
        CourseMemberRepository repository = CourseMemberRepository.create();

        // A membership check never emits null. A non-member gets the shared CourseMember.NULL
        // instance, which assertSame checks by identity.
        CourseMember member = repository.isCourseMember(101L, uid).blockingFirst();
        CourseMember notMember = repository.isCourseMember(102L, uid).blockingFirst();

        assertEquals(Integer.valueOf(CourseMember.ROLE_STUDENT), member.getRole());
        assertSame(CourseMember.NULL, notMember);
    }

    @Test
    public void myMembershipsAndCounts() throws Exception {
        long uid = Host.signIn(STUDENT).getId();
        CourseMemberRepository repository = CourseMemberRepository.create();

        // The DateUtils week window holds one of the student's courses. Of ids 101, 102 and 108
        // the student has two, and count(uid, 2, 99, 1) is expected to be 3.
        List<CourseMember> week = repository.query(uid, DateUtils.getTimesWeekmorning(), DateUtils.getTimesWeeknight()).blockingFirst();
        List<CourseMember> all = repository.queryMyAll((int) uid).blockingFirst();
        List<CourseMember> bought = repository.query(uid, Arrays.asList(101L, 102L, 108L)).blockingFirst();
        long count = repository.count(uid, 2, 99, 1).blockingFirst();

        assertEquals(1, week.size());
        assertEquals("通分与约分（互动直播）", week.get(0).getSquirrelCourse().getName());
        assertEquals(3, all.size());
        assertEquals(2, bought.size());
        assertEquals("张三", bought.get(0).getSquirrelMember().getRealName());
        assertEquals(3L, count);
    }

    @Test
    public void packageAndThemeMemberships() throws Exception {
        // The package and theme membership repositories take an int uid, hence intValue on the
        // signed-in user's Long id.
        int uid = Host.signIn(STUDENT).getId().intValue();

        List<PackageMember> packages = CoursePackageMemberRepository.create().query(uid).blockingFirst();
        List<ThemeMember> themes = CourseThemeMemberRepository.create().query(uid).blockingFirst();

        assertEquals(Integer.valueOf(203), packages.get(0).getSquirrelCoursePackageId());
        assertEquals(1, packages.size());
        assertEquals(Integer.valueOf(403), themes.get(0).getSquirrelCourseThemeId());
        assertEquals(1, themes.size());
    }

    @Test
    public void packagesWithTheirChapters() throws Exception {
        Host.signIn(STUDENT);
        CoursePackageRepository packages = CoursePackageRepository.create();

        List<CoursePackage> index = packages.queryIndex(0, 3).blockingFirst();
        // Package 201 comes with its instructors filled in. Its two chapters together must list
        // courses 101, 106 and 107, whichever chapter holds which.
        CoursePackage mathematics = packages.get(201).blockingFirst();
        List<CourseChapter> chapters = CourseChapterRepository.create().queryByPId(201).blockingFirst();

        assertEquals(3, index.size());
        assertEquals("数学系统课", mathematics.getName());
        assertFalse(mathematics.getInstructors().isEmpty());
        assertEquals(2, chapters.size());
        List<Long> courses = new ArrayList<>();
        for (CourseChapter chapter : chapters) {
            courses.addAll(ids(chapter.getSquirrelCourses()));
        }
        assertTrue(courses.containsAll(Arrays.asList(101L, 106L, 107L)));
    }

    @Test
    public void themesWithTheirCourses() throws Exception {
        Host.signIn(STUDENT);
        CourseThemeRepository themes = CourseThemeRepository.create();

        List<CourseTheme> index = themes.queryIndex(0, 3).blockingFirst();
        // Theme 401 lists courses 101, 102 and 105 in that order. Theme 403 is the one the
        // membership test shows the student belongs to.
        CourseTheme ppt = themes.get(401).blockingFirst();
        List<CourseTheme> mine = themes.query(Arrays.asList(403)).blockingFirst();

        assertEquals(3, index.size());
        assertEquals(Arrays.asList(101L, 102L, 105L), ids(ppt.getSquirrelCourses()));
        assertEquals(Integer.valueOf(3), ppt.getCourseCount());
        assertEquals("往期回放", mine.get(0).getName());
    }

    @Test
    public void coursewareOfACourseHasItsVideoOnItsPage() throws Exception {
        Host.signIn(STUDENT);

        List<CourseWare> wares = CourseWareRepository.create().queryCourseWare(105L).blockingFirst();

        assertEquals(2, wares.size());
        // The two courseware entries come in no order the test relies on, so the video is picked
        // by type.
        CourseWare video = wares.get(0).getType() == CourseWare.TYPE_VIDEO ? wares.get(0) : wares.get(1);
        assertEquals(2, video.getPosition());
        assertTrue(video.getImageUrl().endsWith("/files/img/slide5.png"));
        assertTrue(video.getVideoUrl().endsWith("/files/video/intro.mp4"));
        assertEquals(Long.valueOf(1050), video.getVideoWareId());
    }

    @Test
    public void liveInfoOfACourse() throws Exception {
        Host.signIn(STUDENT);

        CourseLive live = CourseLiveRepository.create().getCourseLive(101L).blockingFirst();

        assertTrue(live.getPlayUrl().endsWith("/files/audio/lesson.m4a"));
        assertTrue(live.getSquirrelCoursewareAction().contains("1003"));
    }

    @Test
    public void questionsOfACourseWithTheirOptions() throws Exception {
        Host.signIn(STUDENT);

        // Only questions of type 3 and type 2 are inspected. A question of any other type passes
        // unchecked.
        List<CourseQuestion> questions = CourseQuestionRepository.create().query(101).blockingFirst();

        assertEquals(3, questions.size());
        for (CourseQuestion question : questions) {
            if (question.getType() == 3) {
                assertEquals("下面哪些分数等于二分之一？", question.getQuestion());
                assertEquals(4, question.getItems().size());
                assertEquals("3/6", question.getItems().get(2).getAnswer());
            } else if (question.getType() == 2) {
                assertEquals("3/4 的分子是____。", question.getQuestion());
            }
        }
    }

    @Test
    public void packageAndThemeBannersKeepTheirTargetsWhenPassedByParcel() throws Exception {
        Host.signIn(STUDENT);
        List<CourseStation> stations = StationRepository.create().query().blockingFirst();

        // If no station of a type comes back, its variable stays null and the assertions below
        // fail with a NullPointerException.
        CourseStation pack = null;
        CourseStation theme = null;
        for (CourseStation station : stations) {
            if (station.getType() == CourseStation.TYPE_SERIEAS_PACKAGE) {
                pack = throughParcel(station);
            } else if (station.getType() == CourseStation.TYPE_COURSE_THEME) {
                theme = throughParcel(station);
            }
        }

        assertEquals(Long.valueOf(201), pack.getSquirrelCoursePackageId());
        assertEquals("数学系统课", pack.getMainTitle());
        assertEquals(Long.valueOf(401), theme.getSquirrelCourseThemeId());
        assertEquals(Integer.valueOf(CourseStation.TYPE_COURSE_THEME), theme.getType());
    }

    /**
     * Rewinds to position 0 after writing, because reading from the write position would find
     * nothing. CourseStation's class loader lets its creator be found. recycle in finally returns
     * the parcel even if reading throws.
     */
    private static CourseStation throughParcel(CourseStation station) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(station, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(CourseStation.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
