/*
 * Runs the splash and home screens under Robolectric with Host's server, sign-in and clock
 * helpers. It checks navigation, the home lists, pull-to-refresh, tab switching, fragment
 * arguments, tab bar visibility and the carousel timer. Navigation is checked through intents:
 * nextIntent takes the next activity started on the shadow application, so each click that opens a
 * screen is followed by one nextIntent call, and a leftover intent would shift later reads. The
 * package-visible helpers launchIntent, startHome, nextIntent and shownTipDialog are shared with
 * CourseListsTest, and tests that change or stop the server undo it in finally blocks.
 */
package com.norvatec.college.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvatec.college.AppTestCase;
import com.norvatec.college.BuildConfig;
import com.norvatec.college.Host;
import com.norvatec.college.R;
import com.norvatec.college.common.Constant;
import com.norvatec.college.ui.chat.mixed.LiveRoomMixedActivity;
import com.norvatec.college.ui.chat.ppt.LiveRoomPPTActivity;
import com.norvatec.college.ui.courses.all.AllCoursesFragment;
import com.norvatec.college.ui.courses.detail.CourseDetailActivity;
import com.norvatec.college.ui.courses.series.CourseSeriesActivity;
import com.norvatec.college.ui.main.MainActivity;
import com.norvatec.college.ui.splash.SplashActivity;
import com.norvatec.college.ui.ucenter.UCenterFragment;
import com.norvatec.college.ui.user.login.LoginActivity;
import com.norvatec.college.utils.AppCompat;
import com.norvatec.college.widget.PullRefreshLayout;
import com.norvatec.college.widget.TipDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Issue 5: the splash and the home screen with its all-courses page, through the real activities.
 */
public class HomeTest extends AppTestCase {

    @Test
    public void withoutASignedInUserTheHomeAsksToSignIn() throws Exception {
        // Starting from the launcher intent makes the activity it resolves to the splash.
        SplashActivity splash = Host.start(launchIntent());
        // Advancing the clock 3500 ms lets the splash move on without a tap. Since no one is
        // signed in, the home it opens shows a tip dialog.
        Host.advance(3500);
        MainActivity home = Host.startNext();
        assertTrue(splash.isFinishing());

        // Confirming the dialog must finish the home and start the sign-in screen.
        shownTipDialog().findViewById(R.id.dialog_confirm_tv).performClick();
        Host.settle();
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void skipGoesHomeAtOnce() throws Exception {
        Host.signIn("13800000003");
        SplashActivity splash = Host.start(launchIntent());
        // Skip finishes the splash and starts home at once, with no clock advance.
        splash.findViewById(R.id.skip_tv).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        Host.settle();
    }

    @Test
    public void homeShowsStationsPackagesThemesAndThisWeeksCourse() throws Exception {
        Host.signIn("13800000003");
        MainActivity home = startHome();

        // The page and row counts are checked against the data the server holds for this user.
        assertEquals(6, ((ViewPager) home.findViewById(R.id.view_carouse_viewpager)).getAdapter().getCount());
        assertEquals(3, list(home, R.id.package_course_recycler_view).getAdapter().getItemCount());
        assertEquals(3, list(home, R.id.course_theme_recycler_view).getAdapter().getItemCount());
        String texts = Host.texts(home);
        assertTrue(texts, texts.contains("数学系统课") && texts.contains("PPT精讲"));
        // Member 3 has course 103 this week.
        assertTrue(home.findViewById(R.id.the_week_course_layout).isShown());
        assertEquals("共1节", text(home, R.id.the_week_course_count_text_view));
        assertEquals("通分与约分（互动直播）", text(home, R.id.the_week_course_title_text_view));
    }

    @Test
    public void theWeekCardHidesForAUserWithNoCourseThisWeek() throws Exception {
        // A user with no course this week still sees the packages, but the week card is hidden.
        Host.signIn("13800000004");
        MainActivity home = startHome();
        assertEquals(3, list(home, R.id.package_course_recycler_view).getAdapter().getItemCount());
        assertFalse(home.findViewById(R.id.the_week_course_layout).isShown());
    }

    @Test
    public void pullToRefreshReloads() throws Exception {
        Host.signIn("13800000003");
        MainActivity home = startHome();
        JSONObject saved = Host.row("squirrelCoursePackage", 201);
        // The clone is renamed and put on the server, while saved keeps the original row for the
        // finally block to put back.
        JSONObject renamed = (JSONObject) saved.clone();
        renamed.put("name", "数学系统课（新版）");
        try {
            Host.server().put("squirrelCoursePackage", renamed);
            Host.pull(home.findViewById(R.id.refresh_layout));
            assertTrue(Host.texts(home), Host.texts(home).contains("数学系统课（新版）"));
            // The spinner must also have stopped, not only the text changed.
            assertFalse(((PullRefreshLayout) home.findViewById(R.id.refresh_layout)).isRefreshing());
        } finally {
            Host.server().put("squirrelCoursePackage", saved);
        }
    }

    @Test
    public void withTheBackendDownAnErrorShowsAndTheSpinnerStops() throws Exception {
        Host.signIn("13800000003");
        MainActivity home = startHome();
        PullRefreshLayout refresh = home.findViewById(R.id.refresh_layout);
        try {
            // Stopping the server makes the pull fail. Resetting ShadowToast first means any toast
            // found afterwards came from that failure.
            Host.server().stop();
            ShadowToast.reset();
            Host.pull(refresh);
            assertNotNull(ShadowToast.getTextOfLatestToast());
            // The spinner must stop on error as well as on success.
            assertFalse(refresh.isRefreshing());
        } finally {
            Host.restartServer();
        }
    }

    @Test
    public void switchingTabsSwapsThePageAndRestylesBothTabs() throws Exception {
        Host.signIn("13800000003");
        MainActivity home = startHome();
        // The selected tab uses the accent colour and the other tab the hint colour. Icons are
        // compared by the drawable resource each was created from.
        int accent = ContextCompat.getColor(home, R.color.colorAccent);
        int hint = ContextCompat.getColor(home, R.color.font_hint_9_color);
        TextView courses = home.findViewById(R.id.tab_all_courses_view);
        TextView me = home.findViewById(R.id.tab_my_courses_view);

        home.findViewById(R.id.tab_my_courses_btn).performClick();
        Host.settle();
        // shownPage returns null when no page is visible, which also fails the instanceof check.
        assertTrue(shownPage(home) instanceof UCenterFragment);
        assertEquals(hint, courses.getCurrentTextColor());
        assertEquals(accent, me.getCurrentTextColor());
        assertEquals(R.drawable.icon_tab_bottom_course_unchecked, iconOf(courses));
        assertEquals(R.drawable.icon_tab_bottom_user_checked, iconOf(me));

        home.findViewById(R.id.tab_all_courses_btn).performClick();
        Host.settle();
        assertTrue(shownPage(home) instanceof AllCoursesFragment);
        assertEquals(accent, courses.getCurrentTextColor());
        assertEquals(hint, me.getCurrentTextColor());
        assertEquals(R.drawable.icon_tab_bottom_course_selected, iconOf(courses));
        assertEquals(R.drawable.icon_tab_bottom_user_unchecked, iconOf(me));
    }

    @Test
    public void carouselAndCardsOpenTheScreenTheirTypeNames() throws Exception {
        Host.signIn("13800000003");
        MainActivity home = startHome();
        ViewPager pager = home.findViewById(R.id.view_carouse_viewpager);
        List<String> opened = new ArrayList<>();
        // Each carousel page is shown without smooth scrolling, and its visible child is clicked.
        // The intent it starts is recorded as a describe string, so the checks below do not depend
        // on page order.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            Host.settle();
            shownChild(pager).performClick();
            Host.settle();
            opened.add(describe(nextIntent()));
        }
        // base is the server URL with its path emptied, so the about page is checked against the
        // same scheme, host and port.
        String base = Uri.parse(Constant.SERVER_URL).buildUpon().path("").toString();
        assertTrue(opened.toString(), opened.contains(CourseDetailActivity.class.getSimpleName() + " id=104"));
        assertTrue(opened.toString(), opened.contains("WebViewActivity URL=" + base + "/m/about"));
        assertTrue(opened.toString(), opened.contains(LiveRoomMixedActivity.class.getSimpleName() + " id=103"));
        assertTrue(opened.toString(), opened.contains(LiveRoomPPTActivity.class.getSimpleName() + " id=101"));
        assertTrue(opened.toString(), opened.contains("CourseSeriesActivity IS_PACKAGE=true PACKAGE_ID=201"));
        assertTrue(opened.toString(), opened.contains("CourseSeriesActivity IS_PACKAGE=false PACKAGE_ID=401"));

        RecyclerView packages = list(home, R.id.package_course_recycler_view);
        packages.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.settle();
        Intent packageIntent = nextIntent();
        assertEquals(CourseSeriesActivity.class.getName(), packageIntent.getComponent().getClassName());
        // The false default makes a missing extra fail.
        assertTrue(packageIntent.getBooleanExtra("IS_PACKAGE", false));

        RecyclerView themes = list(home, R.id.course_theme_recycler_view);
        themes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.settle();
        Intent themeIntent = nextIntent();
        assertEquals(CourseSeriesActivity.class.getName(), themeIntent.getComponent().getClassName());
        // Here the default is true, so a missing extra fails for the theme row too.
        assertFalse(themeIntent.getBooleanExtra("IS_PACKAGE", true));
    }

    @Test
    public void aPageFirstAddedWithoutArgumentsTakesTheArgumentsItIsShownAgainWith() throws Exception {
        Host.signIn("13800000003");
        MainActivity home = startHome();
        // The home adds both of its pages without arguments.
        home.findViewById(R.id.tab_my_courses_btn).performClick();
        Host.settle();
        FragmentManager fm = home.getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putString("from", "push");

        // The tag joins the container id and class name in the form the home is expected to have
        // used, so turnToFragment finds the existing UCenterFragment rather than adding a second
        // one.
        String meTag = "fragment_tag_" + R.id.main_fragment + "_" + UCenterFragment.class.getName();
        Fragment me = AppCompat.turnToFragment(fm, R.id.main_fragment, meTag, UCenterFragment.class, args);
        // This call passes no tag. The courses page is shown last, so it must be the visible page
        // afterwards, and both pages must now carry the from=push argument.
        Fragment courses = AppCompat.turnToFragment(fm, R.id.main_fragment, AllCoursesFragment.class, args);
        Host.settle();
        assertEquals("push", me.getArguments().getString("from"));
        assertEquals("push", courses.getArguments().getString("from"));
        assertTrue(shownPage(home) instanceof AllCoursesFragment);
    }

    @Test
    public void aTabBarShownAgainBetweenTwoLoadingsIsShownAfterTheSecond() throws Exception {
        Host.signIn("13800000003");
        MainActivity home = startHome();
        View tabs = (View) home.findViewById(R.id.tab_all_courses_btn).getParent();

        // Each pair (hideContent with resetContent, then showRefreshing with hideRefreshing) runs
        // once with the tab bar gone and once with it visible. Each time, the bar must end in the
        // state it had before the pair.
        tabs.setVisibility(View.GONE);
        AppCompat.hideContent(home);
        AppCompat.resetContent(home);
        assertEquals(View.GONE, tabs.getVisibility());
        tabs.setVisibility(View.VISIBLE);
        AppCompat.hideContent(home);
        AppCompat.resetContent(home);
        assertEquals(View.VISIBLE, tabs.getVisibility());

        tabs.setVisibility(View.GONE);
        AppCompat.showRefreshing(home, true);
        AppCompat.hideRefreshing(home);
        assertEquals(View.GONE, tabs.getVisibility());
        tabs.setVisibility(View.VISIBLE);
        AppCompat.showRefreshing(home, true);
        AppCompat.hideRefreshing(home);
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    static Intent launchIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
    }

    /**
     * Starts MainActivity directly, without the splash.
     */
    static MainActivity startHome() throws Exception {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static Intent nextIntent() {
        // Takes the next started activity from the shadow application. It returns null once none
        // remain, so a click that opened nothing fails on getComponent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The tip dialog on screen (the update check may show its own dialog beside it). */
    static TipDialog shownTipDialog() {
        // Only a TipDialog that is still showing counts, so one shown earlier and since dismissed
        // is skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof TipDialog && dialog.isShowing()) {
                return (TipDialog) dialog;
            }
        }
        throw new AssertionError("no tip dialog shown");
    }

    private static String describe(Intent intent) {
        // The short class name is cut after its last dot, and the extras are appended sorted by
        // key. This gives strings such as "CourseSeriesActivity IS_PACKAGE=true PACKAGE_ID=201",
        // which match whatever order the extras were put in.
        StringBuilder out = new StringBuilder(intent.getComponent().getShortClassName()
                .substring(intent.getComponent().getShortClassName().lastIndexOf('.') + 1));
        List<String> keys = new ArrayList<>(intent.getExtras().keySet());
        java.util.Collections.sort(keys);
        for (String key : keys) {
            out.append(' ').append(key).append('=').append(intent.getExtras().get(key));
        }
        return out.toString();
    }

    private static View shownChild(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages sit side by side, so the child whose left edge equals the pager's scroll
            // offset is the one in view.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown at " + pager.getCurrentItem());
    }

    private static Object shownPage(MainActivity home) {
        for (android.support.v4.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.main_fragment && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    private static int iconOf(TextView tab) {
        // Index 0 of getCompoundDrawables is the left drawable, and the shadow reports the
        // resource id it was created from.
        return shadowOf(tab.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private static RecyclerView list(MainActivity home, int id) {
        return home.findViewById(id);
    }

    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }


    /** Find 24: depends on CarouselViewPager's `case 0: startPlay();` hunk. */
    @Test
    public void theCarouselGoesOnAfterADragThatOutlastsItsTimer() throws Exception {
        Host.signIn("13800000003");
        ViewPager pager = startHome().findViewById(R.id.view_carouse_viewpager);
        // beginFakeDrag must return true, or no drag would be in progress while the clock
        // advances.
        assertTrue(pager.beginFakeDrag());
        // The timer's task runs during the drag, sees auto play off and posts itself no more.
        Host.advance(5000);
        pager.endFakeDrag();
        // The page the drag settled on becomes the base, so the check does not depend on where the
        // drag ended.
        int landed = pager.getCurrentItem();
        Host.advance(5500);
        // Exactly one more page after 5500 ms shows the carousel kept turning after the drag.
        assertEquals(landed + 1, pager.getCurrentItem());
    }

    /** Find 50: depends on CarouselViewPager's onDetachedFromWindow hunk. */
    @Test
    public void theCarouselStopsWhenTheHomeScreenIsClosed() throws Exception {
        Host.signIn("13800000003");
        // Building through an ActivityController rather than startHome lets the test drive the
        // home through pause, stop and destroy.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        Host.settle();
        ViewPager pager = home.get().findViewById(R.id.view_carouse_viewpager);
        int shown = pager.getCurrentItem();
        // After the home is destroyed, 5500 ms, the same advance that moves the carousel one page
        // in the drag test, must leave the carousel on the same page.
        home.pause().stop().destroy();
        Host.advance(5500);
        assertEquals(shown, pager.getCurrentItem());
    }
}
