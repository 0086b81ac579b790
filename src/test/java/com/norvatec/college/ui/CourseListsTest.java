/*
 * Checks the home screen's ways into course lists: the view-all buttons for packages and themes, a
 * package card's teacher line after a refresh, and this week's course list. Every test signs in
 * with the same phone and starts MainActivity through HomeTest.startHome. Launched screens are
 * read with HomeTest.nextIntent, which takes the next started activity, so each click that opens a
 * screen is followed by exactly one nextIntent call. Tests that change server rows call
 * Host.restartServer in a finally block, so it runs whether or not their assertions pass.
 */
package com.norvatec.college.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvatec.college.AppTestCase;
import com.norvatec.college.Host;
import com.norvatec.college.R;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.ui.chat.mixed.LiveRoomMixedActivity;
import com.norvatec.college.ui.chat.ppt.LiveRoomPPTActivity;
import com.norvatec.college.ui.courses.CourseAdapter;
import com.norvatec.college.ui.courses.series.CourseSeriesActivity;
import com.norvatec.college.ui.courses.serieslist.CourseSeriesListActivity;
import com.norvatec.college.ui.courses.serieslist.CourseSeriesListAdapter;
import com.norvatec.college.ui.courses.theweek.TheWeekCourseActivity;
import com.norvatec.college.ui.main.MainActivity;

import org.junit.Test;

/**
 * Issue 7: the lists of all packages and all themes, and this week's courses, opened from the home
 * page.
 */
public class CourseListsTest extends AppTestCase {

    @Test
    public void viewAllListsEveryPackageAndThemeAndARowOpensTheSeries() throws Exception {
        Host.signIn("13800000003");
        MainActivity home = HomeTest.startHome();
        // Each pair is a view-all button id and a flag, 1 for the package list and 0 for the theme
        // list. One loop body then checks both lists.
        int[][] cases = {{R.id.package_course_view_all, 1}, {R.id.course_theme_view_all, 0}};
        for (int[] each : cases) {
            boolean isPackage = each[1] == 1;
            home.findViewById(each[0]).performClick();
            Host.settle();
            Intent intent = HomeTest.nextIntent();
            assertEquals(CourseSeriesListActivity.class.getName(), intent.getComponent().getClassName());

            // The captured intent is started for real, so the list screen loads its rows from the
            // server.
            Activity all = Host.start(intent);
            RecyclerView list = all.findViewById(R.id.recycler_view);
            // The adapter must hold one item per server row of the matching table, so no package
            // or theme is dropped or repeated.
            assertEquals(Host.server().rows(isPackage ? "squirrelCoursePackage" : "squirrelCourseTheme").size(),
                    list.getAdapter().getItemCount());
            assertTrue(Host.texts(all), Host.texts(all).contains(isPackage ? "免费体验包" : "往期回放"));

            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Host.settle();
            Intent series = HomeTest.nextIntent();
            assertEquals(CourseSeriesActivity.class.getName(), series.getComponent().getClassName());
            // The default passed is the opposite of the expected value, so a missing IS_PACKAGE
            // extra fails instead of passing by default.
            assertEquals(isPackage, series.getBooleanExtra("IS_PACKAGE", !isPackage));
            // The series screen must get the id of the row that was clicked, which is adapter item
            // 0.
            assertEquals(((CourseSeriesListAdapter) list.getAdapter()).getItem(0).getId(), series.getExtras().get("PACKAGE_ID"));
        }
    }

    @Test
    public void aHomePackageCardLeftWithoutInstructorsShowsNoEarlierTeacher() throws Exception {
        Host.signIn("13800000003");
        MainActivity home = HomeTest.startHome();
        RecyclerView cards = home.findViewById(R.id.package_course_recycler_view);
        // Before the change, package 201's card names its instructor.
        assertEquals("王明", teacherOn(cards, "数学系统课"));
        JSONObject pack = Host.row("squirrelCoursePackage", 201);
        // Removing instructorIds and then pulling to refresh checks that the rebound card clears
        // its teacher line instead of keeping the previous name.
        pack.remove("instructorIds");
        try {
            Host.server().put("squirrelCoursePackage", pack);
            Host.pull(home.findViewById(R.id.refresh_layout));
            assertEquals("", teacherOn(cards, "数学系统课"));
        } finally {
            Host.restartServer();
        }
    }

    @Test
    public void theWeeksCoursesAreSortedByStartAndOpenByType() throws Exception {
        Host.signIn("13800000003");
        // A PPT course of member 3 that starts a minute before course 103 (mixed), added after it.
        JSONObject course = Host.row("squirrelCourse", 103);
        // Starting from a copy of course 103 leaves every field other than id, name, type and
        // start time as on that course.
        course.put("id", 109);
        course.put("name", "本周PPT课");
        course.put("squirrelCourseType", 1);
        course.put("startTime", course.getLongValue("startTime") - 60_000);
        // The copied mapping, pointed at course 109, gives the new course the same membership that
        // mapping 712 gives course 103.
        JSONObject member = Host.row("squirrelCourseMemberMapping", 712);
        member.put("id", 714);
        member.put("squirrelCourseId", 109);
        try {
            Host.server().put("squirrelCourse", course);
            Host.server().put("squirrelCourseMemberMapping", member);
            MainActivity home = HomeTest.startHome();
            // Both courses now count on the home card.
            assertEquals("共2节", ((android.widget.TextView) home.findViewById(R.id.the_week_course_count_text_view))
                    .getText().toString());
            home.findViewById(R.id.the_week_course_layout).performClick();
            Host.settle();
            Intent intent = HomeTest.nextIntent();
            assertEquals(TheWeekCourseActivity.class.getName(), intent.getComponent().getClassName());

            TheWeekCourseActivity week = Host.start(intent);
            RecyclerView list = week.findViewById(R.id.recycler_view);
            CourseAdapter adapter = (CourseAdapter) list.getAdapter();
            assertEquals(2, adapter.getItemCount());
            Course first = adapter.getItem(0);
            // Course 109 comes first although it was put on the server after 103, because it
            // starts a minute earlier.
            assertEquals(Long.valueOf(109), first.getId());
            assertEquals(Long.valueOf(103), adapter.getItem(1).getId());

            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Host.settle();
            Intent ppt = HomeTest.nextIntent();
            // Type 1 opens the PPT live room and course 103 opens the mixed room; each passes its
            // course id in the id extra.
            assertEquals(LiveRoomPPTActivity.class.getName(), ppt.getComponent().getClassName());
            assertEquals(109L, ppt.getLongExtra("id", 0));
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            Host.settle();
            Intent mixed = HomeTest.nextIntent();
            assertEquals(LiveRoomMixedActivity.class.getName(), mixed.getComponent().getClassName());
            assertEquals(103L, mixed.getLongExtra("id", 0));
        } finally {
            Host.restartServer();
        }
    }

    /** The teacher line of the home package card with this title. */
    private static String teacherOn(RecyclerView cards, String title) {
        // Only cards currently attached to the RecyclerView are searched, so the card must be laid
        // out. A missing title fails with an AssertionError rather than returning null.
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (Host.texts(card).contains(title)) {
                return ((TextView) card.findViewById(R.id.teacher_name_text_view)).getText().toString();
            }
        }
        throw new AssertionError("no card " + title);
    }
}
