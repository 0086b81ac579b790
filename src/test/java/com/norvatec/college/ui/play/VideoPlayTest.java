/*
 * Drives the app's video players under Robolectric: a series intro video over its cover, a chat
 * video handed to VideoPlayActivity, and a URL with no file behind it. It borrows PPTPlayTest's
 * STUDENT and its duration, click and text helpers. INTRO is registered through duration as a 4 s
 * clip, and Host.advance moves the clock while the progress labels are read.
 */
package com.norvatec.college.ui.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvatec.college.AppTestCase;
import com.norvatec.college.Host;
import com.norvatec.college.R;
import com.norvatec.college.ui.VideoPlayActivity;
import com.norvatec.college.ui.chat.mixed.LiveRoomMixedActivity;
import com.norvatec.college.ui.courses.series.CourseSeriesActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import java.util.UUID;

/**
 * Videos: the series intro video over its cover, and a chat video in the full-screen player.
 */
public class VideoPlayTest extends AppTestCase {

    /**
     * Intro clip path on the host server, also used by PPTPlayTest for the trial's video slide.
     */
    static final String INTRO = "/files/video/intro.mp4";

    /**
     * Package 201's play button hides the cover and shows the player. After 2.5 s the progress
     * shows 00:02 and the total shows /00:04. Package 202 keeps its cover with no play button and
     * no player.
     */
    @Test
    public void seriesIntroVideoPlaysOverItsCoverAndAMissingUrlLeavesTheCover() throws Exception {
        Host.signIn(PPTPlayTest.STUDENT);
        PPTPlayTest.duration(INTRO, 4000);
        View video = introVideo(201);
        assertTrue(video.findViewById(R.id.head_image_view).isShown());

        PPTPlayTest.click(video, R.id.video_play_btn);
        assertFalse(video.findViewById(R.id.head_image_view).isShown());
        assertTrue(video.findViewById(R.id.player_view).isShown());
        Host.advance(2500);
        assertEquals("00:02", PPTPlayTest.text(video, R.id.progress_time_text_view));
        assertEquals("/00:04", PPTPlayTest.text(video, R.id.all_time_text_view));

        View noVideo = introVideo(202);
        assertTrue(noVideo.findViewById(R.id.head_image_view).isShown());
        assertFalse(noVideo.findViewById(R.id.video_play_btn).isShown());
        assertFalse(noVideo.findViewById(R.id.player_view).isShown());
    }

    @Test
    public void chatVideoPlaysInTheVideoScreenAndClosesAtTheEnd() throws Exception {
        Host.signIn(PPTPlayTest.STUDENT);
        PPTPlayTest.duration(INTRO, 4000);
        LiveRoomMixedActivity room = Host.start(new Intent(RuntimeEnvironment.getApplication(), LiveRoomMixedActivity.class)
                .putExtra(LiveRoomMixedActivity.KEY_COURSE_ID, 103L));
        RecyclerView list = room.findViewById(R.id.chat_recycler_view);
        View play = null;
        // Scans positions until a child holds a video play button. Each position is scrolled to,
        // then measured and laid out at 480×800 by hand so its children exist. If no item has one,
        // play stays null and performClick throws.
        for (int i = 0; i < list.getAdapter().getItemCount() && play == null; i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            for (int c = 0; c < list.getChildCount() && play == null; c++) {
                play = list.getChildAt(c).findViewById(R.id.video_play_btn);
            }
        }
        play.performClick();
        Host.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        VideoPlayActivity player = Host.start(next);

        // 2.5 s shows 00:02; 2 s more makes 4.5 s, past the 4 s clip, so the player is expected to
        // be finishing.
        Host.advance(2500);
        assertEquals("00:02", PPTPlayTest.text(player.getWindow().getDecorView(), R.id.progress_time_text_view));
        Host.advance(2000);
        assertTrue(player.isFinishing());
    }

    /** The series screen's intro video pane for this package. */
    private static View introVideo(int packageId) throws Exception {
        // Opens the series screen for the package and returns the view of the fragment in
        // course_video_fragment.
        CourseSeriesActivity series = Host.start(new Intent(RuntimeEnvironment.getApplication(), CourseSeriesActivity.class)
                .putExtra("PACKAGE_ID", packageId).putExtra("IS_PACKAGE", true));
        return series.getSupportFragmentManager().findFragmentById(R.id.course_video_fragment).getView();
    }


    @Test
    public void aVideoThatCannotBeLoadedLeavesItsLoadingForThePlayButton() throws Exception {
        Host.signIn(PPTPlayTest.STUDENT);
        // A random file name leaves nothing on the server to load.
        String missing = Host.server().baseUrl() + "/files/video/" + UUID.randomUUID() + ".mp4";
        VideoPlayActivity player = Host.start(new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("URL", missing));
        View controller = player.findViewById(R.id.player_controller);
        View loading = controller.findViewById(R.id.loading_view);
        // Settles at most 20 times, stopping once the loading view leaves VISIBLE. It must then be
        // INVISIBLE rather than GONE, with the play button visible.
        for (int i = 0; i < 20 && loading.getVisibility() == View.VISIBLE; i++) {
            Host.settle();
        }
        assertEquals(View.INVISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, controller.findViewById(R.id.play_btn).getVisibility());
    }
}
