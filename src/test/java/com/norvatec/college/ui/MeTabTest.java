/*
 * Drives the home screen's me tab and the my-courses screen through real activities against the
 * test backend held by Host. It checks the shown name, tag line and counts, pull-to-refresh,
 * refreshing with the backend stopped, the package and theme lists, the empty view and the
 * sign-out confirmation. Every test signs in by phone number first, and most then call openMeTab,
 * which starts home, taps the tab and returns the UCenterFragment's view. Tests that change the
 * backend (a membership row, the running server) restore it in a finally block, so later tests see
 * the same data. shownIds walks the visible pager page and gathers series ids from each shown
 * CourseSeriesListAdapter.
 */
package com.norvatec.college.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvatec.college.AppTestCase;
import com.norvatec.college.Host;
import com.norvatec.college.R;
import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.data.bean.CourseSeries;
import com.norvatec.college.ui.courses.mycourse.MyCourseActivity;
import com.norvatec.college.ui.courses.serieslist.CourseSeriesListAdapter;
import com.norvatec.college.ui.main.MainActivity;
import com.norvatec.college.ui.ucenter.UCenterFragment;
import com.norvatec.college.ui.user.login.LoginActivity;
import com.norvatec.college.widget.PullRefreshLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Issue 7: the "me" tab, my courses and the way to sign out, through the real screens.
 */
public class MeTabTest extends AppTestCase {

    @Test
    public void meTabShowsTheUserAndTheCounts() throws Exception {
        Host.signIn("13800000001");
        View me = openMeTab();

        assertEquals("王明", text(me, R.id.user_name_tv));
        assertEquals("数学 | 奥数 | 高级讲师", text(me, R.id.user_tag_text_view));
        // Only checks that some drawable is set, not which image, so any placeholder would pass as
        // well.
        assertNotNull(((ImageView) me.findViewById(R.id.user_avatar_img)).getDrawable());
        // Teacher 1 holds three memberships (role 1); nothing is cached.
        assertEquals("3", text(me, R.id.course_count_text_view));
        assertEquals("0", text(me, R.id.cache_count_text_view));
        // The spinner must have stopped once the first load settled, or later pull checks would
        // start from a running refresh.
        assertFalse(((PullRefreshLayout) me.findViewById(R.id.pull_refresh_layout)).isRefreshing());
    }

    @Test
    public void pullToRefreshReloadsTheCounts() throws Exception {
        Host.signIn("13800000001");
        View me = openMeTab();
        // The row is cloned before the change so the finally block can put the untouched copy
        // back; changing saved in place would leave nothing to restore.
        JSONObject saved = Host.row("squirrelCourseMemberMapping", 713);
        JSONObject moved = (JSONObject) saved.clone();
        // Moving membership 713 to member 1 should raise the shown count from 3 to 4 once the page
        // reloads.
        moved.put("squirrelMemberId", 1);
        try {
            Host.server().put("squirrelCourseMemberMapping", moved);
            // Host.pull triggers the layout's refresh, so the count checked next comes from a new
            // request, not from the load done when the tab opened.
            Host.pull(me.findViewById(R.id.pull_refresh_layout));
            assertEquals("4", text(me, R.id.course_count_text_view));
        } finally {
            Host.server().put("squirrelCourseMemberMapping", saved);
        }
    }

    @Test
    public void withTheBackendDownTheSpinnerStops() throws Exception {
        Host.signIn("13800000001");
        View me = openMeTab();
        PullRefreshLayout refresh = me.findViewById(R.id.pull_refresh_layout);
        try {
            // The server stops only after the tab has loaded, so the first count came from the
            // network and just the refresh fails.
            Host.server().stop();
            Host.pull(refresh);
            // A failed request must still end the refresh, otherwise the spinner would keep
            // running.
            assertFalse(refresh.isRefreshing());
            // The count falls back to the memberships this device holds (CourseMemberRepository.count
            // is net first, then local), and none are stored here.
            assertEquals("0", text(me, R.id.course_count_text_view));
            // The name survives the failed refresh, so an error does not blank what the page
            // already showed.
            assertEquals("王明", text(me, R.id.user_name_tv));
        } finally {
            // Restarting in finally keeps the backend up for the following tests even when an
            // assertion above fails.
            Host.restartServer();
        }
    }

    @Test
    public void myCoursesListsMyPackagesAndMyThemes() throws Exception {
        Host.signIn("13800000003");
        View me = openMeTab();
        // The tap yields an intent; the test checks its target class and then starts that intent
        // itself with Host.start.
        me.findViewById(R.id.course_count_text_view).performClick();
        Host.settle();
        Intent intent = HomeTest.nextIntent();
        assertEquals(MyCourseActivity.class.getName(), intent.getComponent().getClassName());

        MyCourseActivity mine = Host.start(intent);
        // Member 3 has courses 101 (package 201), 103 (package 203) and 108; themes 401, 402, 403.
        assertEquals("[201, 203]", shownIds(mine).toString());
        ((ViewPager) mine.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // The switch to page 1 is done without animation, and settling lets that page's list load
        // before shownIds reads it.
        Host.settle();
        assertEquals("[401, 402, 403]", shownIds(mine).toString());
    }

    @Test
    public void aUserWithNoCoursesSeesTheEmptyView() throws Exception {
        Host.signIn("13800000004");
        // MyCourseActivity is started directly rather than through the me tab, since only its
        // empty state is checked.
        MyCourseActivity mine = Host.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                MyCourseActivity.class));
        String texts = Host.texts(mine);
        // The whole page text is the failure message, so a failing run shows what was on screen
        // instead.
        assertTrue(texts, texts.contains("暂无课程"));
    }

    @Test
    public void theSignOutButtonSignsOut() throws Exception {
        Host.signIn("13800000003");
        View me = openMeTab();
        me.findViewById(R.id.exit_btn).performClick();
        Host.settle();
        // Tapping sign-out only opens a tip dialog; its confirm button is what ends the session.
        HomeTest.shownTipDialog().findViewById(R.id.dialog_confirm_tv).performClick();
        Host.settle();
        assertFalse(AccountHelper.getInstance().hasLogin());
        // The home activity that hosts the tab is finishing, and the next intent it started
        // targets LoginActivity.
        assertTrue(((Activity) me.getContext()).isFinishing());
        assertEquals(LoginActivity.class.getName(), HomeTest.nextIntent().getComponent().getClassName());
    }

    /** Opens the "me" tab on the home screen; its page (the home page stays beside it, hidden). */
    private static View openMeTab() throws Exception {
        MainActivity home = HomeTest.startHome();
        home.findViewById(R.id.tab_my_courses_btn).performClick();
        Host.settle();
        // The fragment manager also holds the home page fragment, so the tab is picked by type
        // rather than by position.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UCenterFragment) {
                return fragment.getView();
            }
        }
        // Reached only when the tab tap did not add a UCenterFragment.
        throw new AssertionError("no me tab");
    }

    /** Ids of the series in the list on the page the user sees now. */
    private static List<Integer> shownIds(MyCourseActivity mine) {
        ViewPager pager = mine.findViewById(R.id.view_pager);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A ViewPager keeps neighbouring pages as children too; the page in view is the one
            // whose left edge equals the scroll offset, e.g. a pager 480 wide on item 1 has
            // scrollX 480 and reads the child at left 480.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                collect(pager.getChildAt(i), ids);
            }
        }
        // Sorting makes the expected strings independent of the adapter's order.
        Collections.sort(ids);
        return ids;
    }

    /**
     * Depth-first walk that stops at any view not shown, so a list in a hidden or gone container
     * adds nothing.
     */
    private static void collect(View view, List<Integer> ids) {
        if (!view.isShown()) {
            return;
        }
        // A matching RecyclerView is read through its adapter rather than its child views, so
        // items scrolled out of view still count.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof CourseSeriesListAdapter) {
            CourseSeriesListAdapter adapter = (CourseSeriesListAdapter) ((RecyclerView) view).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                CourseSeries series = adapter.getItem(i);
                ids.add(series.getId());
            }
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), ids);
            }
        }
    }

    /**
     * Fails with a cast error if the id names something other than a TextView, and with a
     * NullPointerException if the page lacks it.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
