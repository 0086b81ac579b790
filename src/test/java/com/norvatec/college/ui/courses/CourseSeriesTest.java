/*
 * Tests CourseSeriesActivity, which shows a package or a theme depending on the IS_PACKAGE extra,
 * with the id in PACKAGE_ID. Pages are opened from home cards through clickCard or directly
 * through series. Course rows are read with label, which walks only the shown views under
 * main_fragment to find a row with a buy label and a matching name. Purchases are checked against
 * the newest wechatPay row through CourseDetailTest's helpers, and rotation runs through an
 * ActivityController. The list adapters are tested by binding one view holder twice to mimic a
 * recycled row.
 */
package com.norvatec.college.ui.courses;

import static com.norvatec.college.Host.row;
import static com.norvatec.college.ui.courses.CourseDetailTest.app;
import static com.norvatec.college.ui.courses.CourseDetailTest.click;
import static com.norvatec.college.ui.courses.CourseDetailTest.detail;
import static com.norvatec.college.ui.courses.CourseDetailTest.lastOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvatec.college.AppTestCase;
import com.norvatec.college.Host;
import com.norvatec.college.R;
import com.norvatec.college.common.Constant;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseChapter;
import com.norvatec.college.data.cache.CourseCacheHelper;
import com.norvatec.college.data.cache.CourseCacheService;
import com.norvatec.college.data.source.CourseChapterRepository;
import com.norvatec.college.data.source.CourseRepository;
import com.norvatec.college.ui.courses.series.CourseSeriesActivity;
import com.norvatec.college.ui.courses.series.CourseSeriesAdapter;
import com.norvatec.college.ui.courses.system.ChapterCourseAdapter;
import com.norvatec.college.ui.main.MainActivity;
import com.norvatec.college.widget.progress.CircleProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The package ("体系") and theme ("专题") page: its details and course list, buying the rest or one
 * course, sharing, and turning the phone.
 */
public class CourseSeriesTest extends AppTestCase {

    @Test
    public void homeCardsOpenThePackageAndTheThemeWithTheirCourses() throws Exception {
        Host.signIn("13800000003");
        MainActivity home = Host.start(new Intent(app(), MainActivity.class));

        // The package card is found by its title in the home package list. dates(row) builds the
        // expected range from the row's startTime to its lastStartTime.
        CourseSeriesActivity pack = Host.start(clickCard(home, R.id.package_course_recycler_view, "数学系统课"));
        JSONObject row = row("squirrelCoursePackage", 201);
        String texts = Host.texts(pack);
        for (String shown : new String[]{"数学系统课", dates(row), "￥45", row.getIntValue("payedCnt") + "人已经参与",
                "购买剩余体系课程 ￥35.10", "第一章 分数与应用", "应用题专项（互动直播）", "几何初步（PPT预录）"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        // An empty label marks a course the user owns, and the buy text marks one still to buy.
        assertEquals("", label(pack, "分数的意义（PPT回放）"));
        assertEquals("购买", label(pack, "应用题专项（互动直播）"));

        click(pack.findViewById(R.id.tab_course_detail));
        // Opening the detail tab hides the course list, and the texts are read only after
        // Host.advance(400).
        Host.advance(400);
        texts = Host.texts(pack);
        assertTrue(texts, texts.contains("学习效果") && texts.contains("授课对象") && texts.contains("松鼠课程须知"));
        // A null label, rather than an empty one, means the row is not on screen at all, because
        // find skips views that are not shown.
        assertTrue(label(pack, "应用题专项（互动直播）") == null);
        click(pack.findViewById(R.id.tab_course_list));
        Host.advance(400);
        assertEquals("购买", label(pack, "应用题专项（互动直播）"));

        // The theme page comes from the theme list on home. Its tag view is GONE, and its rows use
        // the same empty and buy labels.
        CourseSeriesActivity theme = Host.start(clickCard(home, R.id.course_theme_recycler_view, "PPT精讲"));
        texts = Host.texts(theme);
        assertTrue(texts, texts.contains("购买剩余专题课程 ￥29.10") && texts.contains("￥39"));
        assertEquals(View.GONE, theme.findViewById(R.id.tag_name_text_view).getVisibility());
        assertEquals("", label(theme, "分数的意义（PPT回放）"));
        assertEquals("购买", label(theme, "小数的加减法（PPT直播）"));
        assertEquals("购买", label(theme, "看图写话（PPT回放，含视频）"));
    }

    @Test
    public void buyingTheRestOrOneCourseOfAPackageOrAThemeEndsUnpaidWithoutWeChat() throws Exception {
        Host.signIn("13800000003");
        // Each row holds: series id, IS_PACKAGE, title and price of the rest shown in the confirm
        // dialog, expected order type, the order column holding the series id, one unowned course
        // name with its price, and that course's id. For 201 this means an order of type 3 with
        // squirrelCoursePackageId 201, then one for course 106 at ￥15.
        Object[][] cases = {{201, true, "数学系统课", "￥35.10", 3, "squirrelCoursePackageId", "应用题专项（互动直播）", "￥15", 106L},
                {401, false, "PPT精讲", "￥29.10", 4, "squirrelCourseThemeId", "小数的加减法（PPT直播）", "￥19.90", 102L}};
        for (Object[] c : cases) {
            CourseSeriesActivity page = Host.start(series((Integer) c[0], (Boolean) c[1]));

            Dialog confirm = click(page.findViewById(R.id.buy_btn));
            String dialog = Host.texts(confirm.getWindow().getDecorView());
            assertTrue(dialog, dialog.contains((String) c[2]) && dialog.contains((String) c[3]));
            click(confirm.findViewById(R.id.pay_btn));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("没有安装微信,支付失败!"));
            JSONObject order = lastOrder();
            // c[4] is an Integer and equals the boxed int from getIntValue.
            assertEquals(c[4], order.getIntValue("type"));
            assertEquals(((Integer) c[0]).longValue(), order.getLongValue((String) c[5]));
            assertEquals("unpaid", order.getString("status"));

            // The unowned course's label view is clickable and opens a confirm dialog for that
            // single course.
            confirm = click(labelView(page, (String) c[6]));
            dialog = Host.texts(confirm.getWindow().getDecorView());
            assertTrue(dialog, dialog.contains((String) c[6]) && dialog.contains((String) c[7]));
            click(confirm.findViewById(R.id.pay_btn));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("没有安装微信,支付失败!"));
            // c[8] is a Long literal, so it equals the boxed getLongValue; an Integer 106 would
            // not be equal to it.
            assertEquals(c[8], lastOrder().getLongValue("squirrelCourseId"));
            assertEquals("unpaid", lastOrder().getString("status"));
        }
    }

    @Test
    public void freePackageBoughtWholeHidesTheBuyButtonAndMarksItsCourses() throws Exception {
        JSONObject course = row("squirrelCourse", 104);
        course.put("id", 193);
        course.put("name", "免费体验阅读课");
        Host.server().put("squirrelCourse", course);
        JSONObject chapter = row("squirrelCourseChapter", 303);
        chapter.put("id", 393);
        chapter.put("squirrelCoursePackageId", 293);
        // Chapter 393 links package 293 to course 193 alone, so the package holds only that
        // course.
        chapter.put("squirrelCourseIds", new int[]{193});
        Host.server().put("squirrelCourseChapter", chapter);
        JSONObject pack = row("squirrelCoursePackage", 202);
        pack.put("id", 293);
        pack.put("name", "免费阅读包");
        Host.server().put("squirrelCoursePackage", pack);
        // A fresh student owns nothing, so the button offers the whole package.
        CourseDetailTest.newStudent("13900000293");
        CourseSeriesActivity page = Host.start(series(293, true));
        assertEquals("购买体系课程 ￥0", ((TextView) page.findViewById(R.id.buy_btn)).getText().toString());

        // The zero-price confirm leads straight to the success tip. After the tip is dismissed,
        // the buy button is GONE and the course row shows the empty, owned label.
        Dialog tip = click(click(page.findViewById(R.id.buy_btn)).findViewById(R.id.pay_btn));
        assertTrue(Host.texts(tip.getWindow().getDecorView()).contains("支付成功"));
        click(tip.findViewById(R.id.dialog_confirm_tv));
        assertEquals(View.GONE, page.findViewById(R.id.buy_btn).getVisibility());
        assertEquals("", label(page, "免费体验阅读课"));
    }

    @Test
    public void shareMenuHandsTheCourseOrSeriesLinkOn() throws Exception {
        Host.signIn("13800000003");
        // Each share text must contain the mobile link for its kind (course, package or theme)
        // followed by the id.
        assertTrue(share(Host.start(detail(101L))).contains(Constant.MOBILE_BASE_URL + "/squirrel/course/101"));
        assertTrue(share(Host.start(series(201, true))).contains(Constant.MOBILE_BASE_URL + "/squirrel/package/201"));
        assertTrue(share(Host.start(series(401, false))).contains(Constant.MOBILE_BASE_URL + "/squirrel/theme/401"));
    }

    @Test
    public void landscapeShowsOnlyTheVideoAndPortraitRestoresThePage() throws Exception {
        Host.signIn("13800000003");
        ActivityController<CourseSeriesActivity> controller =
                Robolectric.buildActivity(CourseSeriesActivity.class, series(201, true)).setup();
        Host.settle();
        CourseSeriesActivity page = controller.get();
        int[] hidden = {R.id.toolbar, R.id.tab_layout, R.id.main_fragment, R.id.buy_btn, R.id.course_info_layout};

        RuntimeEnvironment.setQualifiers("+land");
        // Robolectric recreates the activity on configurationChange unless it declares that it
        // handles the change, so assertSame confirms that the page keeps its instance and relays
        // itself out for landscape.
        controller.configurationChange();
        Host.settle();
        assertSame(page, controller.get());
        for (int id : hidden) {
            assertEquals(View.GONE, page.findViewById(id).getVisibility());
        }
        assertTrue(page.findViewById(R.id.course_video_fragment).isShown());
        // Pressing back in landscape requests portrait orientation instead of finishing the page.
        page.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        assertTrue(!page.isFinishing());

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        Host.settle();
        for (int id : hidden) {
            assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
        }
        // Back in portrait, every hidden view is VISIBLE again and the video frame's ratio returns
        // to 15:8.
        assertEquals("15:8", ((ConstraintLayout.LayoutParams) page.findViewById(R.id.course_video_fragment).getLayoutParams()).dimensionRatio);
    }

    @Test
    public void aFullyOwnedPackageTurnedBackUprightOffersNothingToBuy() throws Exception {
        Host.signIn("13800000003");
        ActivityController<CourseSeriesActivity> controller =
                Robolectric.buildActivity(CourseSeriesActivity.class, series(203, true)).setup();
        Host.settle();
        CourseSeriesActivity page = controller.get();
        // Package 203 is fully owned by this user, so the buy button starts GONE and must stay
        // GONE after a round trip through landscape.
        assertEquals(View.GONE, page.findViewById(R.id.buy_btn).getVisibility());

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        Host.settle();
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        Host.settle();
        assertEquals(View.GONE, page.findViewById(R.id.buy_btn).getVisibility());

        // The tap a user could give the button that turning used to show: it asks for nothing.
        Dialog confirm = click(page.findViewById(R.id.buy_btn));
        assertTrue(Host.texts(confirm.getWindow().getDecorView()).contains("￥0"));
    }

    @Test
    public void shareMenuOfASeriesWithoutInstructorsStillHandsTheLinkOn() throws Exception {
        // Theme 403 (owned by the student, so its course list shows) without instructors.
        JSONObject theme = row("squirrelCourseTheme", 403);
        theme.put("id", 494);
        // instructorIds is removed only from the copy stored under id 494, so seeded theme 403
        // keeps its data.
        theme.remove("instructorIds");
        try {
            Host.server().put("squirrelCourseTheme", theme);
            Host.signIn("13800000003");
            assertTrue(share(Host.start(series(494, false))).contains(Constant.MOBILE_BASE_URL + "/squirrel/theme/494"));
        } finally {
            // restartServer runs even when the assertion fails.
            Host.restartServer();
        }
    }

    @Test
    public void aRecycledRowNoLongerFollowsTheEarlierCoursesDownload() throws Exception {
        Host.signIn("13800000003");
        // Package 203's own row (course 103, mixed) follows no download, so only the rows made here do.
        CourseSeriesActivity page = Host.start(series(203, true));
        List<Course> first = Collections.singletonList(CourseRepository.create().get(101L).blockingFirst());
        List<Course> second = Collections.singletonList(CourseRepository.create().get(105L).blockingFirst());
        Set<Long> bought = new HashSet<>(Arrays.asList(101L, 105L));
        // The cache's private downloadService is read from the CourseCacheHelper singleton so the
        // test can report a finished download itself.
        CourseCacheService cache = (CourseCacheService) CourseDetailTest.field(CourseCacheHelper.getInstance(), "downloadService");

        CoursePackageAdapter pack = new CoursePackageAdapter(page, false);
        pack.setBuyCourseIds(bought);
        // The row is bound to course 101 and then rebound to 105. Reporting 101 as complete must
        // leave the bar on the to-download icon, because the row no longer shows 101.
        CircleProgressBar bar = reboundBar(page, pack, pack::setDataCollection, first, second);
        cache.callCompleted(101L);
        assertEquals(R.drawable.icon_cache_status_to_download, icon(bar));

        // The same check for the series adapter, whose list setter is setCourses.
        CourseSeriesAdapter series = new CourseSeriesAdapter(page, false);
        series.setBuyCourseIds(bought);
        bar = reboundBar(page, series, series::setCourses, first, second);
        cache.callCompleted(101L);
        assertEquals(R.drawable.icon_cache_status_to_download, icon(bar));

        // The same check for the chapter's course adapter, which takes its bought ids through
        // setBuyIds.
        ChapterCourseAdapter chapter = new ChapterCourseAdapter();
        chapter.setBuyIds(bought);
        bar = reboundBar(page, chapter, chapter::setDataCollection, first, second);
        cache.callCompleted(101L);
        assertEquals(R.drawable.icon_cache_status_to_download, icon(bar));
    }

    @Test
    public void aRecycledChapterRowOpensTheCourseItNowShows() throws Exception {
        Host.signIn("13800000003");
        CourseSeriesActivity page = Host.start(series(203, true));
        // Chapters of package 201 are loaded straight from the repository. The test needs at least
        // two of them, and shown is the first course of the second.
        List<CourseChapter> chapters = CourseChapterRepository.create().queryByPId(201).blockingFirst();
        Long shown = chapters.get(1).getSquirrelCourses().get(0).getId();
        Course[] opened = new Course[1];

        CoursePackageAdapter pack = new CoursePackageAdapter(page, true);
        pack.setDataCollection(chapters);
        pack.setOnCourseClickListener(course -> opened[0] = course);
        // The chapter row is bound to chapter 0 and then to chapter 1; tapping its first course
        // must report chapter 1's course, not one from the first binding.
        tapFirstCourseOfReboundChapter(page, pack);
        assertEquals(shown, opened[0].getId());

        // Reset so that a listener which never fires leaves null and the next check throws,
        // instead of passing on the earlier course.
        opened[0] = null;
        CourseSeriesAdapter series = new CourseSeriesAdapter(page, true);
        series.setChapters(chapters);
        series.setOnCourseClickListener(course -> opened[0] = course);
        tapFirstCourseOfReboundChapter(page, series);
        assertEquals(shown, opened[0].getId());
    }

    /** Binds a row to the first course, then, as a recycled row, to the second, and gives its download bar. */
    private static CircleProgressBar reboundBar(Activity page, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter,
                                                Consumer<List<Course>> show, List<Course> first, List<Course> second) {
        show.accept(first);
        // The view type is read after the first list is set. One holder is made against a
        // throwaway FrameLayout parent and bound twice at position 0, as RecyclerView does when it
        // reuses a row.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(page), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        show.accept(second);
        adapter.onBindViewHolder(row, 0);
        // Settling after both binds lets any work the first binding started run before the bar is
        // read.
        Host.settle();
        return (CircleProgressBar) row.itemView.findViewById(R.id.progress_bar);
    }

    /** Binds a chapter row to the first chapter, then, as a recycled row, to the second, and taps its first course. */
    private static void tapFirstCourseOfReboundChapter(Activity page, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(page), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        RecyclerView courses = (RecyclerView) row.itemView.findViewById(R.id.course_recycler_view);
        ChapterCourseAdapter nested = (ChapterCourseAdapter) courses.getAdapter();
        // The nested adapter is taken from the rebound row, so it holds what the second binding
        // gave it.
        RecyclerView.ViewHolder course = nested.onCreateViewHolder(courses, nested.getItemViewType(0));
        nested.onBindViewHolder(course, 0);
        assertTrue(course.itemView.performClick());
    }

    private static int icon(CircleProgressBar bar) {
        // The progress bar's second child is taken as its status ImageView, and Robolectric
        // records which resource id created the drawable.
        return shadowOf(((ImageView) bar.getChildAt(1)).getDrawable()).getCreatedFromResId();
    }

    static Intent series(int id, boolean isPackage) {
        // The PACKAGE_ID key also carries a theme id when IS_PACKAGE is false.
        return new Intent(app(), CourseSeriesActivity.class).putExtra("PACKAGE_ID", id).putExtra("IS_PACKAGE", isPackage);
    }

    static String dates(JSONObject series) {
        SimpleDateFormat format = new SimpleDateFormat("MM.dd", Locale.getDefault());
        // Both dates use MM.dd in the default locale and are joined by a hyphen, giving
        // MM.dd-MM.dd.
        return format.format(new Date(series.getLongValue("startTime"))) + "-"
                + format.format(new Date(series.getLongValue("lastStartTime")));
    }

    /** Taps the home card in this list that shows the title, and gives the intent it sent. */
    static Intent clickCard(Activity home, int list, String title) {
        ViewGroup cards = (ViewGroup) home.findViewById(list);
        for (int i = 0; i < cards.getChildCount(); i++) {
            // The first card whose texts contain the title is tapped, and the next started intent
            // is returned, which is null if the tap started nothing.
            if (Host.texts(cards.getChildAt(i)).contains(title)) {
                cards.getChildAt(i).performClick();
                Host.settle();
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        throw new AssertionError("no card " + title);
    }

    /** The state / buy label of the shown course row with this name, or null without such a row. */
    static String label(Activity page, String course) {
        TextView view = labelView(page, course);
        return view == null ? null : view.getText().toString();
    }

    static TextView labelView(Activity page, String course) {
        return find(page.findViewById(R.id.main_fragment), course);
    }

    private static TextView find(View view, String course) {
        // Hidden subtrees are skipped, which is how rows on a tab that is not shown give null.
        if (!view.isShown()) {
            return null;
        }
        // A course row is a root_view that holds a has_buy_view and whose name view equals the
        // course exactly; the row's label view is returned.
        if (view.getId() == R.id.root_view && view.findViewById(R.id.has_buy_view) != null
                && course.equals(((TextView) view.findViewById(R.id.chapter_course_name_text_view)).getText().toString())) {
            return (TextView) view.findViewById(R.id.has_buy_view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), course);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the toolbar's share menu and gives the text handed to Android's share chooser. */
    static String share(Activity page) {
        ViewGroup menus = (ViewGroup) page.findViewById(R.id.toolbar_menu_layout);
        // The first child of the toolbar's menu layout is taken as the share item.
        menus.getChildAt(0).performClick();
        Host.settle();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and that intent's EXTRA_TEXT is what
        // callers search for the link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
