/*
 * Exercises course caching through the real screens under Robolectric. Tests open package 201's
 * course list, find its shown CircleProgressBar, tap it and advance the clock until the bar's icon
 * changes, then check the files under the course folder and the counts on the cache screens.
 * download101 and pausedBar build the states most tests start from. boundService reaches
 * CourseCacheService directly for the status and listener checks. Storage stats are registered
 * before each test, and the shared server is restarted after each one, because one test stops it
 * and another rewrites its rows.
 */
package com.norvatec.college.ui.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvatec.college.App;
import com.norvatec.college.AppTestCase;
import com.norvatec.college.Host;
import com.norvatec.college.R;
import com.norvatec.college.data.bean.CoursePackage;
import com.norvatec.college.data.cache.CourseCacheHelper;
import com.norvatec.college.data.cache.CourseCacheService;
import com.norvatec.college.data.cache.OnCourseCacheListener;
import com.norvatec.college.data.source.CoursePackageRepository;
import com.norvatec.college.ui.cache.theme.CacheSeriesActivity;
import com.norvatec.college.ui.cache.themes.CacheSeriesListActivity;
import com.norvatec.college.ui.chat.ppt.LiveRoomPPTActivity;
import com.norvatec.college.ui.courses.series.CourseSeriesActivity;
import com.norvatec.college.ui.main.MainActivity;
import com.norvatec.college.utils.rx.RxException;
import com.norvatec.college.widget.progress.CircleProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A member caches a bought course (101, in package 201) from the package's course list, browses and
 * deletes the cache from the "me" tab, and plays it offline.
 */
public class CourseCacheTest extends AppTestCase {
    /** Course 101's slides (1505 + 1637 + 1637 bytes) and its audio (51788 bytes). */
    private static final long COURSE_101_BYTES = 56567;

    /** The device's storage: room where the app caches course files. */
    @Before
    public void storage() {
        // Registers the cache folder with Robolectric's StatFs as 100000 blocks, with 50000 free
        // and 50000 available, so each test's download sees room on the device.
        ShadowStatFs.registerStats(App.getCourseCacheFolder(), 100000, 50000, 50000);
    }

    @Test
    public void theRowsButtonDownloadsPausesAndResumesToTheEnd() throws Exception {
        CircleProgressBar bar = pausedBar();
        // pausedBar stopped the download part way, so the folder must hold fewer than the full
        // 56567 bytes; size returns 0 if the folder was never created.
        assertTrue(size(new File(App.getCourseFolder(101))) < COURSE_101_BYTES);

        // A tap on a paused bar resumes it, and after completion the folder must hold exactly
        // COURSE_101_BYTES.
        bar.performClick();
        assertTrue(waitFor(() -> icon(bar) == R.drawable.icon_cache_status_completed));
        assertEquals(COURSE_101_BYTES, size(new File(App.getCourseFolder(101))));
        // A freshly started course list shows the completed icon too, so the state comes from what
        // was stored, not from the old row's view.
        assertEquals(R.drawable.icon_cache_status_completed, icon(downloadBar(openPackage(201))));
    }

    @Test
    public void theMeTabCountLeadsToThePackageAndItsCourses() throws Exception {
        Host.signIn("13800000003");
        download101();
        MainActivity home = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.click(home.findViewById(R.id.tab_my_courses_btn));
        TextView count = home.findViewById(R.id.cache_count_text_view);
        // Only course 101 was cached, so the me tab's cache count reads 1; tapping the count opens
        // the cached-package list.
        assertEquals("1", count.getText().toString());
        Host.click(count);
        CacheSeriesListActivity packages = Host.startNext();
        // The package row joins name, type and a downloaded-of-total count: 1 of the package's 3
        // courses.
        assertTrue(Host.texts(packages), Host.texts(packages).contains("数学系统课 | 系统课 | 已下载1节（共3节）"));

        Host.click(row(packages, 0));
        CacheSeriesActivity courses = Host.startNext();
        // 55.24KB is the cached size in kilobytes: 56567 / 1024 = 55.24, which matches
        // COURSE_101_BYTES.
        assertTrue(Host.texts(courses), Host.texts(courses).contains("共3节 | 已下载1节 | 分数的意义（PPT回放） | 55.24KB"));
    }

    @Test
    public void editModeDeletesTheSelectedCoursesAfterConfirming() throws Exception {
        Host.signIn("13800000003");
        download101();
        // The package's cached courses are opened directly with the PID extra "1_201", not through
        // the me tab.
        CacheSeriesActivity courses = Host.start(new Intent(RuntimeEnvironment.getApplication(), CacheSeriesActivity.class)
                .putExtra("PID", "1_201"));
        // The first child of the toolbar menu layout puts the list into edit mode, where rows can
        // be selected and del_select_btn deletes them.
        Host.click(((ViewGroup) courses.findViewById(R.id.toolbar_menu_layout)).getChildAt(0));
        Host.click(courses.findViewById(R.id.del_select_btn));
        // Deleting with nothing selected only shows a toast; no confirmation dialog opens.
        assertEquals("尚未选择！", ShadowToast.getTextOfLatestToast());

        Host.click(row(courses, 1));
        // Selecting row 1 puts the selection count into the delete button's text.
        assertTrue(Host.texts(courses).contains("删除(1)"));
        Host.click(courses.findViewById(R.id.del_select_btn));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv).performClick();
        // The deletion and its toast finish on the looper, so it is settled before the toast and
        // the files are checked.
        Host.settle();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // After deletion the course folder is gone, the list keeps one item and its text reports 0
        // downloaded.
        assertFalse(new File(App.getCourseFolder(101)).exists());
        assertEquals(1, ((RecyclerView) courses.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertTrue(Host.texts(courses), Host.texts(courses).contains("已下载0节"));
        CacheSeriesListActivity packages = Host.start(new Intent(RuntimeEnvironment.getApplication(), CacheSeriesListActivity.class));
        // A freshly started package list has no rows, since no package has a cached course left.
        assertEquals(0, ((RecyclerView) packages.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aCachedCoursePlaysFromItsFilesWithTheNetworkDown() throws Exception {
        Host.signIn("13800000003");
        download101();
        CacheSeriesActivity courses = Host.start(new Intent(RuntimeEnvironment.getApplication(), CacheSeriesActivity.class)
                .putExtra("PID", "1_201"));
        Host.click(row(courses, 1));
        // The first tap opens the room while the network and server are still up; that activity is
        // finished so the second tap starts a new one.
        Host.<LiveRoomPPTActivity>startNext().finish();
        Host.settle();

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, and the stopped server can serve
        // nothing, so the second room must play course 101 from its cached files.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Host.server().stop();
        Host.click(row(courses, 1));
        LiveRoomPPTActivity room = Host.startNext();
        Fragment play = room.getSupportFragmentManager().findFragmentById(R.id.ppt_fragment);
        ViewPager slides = play.getView().findViewById(R.id.ppt_player_pager);
        play.getView().findViewById(R.id.ppt_player_controller).findViewById(R.id.play_btn).performClick();
        Host.advance(5000);
        // After play and 5000 ms of clock, the slide pager must have moved from item 0 to item 1.
        assertEquals(1, slides.getCurrentItem());
    }

    @Test
    public void aFailedDownloadResetsTheRowAndATapStartsItAgain() throws Exception {
        Host.signIn("13800000003");
        JSONObject live = Host.row("squirrelCourseLive", 601);
        String recordUrl = live.getString("recordUrl");
        // Pointing live course 601's recordUrl at missing.m4a makes the audio fetch fail.
        // fluentPut changes live in place, so the same object is written back later with the
        // original url.
        Host.server().put("squirrelCourseLive", live.fluentPut("recordUrl", recordUrl.replace("lesson.m4a", "missing.m4a")));
        CircleProgressBar bar = downloadBar(openPackage(201));

        bar.performClick();
        File folder = new File(App.getCourseFolder(101));
        // Failure shows as the button image visible again with the to_download icon, while
        // size(folder) > 0 shows the files fetched before the failure were kept.
        assertTrue(waitFor(() -> bar.getChildAt(1).getVisibility() == View.VISIBLE
                && icon(bar) == R.drawable.icon_cache_status_to_download && size(folder) > 0));

        Host.server().put("squirrelCourseLive", live.fluentPut("recordUrl", recordUrl));
        // With the url restored, one tap on the same row must carry the download to completion.
        bar.performClick();
        assertTrue(waitFor(() -> icon(bar) == R.drawable.icon_cache_status_completed));
    }

    @Test
    public void aPausedCourseResumedAfterARestartIsDownloadingAgain() throws Exception {
        CircleProgressBar bar = pausedBar();
        // Through the bound service, course 101 reports status 2 after pausedBar's pause.
        assertEquals(Integer.valueOf(2), boundService().getStatus(Collections.singleton(101L)).get(101L));

        // A new service, as after a restart, knows the paused course only from the database.
        CourseCacheService restarted = Robolectric.buildService(CourseCacheService.class).create().get();
        // resume returns true on the new service; it reports 0 at once and 1 later, which waitFor
        // polls for.
        assertTrue(restarted.resume(101L));

        assertEquals(Integer.valueOf(0), restarted.getStatus(Collections.singleton(101L)).get(101L));
        assertTrue(waitFor(() -> restarted.getStatus(Collections.singleton(101L)).get(101L) == 1));
    }

    @Test
    public void aCourseThatCannotBeLoadedIsReportedWhenAddTaskIsTheFirstCacheCall() throws Exception {
        Host.signIn("13800000003");
        // The package is loaded through the repository, so addTask gets a real CoursePackage.
        CoursePackage mathematics = CoursePackageRepository.create().get(201).blockingFirst();
        List<Long> failed = new ArrayList<>();
        // The listener is added for course 999 before the helper makes any cache call, so the
        // error must still reach a listener registered that early.
        boundService().addOnCourseCacheListener(999L, new OnCourseCacheListener() {
            @Override
            public void onProgress(long courseId, float progress) {
            }

            @Override
            public void onCompleted(long courseId) {
            }

            @Override
            public void onPause(long courseId) {
            }

            @Override
            public void onError(long courseId, RxException e) {
                failed.add(courseId);
            }
        });

        // The test expects course 999 not to load, so onError must fire exactly once for it.
        CourseCacheHelper.getInstance().addTask(mathematics, 3, 999L);
        // Settling stops as soon as an error is recorded, and after at most 20 passes.
        for (int i = 0; i < 20 && failed.isEmpty(); i++) {
            Host.settle();
        }

        assertEquals(Collections.singletonList(999L), failed);
    }

    /** The cache service the app binds to, bound here directly, so the app's helper has not bound yet. */
    private static CourseCacheService boundService() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array carries the service out of the anonymous connection, because a
        // captured local variable must be effectively final.
        CourseCacheService[] service = new CourseCacheService[1];
        app.bindService(new Intent(app, CourseCacheService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = ((CourseCacheService.CourseCacheBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Settling delivers onServiceConnected; if it never arrives, the method returns null.
        Host.settle();
        return service[0];
    }

    /** The offline test stops the shared server; start it again from its seed. */
    @After
    public void serverUp() throws Exception {
        // Runs after every test, so a stopped server or rewritten rows never reach the next test.
        Host.restartServer();
    }

    /** Caches course 101 from package 201's course list, as the first test does without pausing. */
    private static void download101() throws Exception {
        CourseSeriesActivity series = openPackage(201);
        CircleProgressBar bar = downloadBar(series);
        bar.performClick();
        assertTrue(waitFor(() -> icon(bar) == R.drawable.icon_cache_status_completed));
        // The list is finished and settled so the next screen starts on its own.
        series.finish();
        Host.settle();
    }

    /** Lets the clock run in small steps (FileDownloader posts its callbacks with a delay) until the condition holds. */
    private static boolean waitFor(BooleanSupplier condition) {
        // Each pass advances the clock 20 ms, at most 60 passes, which gives the condition up to
        // 1200 ms of simulated time; a condition that holds after the third step returns with 60
        // ms advanced.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            Host.advance(20);
        }
        // The last check is returned, not asserted, so each caller wraps it in assertTrue.
        return condition.getAsBoolean();
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // findViewByPosition returns null for a position that is not laid out, so only rows on
        // screen can be reached.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static long size(File file) {
        // A missing path counts 0 bytes: isFile is false and listFiles returns null, so a deleted
        // folder sums to 0.
        long size = file.isFile() ? file.length() : 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += size(child);
            }
        }
        return size;
    }

    private static int icon(CircleProgressBar bar) {
        ImageView button = (ImageView) bar.getChildAt(1);
        // The bar's child 1 is cast to an ImageView, and the shadow reports the resource id its
        // drawable was created from; the tests compare that id with R.drawable ids.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private static CourseSeriesActivity openPackage(int id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseSeriesActivity.class)
                .putExtra("PACKAGE_ID", id).putExtra("IS_PACKAGE", true);
        return Host.start(intent);
    }

    /** The shown download button on the page: the one bought, finished audio course (101). */
    /** Member 3 signed in, with course 101's download started from its row and paused there. */
    private static CircleProgressBar pausedBar() throws Exception {
        Host.signIn("13800000003");
        CircleProgressBar bar = downloadBar(openPackage(201));
        bar.performClick();
        // The first tap starts the download, and the to_pause icon shows it took effect before the
        // second tap pauses it.
        assertTrue(waitFor(() -> icon(bar) == R.drawable.icon_cache_status_to_pause));
        bar.performClick();
        // 500 ms of clock lets the pause reach the button, which must then show to_start.
        Host.advance(500);
        assertEquals(R.drawable.icon_cache_status_to_start, icon(bar));
        return bar;
    }

    private static CircleProgressBar downloadBar(Activity activity) {
        // The search starts at the decor view, so the bar is found wherever the page placed it.
        return find(activity.getWindow().getDecorView());
    }

    private static CircleProgressBar find(View view) {
        // The search is depth-first over children in index order, and the first bar that isShown
        // wins, so hidden bars are skipped; it returns null when no bar is shown.
        if (view instanceof CircleProgressBar && view.isShown()) {
            return (CircleProgressBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CircleProgressBar found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    @Test
    public void aCourseDoneBeforeAnyProgressStopsTheSpinnerAndShowsTheDoneIcon() throws Exception {
        Host.signIn("13800000003");
        CircleProgressBar bar = downloadBar(openPackage(201));
        // loading followed by toCompleted, with no progress in between, must stop child 0's
        // animation and show child 1 with the completed icon.
        bar.loading();
        bar.toCompleted();
        assertNull(bar.getChildAt(0).getAnimation());
        assertEquals(View.VISIBLE, bar.getChildAt(1).getVisibility());
        assertEquals(R.drawable.icon_cache_status_completed, icon(bar));

        bar.loading();
        // completed after loading must also clear the animation and leave the button visible.
        bar.completed();
        assertNull(bar.getChildAt(0).getAnimation());
        assertEquals(View.VISIBLE, bar.getChildAt(1).getVisibility());
    }
}
