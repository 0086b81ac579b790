/*
 * Drives the PPT course room end to end under Robolectric. Each test signs the student in and
 * seeds the host server with course rows. It also seeds the retriever with media lengths, then
 * opens the room from the course detail screen through openRoom. From there it steps the host
 * clock and reads the pane's views. Seeding with duration and livePPTCourse comes before openRoom
 * in every test, so the room loads with that data in place. The pane, slide, text and drawableOf
 * helpers then read the fragment held in R.id.ppt_fragment, with slides identified by courseware
 * id through the pager's adapter.
 */
package com.norvatec.college.ui.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvatec.college.App;
import com.norvatec.college.AppTestCase;
import com.norvatec.college.Host;
import com.norvatec.college.R;
import com.norvatec.college.common.CommonUtils;
import com.norvatec.college.data.bean.CourseQuestion;
import com.norvatec.college.ui.chat.PPTPlayData;
import com.norvatec.college.ui.chat.ppt.LiveRoomPPTActivity;
import com.norvatec.college.ui.courses.detail.CourseDetailActivity;
import com.norvatec.college.ui.courses.pptplay.PPTPlayEndFragment;
import com.norvatec.college.ui.courses.pptplay.PPTPlayNoStartFragment;
import com.norvatec.college.ui.courses.pptplay.PPTPlayPresenter;
import com.norvatec.college.ui.courses.pptplay.PPTViewPageAdapter;
import com.norvatec.college.ui.courses.questions.CourseQuestionsActivity;
import com.norvatec.college.utils.voice.SuMediaPlayer;
import com.norvatec.college.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

/**
 * The PPT pane of the course room, entered from the course detail: replay in step with the
 * recorded audio, the countdown to a live class, the live class by the clock, full screen and the
 * quiz button.
 */
public class PPTPlayTest extends AppTestCase {

    /**
     * Account signed in by every test here and in VideoPlayTest.
     */
    static final String STUDENT = "13800000003";
    /**
     * Lesson audio path on the host server. The duration helper and the recordUrl written by
     * livePPTCourse both join it to baseUrl, so the retriever's metadata key matches the URL the
     * room plays.
     */
    static final String LESSON = "/files/audio/lesson.m4a";

    /**
     * Course 101 opens on the replay pane. Its timeline has reached 1002 by 5 s and 1003 by 9 s. A
     * seek to 25 of 100 on the 12 s lesson gives 3000 ms: the clock reads 00:03 and the slide is
     * back to 1001. The arrows then page by hand, and running past the end shows the finish
     * layout. Replay starts the timeline over.
     */
    @Test
    public void replayTurnsSlidesAtTheActionTimesSeeksStepsAndEnds() throws Exception {
        Host.signIn(STUDENT);
        // Registered before the room opens, so the lesson length is 12 s; the seek percentages and
        // the end time below are worked from that length.
        duration(LESSON, 12000);
        LiveRoomPPTActivity room = openRoom(101L, R.id.start_btn).get();
        assertTrue(pane(room) instanceof PPTPlayEndFragment);
        View pane = pane(room).getView();
        View controller = pane.findViewById(R.id.ppt_player_controller);
        assertEquals(1001L, slide(pane));

        // The click helper settles the host after the press, so the timeline starts before the
        // clock is advanced.
        click(controller, R.id.play_btn);
        Host.advance(5000);
        assertEquals(1002L, slide(pane));
        Host.advance(4000);
        assertEquals(1003L, slide(pane));

        SeekBar seekBar = controller.findViewById(R.id.voice_seekBar);
        // The seek follows the listener calls of a drag, in its order: start tracking, set the
        // progress, stop tracking.
        seekBar.onStartTrackingTouch(seekBar);
        seekBar.setProgress(25);
        seekBar.onStopTrackingTouch(seekBar);
        Host.settle();
        assertEquals(1001L, slide(pane));
        assertEquals("00:03", text(controller, R.id.progress_time_text_view));

        // Paging by hand leaves the slide the audio is on, and the backToPPT view is then expected
        // to show; the left arrow returns to 1001.
        click(controller, R.id.ppt_right_btn);
        assertEquals(1002L, slide(pane));
        assertTrue(pane.findViewById(R.id.backToPPT).isShown());
        click(controller, R.id.ppt_left_btn);
        assertEquals(1001L, slide(pane));

        // From 00:03, ten more seconds reach 13 s, past the 12 s lesson. The message argument
        // prints the controller's texts if the finish layout is not shown.
        Host.advance(10000);
        assertTrue(Host.texts(controller), controller.findViewById(R.id.finish_layout).isShown());
        assertTrue(Host.texts(controller).contains("播放结束"));
        assertEquals(1001L, slide(pane));
        // Replay restarts from 00:00, so 5 s later the slide is again 1002, as in the first run.
        click(controller, R.id.replay_btn);
        Host.advance(5000);
        assertEquals(1002L, slide(pane));
    }

    /**
     * The trial entered through buy_btn on course 105 reaches a video slide by 9 s. The video
     * layout then replaces the PPT layout, and the clip is 4 s long. After a further 4.5 s the PPT
     * layout is back on 1052. The clock is matched as 00:08 or 00:09, so the check does not depend
     * on the exact millisecond of the handover.
     */
    @Test
    public void trialReplayHandsAVideoSlideToTheVideoPlayerAndComesBack() throws Exception {
        Host.signIn(STUDENT);
        duration(LESSON, 12000);
        // The video slide's clip gets its own 4 s length, so its end falls inside the 4.5 s
        // advance below.
        duration(VideoPlayTest.INTRO, 4000);
        View pane = pane(openRoom(105L, R.id.buy_btn).get()).getView();
        assertTrue(pane.findViewById(R.id.ppt_player_pager).isShown());

        click(pane.findViewById(R.id.ppt_player_controller), R.id.play_btn);
        Host.advance(9000);
        assertTrue(pane.findViewById(R.id.video_player_layout).isShown());
        assertFalse(pane.findViewById(R.id.ppt_player_layout).isShown());
        Host.advance(4500);
        assertFalse(pane.findViewById(R.id.video_player_layout).isShown());
        assertTrue(pane.findViewById(R.id.ppt_player_layout).isShown());
        assertEquals(1052L, slide(pane));
        assertTrue(text(pane, R.id.progress_time_text_view), text(pane, R.id.progress_time_text_view).matches("00:0[89]"));
    }

    /**
     * Course 9101 starts ten minutes ahead with status 0, so the room opens on the countdown pane.
     * That pane shows the start time formatted by CommonUtils.getPPTStartTime and keeps the pager
     * hidden. At the start time the live pane takes over on slide 9102 (00:00) and moves to 9103
     * after 3 s. At 13 s, past the 12 s recordDuration, it shows the ended tip and the finish
     * layout.
     */
    @Test
    public void countdownSwitchesToTheLiveClassAtTheStartTimeWhichPlaysToItsEnd() throws Exception {
        Host.signIn(STUDENT);
        duration(LESSON, 12000);
        long start = System.currentTimeMillis() + 600000;
        livePPTCourse(9101, start, 0, 12000);
        LiveRoomPPTActivity room = openRoom(9101L, R.id.start_btn).get();
        assertTrue(pane(room) instanceof PPTPlayNoStartFragment);
        View pane = pane(room).getView();
        assertTrue(Host.texts(pane).contains(CommonUtils.getPPTStartTime(new Date(start))));
        assertFalse(pane.findViewById(R.id.ppt_player_pager).isShown());

        // The pane counted down from the wall clock while it loaded; the host's clock now runs up
        // to a second before the start, then on in half seconds until the class begins.
        Host.advance(start - System.currentTimeMillis() - 1000);
        // Still a second short of the start, so the countdown view must remain.
        assertTrue(pane.findViewById(R.id.course_no_start_and_no_ppt_view).isShown());
        // At most 60 steps of 500 ms, 30 s in all, ending as soon as the pager shows, so the test
        // does not depend on the tick at which the pane switches.
        for (int i = 0; i < 60 && !pane.findViewById(R.id.ppt_player_pager).isShown(); i++) {
            Host.advance(500);
        }
        assertFalse(pane.findViewById(R.id.course_no_start_and_no_ppt_view).isShown());
        assertTrue(pane.findViewById(R.id.living_player_controller).isShown());
        // At the switch the live timeline stands at 00:00, which the seeded actions give to id+1.
        assertEquals(9102L, slide(pane));
        Host.advance(3000);
        assertEquals(9103L, slide(pane));
        // 3 s plus 10 s is 13 s past the start, beyond the 12 s recordDuration.
        Host.advance(10000);
        assertEquals("直播已结束", text(pane, R.id.status_living_tip));
        assertTrue(pane.findViewById(R.id.finish_layout).isShown());
    }

    @Test
    public void liveClassShowsItsTimeAndTheLiveSlideAndAnEndedOneShowsTheEnd() throws Exception {
        Host.signIn(STUDENT);
        // The class streams for an hour; the host knows no length for the stream.
        long start = System.currentTimeMillis() - 3000;
        livePPTCourse(9201, start, 1, 3600000);
        LiveRoomPPTActivity room = openRoom(9201L, R.id.start_btn).get();
        assertTrue(pane(room) instanceof PPTPlayNoStartFragment);
        View pane = pane(room).getView();
        Host.advance(300);
        long seconds = (System.currentTimeMillis() - start) / 1000;
        String label = text(pane, R.id.status_living_tip);
        assertTrue(label, label.matches("直播中 \\d\\d:\\d\\d"));
        // The tip reads "直播中 mm:ss": the four leading characters are skipped, minutes are at
        // indexes 4 to 6, and seconds run from index 7. For example "直播中 00:03" gives 0 × 60 + 3 =
        // 3. The value must lie between the 3 s already elapsed and the seconds measured after the
        // 300 ms advance.
        long shown = Long.parseLong(label.substring(4, 6)) * 60 + Long.parseLong(label.substring(7));
        assertTrue(label, shown >= 3 && shown <= seconds);
        // 3 s into the class is past the 00:02 action, so the slide shown is id+2.
        assertEquals(9203L, slide(pane));
        room.finish();

        // A start two hours back with endTime one hour after it means the class ended an hour ago,
        // so this room opens in the ended state.
        livePPTCourse(9301, System.currentTimeMillis() - 7200000, 1, 3600000);
        pane = pane(openRoom(9301L, R.id.start_btn).get()).getView();
        assertEquals("直播已结束", text(pane, R.id.status_living_tip));
        assertTrue(pane.findViewById(R.id.finish_layout).isShown());
    }

    @Test
    public void fullScreenButtonTurnsThePaneLandscapeAndBack() throws Exception {
        Host.signIn(STUDENT);
        duration(LESSON, 12000);
        ActivityController<LiveRoomPPTActivity> controller = openRoom(101L, R.id.start_btn);
        LiveRoomPPTActivity room = controller.get();
        View player = pane(room).getView().findViewById(R.id.ppt_player_controller);

        click(player, R.id.full_screen_btn);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.getRequestedOrientation());
        // Requesting an orientation does not reconfigure a Robolectric activity, so the test
        // switches the qualifiers and replays the configuration change itself before checking the
        // toolbar and icon.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        Host.settle();
        assertFalse(room.findViewById(R.id.toolbar).isShown());
        assertEquals(R.drawable.img_course_live_ppt_full_screen_exit, drawableOf(player, R.id.full_screen_btn));

        click(player, R.id.full_screen_btn);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        Host.settle();
        assertTrue(room.findViewById(R.id.toolbar).isShown());
        assertEquals(R.drawable.img_course_live_ppt_full_screen, drawableOf(player, R.id.full_screen_btn));
    }

    @Test
    public void questionButtonOpensTheQuizWithTheCourseQuestions() throws Exception {
        Host.signIn(STUDENT);
        duration(LESSON, 12000);
        LiveRoomPPTActivity room = openRoom(101L, R.id.start_btn).get();
        View player = pane(room).getView().findViewById(R.id.ppt_player_controller);
        // Clears intents queued earlier, so the next read returns the one the question button
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        click(player, R.id.question_start_btn);
        Intent quiz = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseQuestionsActivity.class.getName(), quiz.getComponent().getClassName());
        // The title and the three questions come from the data seeded for course 101.
        assertEquals("分数的意义（PPT回放）", quiz.getStringExtra("courseTitle"));
        @SuppressWarnings("unchecked")
        List<CourseQuestion> questions = (List<CourseQuestion>) quiz.getSerializableExtra("COURSE_QUESTIONS");
        assertEquals(3, questions.size());
    }

    @Test
    public void countdownLeftAndReturnedToStillSwitchesToTheLiveClassAtTheStartTime() throws Exception {
        Host.signIn(STUDENT);
        duration(LESSON, 12000);
        long start = System.currentTimeMillis() + 600000;
        livePPTCourse(9401, start, 0, 12000);
        ActivityController<LiveRoomPPTActivity> controller = openRoom(9401L, R.id.start_btn);
        View pane = pane(controller.get()).getView();
        assertTrue(pane.findViewById(R.id.course_no_start_and_no_ppt_view).isShown());

        // A pause and resume cycle between load and start time must not stop the countdown from
        // switching to the live pane on 9402.
        controller.pause().resume();
        Host.settle();
        Host.advance(start - System.currentTimeMillis() - 1000);
        for (int i = 0; i < 60 && !pane.findViewById(R.id.ppt_player_pager).isShown(); i++) {
            Host.advance(500);
        }
        assertFalse(pane.findViewById(R.id.course_no_start_and_no_ppt_view).isShown());
        assertTrue(pane.findViewById(R.id.living_player_controller).isShown());
        assertEquals(9402L, slide(pane));
    }

    @Test
    public void countdownOfAClassNotYetRecordedOpensTheLivePaneAtTheStartTime() throws Exception {
        Host.signIn(STUDENT);
        long start = System.currentTimeMillis() + 600000;
        livePPTCourse(9501, start, 0, 12000);
        // Not recorded yet: the room loads no live record and no slides.
        Host.server().put("squirrelCourse", Host.row("squirrelCourse", 9501).fluentPut("recordStatus", 0));
        LiveRoomPPTActivity room = openRoom(9501L, R.id.start_btn).get();
        assertTrue(pane(room) instanceof PPTPlayNoStartFragment);
        View pane = pane(room).getView();
        assertTrue(pane.findViewById(R.id.course_no_start_and_no_ppt_view).isShown());

        Host.advance(start - System.currentTimeMillis() - 1000);
        for (int i = 0; i < 60 && !pane.findViewById(R.id.ppt_player_pager).isShown(); i++) {
            Host.advance(500);
        }
        assertFalse(pane.findViewById(R.id.course_no_start_and_no_ppt_view).isShown());
        assertTrue(pane.findViewById(R.id.living_player_controller).isShown());
    }

    @Test
    public void replaySeeksPastAVideoThatOpensTheCourseAndKeepsItsSlide() throws Exception {
        Host.signIn(STUDENT);
        duration(LESSON, 12000);
        // Slide 9602 carries the video 9600, whose action comes first; slide 9603 follows at 00:02.
        long id = 9601;
        String base = Host.server().baseUrl();
        // Status 2 and a start a day back give a class the room opens on the replay pane.
        livePPTCourse(id, System.currentTimeMillis() - 86400000, 2, 12000);
        // Put again under the same id after livePPTCourse, with an action map whose first entry is
        // the video 9600 rather than slide 9602.
        Host.server().put("squirrelCourseLive", new JSONObject().fluentPut("id", id).fluentPut("squirrelCourseId", id)
                .fluentPut("recordUrl", base + LESSON).fluentPut("isMp4Ready", false)
                .fluentPut("squirrelCoursewareAction", "{\"9600\":[\"00:00\"],\"9603\":[\"00:02\"]}"));
        // Type 1 with a videoUrl and videoLength seeds a video courseware; livePPTCourse seeds
        // slides as type 0 with an imageUrl.
        Host.server().put("squirrelCourseware", new JSONObject().fluentPut("id", 9600).fluentPut("squirrelCourseId", id)
                .fluentPut("type", 1).fluentPut("position", 1).fluentPut("videoUrl", base + VideoPlayTest.INTRO)
                .fluentPut("videoLength", 4000).fluentPut("videoSize", 21));
        Fragment end = pane(openRoom(id, R.id.start_btn).get());
        assertTrue(end instanceof PPTPlayEndFragment);
        View pane = end.getView();
        assertEquals(9602L, slide(pane));

        SeekBar seekBar = pane.findViewById(R.id.ppt_player_controller).findViewById(R.id.voice_seekBar);
        seekBar.onStartTrackingTouch(seekBar);
        // 10 of 100 on the 12 s lesson is 1200 ms, shown as 00:01. That is still before 9603's
        // 00:02 action, and the slide is expected to stay 9602.
        seekBar.setProgress(10);
        seekBar.onStopTrackingTouch(seekBar);
        Host.settle();
        assertEquals("00:01", text(pane, R.id.progress_time_text_view));
        assertEquals(9602L, slide(pane));
    }

    @Test
    public void aReplayPaneWhoseViewIsRebuiltReleasesItsEarlierPlayer() throws Exception {
        Host.signIn(STUDENT);
        duration(LESSON, 12000);
        LiveRoomPPTActivity room = openRoom(101L, R.id.start_btn).get();
        Fragment end = pane(room);
        // The player and presenter are private, so the reflection helper reads them.
        SuMediaPlayer first = (SuMediaPlayer) field(end, "mPPTMediaPlayer");
        PPTPlayData data = ((PPTPlayPresenter) field(end, "mPPTPlayPresenter")).getPlayData();
        // The played URL is resolved through App.getCacheOrPlayUrl from the play URL in the
        // presenter's data, so it is checked in the same form hasPlayed was given.
        String url = App.getCacheOrPlayUrl(101L, data.courseLive.getPlayUrl());
        assertTrue(first.hasPlayed(url));

        // Detach then attach with commitNow runs at once. They rebuild the fragment's view while
        // keeping the same fragment object, so the field below is read from the same instance.
        room.getSupportFragmentManager().beginTransaction().detach(end).commitNow();
        room.getSupportFragmentManager().beginTransaction().attach(end).commitNow();
        Host.settle();
        assertTrue(field(end, "mPPTMediaPlayer") != first);
        assertFalse(first.hasPlayed(url));
    }

    /** Tells the host's media retriever how long the served file at this path plays. */
    static void duration(String path, long millis) throws Exception {
        // Keys the shadow retriever by a DataSource built from the full URL with null headers. The
        // key must equal the URL the player opens, which is why it joins baseUrl and the same
        // path.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(Host.server().baseUrl() + path, null),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
    }

    /** A PPT course with a recorded lesson (slides id+1 at 00:00, id+2 at 00:02), the student in it. */
    private static void livePPTCourse(long id, long start, int status, long length) throws Exception {
        String base = Host.server().baseUrl();
        // endTime is always start plus one hour, whatever length is passed; length goes only into
        // recordDuration. squirrelCourseLiveId reuses id, pointing at the live row below, and
        // addTime is a day before start.
        Host.server().put("squirrelCourse", new JSONObject()
                .fluentPut("id", id).fluentPut("name", "直播课" + id).fluentPut("isOnline", true)
                .fluentPut("price", 1).fluentPut("startTime", start).fluentPut("endTime", start + 3600000)
                .fluentPut("instructorId", 1).fluentPut("status", status).fluentPut("squirrelCourseLiveId", id)
                .fluentPut("squirrelCourseType", 1).fluentPut("recordStatus", 3).fluentPut("recordDuration", length)
                .fluentPut("payedCnt", 1).fluentPut("talkStatus", 0).fluentPut("addTime", start - 86400000));
        // The action map is keyed by courseware id with lists of mm:ss times. For id 9101 it reads
        // {"9102":["00:00"],"9103":["00:02"]}.
        Host.server().put("squirrelCourseLive", new JSONObject().fluentPut("id", id).fluentPut("squirrelCourseId", id)
                .fluentPut("recordUrl", base + LESSON).fluentPut("isMp4Ready", false)
                .fluentPut("squirrelCoursewareAction", "{\"" + (id + 1) + "\":[\"00:00\"],\"" + (id + 2) + "\":[\"00:02\"]}"));
        // Two image slides, type 0, with ids id+1 and id+2 at positions 1 and 2.
        for (int i = 1; i <= 2; i++) {
            Host.server().put("squirrelCourseware", new JSONObject().fluentPut("id", id + i).fluentPut("squirrelCourseId", id)
                    .fluentPut("type", 0).fluentPut("position", i).fluentPut("imageUrl", base + "/files/img/slide" + i + ".png"));
        }
        // Maps member 3 with role 2 to the course; this row also reuses the course id as its own
        // id.
        Host.server().put("squirrelCourseMemberMapping", new JSONObject().fluentPut("id", id)
                .fluentPut("squirrelCourseId", id).fluentPut("squirrelMemberId", 3).fluentPut("role", 2));
    }

    /** Opens the course detail and enters the room with its start or trial button, as a user does. */
    private static ActivityController<LiveRoomPPTActivity> openRoom(long courseId, int button) throws Exception {
        // Enters the room through the intent the detail screen actually started, so the room gets
        // whatever extras that screen puts. If the button starts nothing, next is null and
        // building the room fails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
                .putExtra(CourseDetailActivity.KEY_COURSE_ID, courseId);
        CourseDetailActivity detail = Host.start(intent);
        click(detail.getWindow().getDecorView(), button);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<LiveRoomPPTActivity> controller =
                Robolectric.buildActivity(LiveRoomPPTActivity.class, next).setup();
        Host.settle();
        return controller;
    }

    private static Fragment pane(LiveRoomPPTActivity room) {
        // The pane's class tells which mode the room chose: PPTPlayEndFragment for replay,
        // PPTPlayNoStartFragment for a class not yet over.
        return room.getSupportFragmentManager().findFragmentById(R.id.ppt_fragment);
    }

    /** The courseware id of the slide the pager shows. */
    private static long slide(View pane) {
        ViewPager pager = pane.findViewById(R.id.ppt_player_pager);
        // Reads the adapter's item at the pager's current page and returns its id, so tests
        // compare courseware ids rather than page indexes.
        return ((PPTViewPageAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getId();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // would throw NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void click(View root, int id) {
        // Host.settle follows every press, so the callers' asserts see what the click set off.
        root.findViewById(id).performClick();
        Host.settle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int drawableOf(View root, int id) {
        // Uses the Robolectric shadow to tell which resource the button's drawable was created
        // from, so the full-screen icon is compared by resource id.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }


    /**
     * The trial is 12 s long, and this test seeks it back to 00:00 after 6 s. The assertions then
     * expect its end to follow the audio position rather than the time since the tap: no finish
     * layout, and slide 1052.
     */
    @Test
    public void aTrialSoughtBackPlaysOnPastTheTimeItsFirstRunWouldHaveEnded() throws Exception {
        Host.signIn(STUDENT);
        duration(LESSON, 12000);
        duration(VideoPlayTest.INTRO, 4000);
        View pane = pane(openRoom(105L, R.id.buy_btn).get()).getView();
        View controller = pane.findViewById(R.id.ppt_player_controller);

        click(controller, R.id.play_btn);
        Host.advance(6000);
        SeekBar seekBar = controller.findViewById(R.id.voice_seekBar);
        seekBar.onStartTrackingTouch(seekBar);
        // Progress 0 puts the audio back at 00:00.
        seekBar.setProgress(0);
        seekBar.onStopTrackingTouch(seekBar);
        Host.settle();
        // 13 s after the tap, 7 s into the audio: the trial (12 s) has 5 s left.
        Host.advance(7000);
        assertFalse(Host.texts(controller), controller.findViewById(R.id.finish_layout).isShown());
        assertEquals(1052L, slide(pane));
    }
}
