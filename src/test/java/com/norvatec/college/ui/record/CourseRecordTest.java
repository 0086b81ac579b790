/*
 * Drives recording a course over its slides as the instructor signed in as 13800000001. It covers
 * opening from the course detail, the one-time tip, recording, turning slides, pausing, stopping,
 * previewing, publishing with a retry, the volume bar, a full disk and a slide URL with an escaped
 * space. The @Before microphone feeds every AudioRecord read, and tests needing other audio
 * replace the source after it. saved() reads the recorder's temp.conf for course 102, holding
 * status, duration, slide actions and file name. reseedServer restarts the server after each test
 * because publishing changes it.
 */
package com.norvatec.college.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvatec.college.App;
import com.norvatec.college.AppTestCase;
import com.norvatec.college.Host;
import com.norvatec.college.R;
import com.norvatec.college.common.Constant;
import com.norvatec.college.ui.chat.ppt.LiveRoomPPTActivity;
import com.norvatec.college.ui.courses.detail.CourseDetailActivity;
import com.norvatec.college.ui.courses.record.CourseRecordActivity;
import com.norvatec.college.utils.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import android.widget.RatingBar;
import java.nio.file.Paths;
import android.support.v7.widget.RecyclerView;

/**
 * The instructor records a course over its slides from the course detail, and publishes it.
 */
public class CourseRecordTest extends AppTestCase {

    /** The microphone: a tone delivered at the recorder's pace (8000 Hz, stereo, 16 bit). */
    @Before
    public void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i < sizeInBytes; i++) {
                    // Each 4-byte frame gets one byte value, stepping by 8 from 0 to 120 and
                    // repeating every 64 bytes: bytes 0 to 3 are 0, 4 to 7 are 8, 60 to 63 are
                    // 120, and 64 starts again at 0.
                    audioData[offsetInBytes + i] = (byte) ((i / 4) % 16 * 8);
                }
                try {
                    // Sleeps for the buffer's playing time at 32000 bytes a second (8000 frames of
                    // 4 bytes): a 3200-byte read takes 100 ms.
                    Thread.sleep(sizeInBytes * 1000L / 32000);
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag set so the reading thread can see it was
                    // interrupted.
                    Thread.currentThread().interrupt();
                }
                // Reports the full requested size as read.
                return sizeInBytes;
            }
        });
    }

    @Test
    public void tipShowsOncePerCourseAndACourseWithoutSlidesCloses() throws Exception {
        Host.signIn("13800000001");
        CourseRecordActivity record = openRecording(102);
        DialogFragment tip = (DialogFragment) record.getSupportFragmentManager().findFragmentByTag("RecordTipDialog");
        // The tip is a dialog fragment found by its tag, and its text is read from its dialog's
        // window.
        assertTrue(Host.texts(tip.getDialog().getWindow().getDecorView()).contains("保持安静"));
        tip.dismiss();
        record.finish();
        Host.settle();

        record = openRecording(102);
        // A second opening of the same course shows no tip.
        assertNull(record.getSupportFragmentManager().findFragmentByTag("RecordTipDialog"));
        record.finish();
        Host.settle();

        // Course 106 has no slides, so a notice replaces the recorder, and its confirm finishes
        // the screen.
        record = openRecording(106);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(notice.getWindow().getDecorView()).contains("您暂未上传该课程的PPT"));
        notice.findViewById(R.id.dialog_confirm_tv).performClick();
        assertTrue(record.isFinishing());
    }

    @Test
    public void recordsTurnsSlidesPausesResumesAndStops() throws Exception {
        Host.signIn("13800000001");
        CourseRecordActivity record = openRecording(102);
        click(record, R.id.start_btn);
        assertTrue(record.findViewById(R.id.recording_tip).isShown());
        Host.advance(1000);
        click(record, R.id.ppt_right_btn);
        Host.advance(1000);
        click(record, R.id.start_or_pause_btn);
        // While paused, the tip shows the elapsed time as minutes and seconds, and the saved
        // status is PAUSE.
        assertTrue(text(record, R.id.to_stream_tip).matches("已暂停 \\d\\d:\\d\\d"));
        assertEquals("PAUSE", saved().getString("status"));

        record.onBackPressed();
        // Back during a recording is refused with a toast, and the screen stays open.
        assertEquals("请先结束录制。", ShadowToast.getTextOfLatestToast());
        assertFalse(record.isFinishing());

        click(record, R.id.start_or_pause_btn);
        assertEquals("暂停", text(record, R.id.start_or_pause_btn));
        Host.advance(1000);
        click(record, R.id.close_record_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv).performClick();
        Host.settle();
        // Once the stop is confirmed, the tip shows the total length and the button offers the
        // preview.
        assertTrue(text(record, R.id.to_stream_tip).startsWith("录音总长 "));
        assertEquals("预览", text(record, R.id.start_or_pause_btn));

        JSONObject saved = saved();
        assertEquals("STOP", saved.getString("status"));
        JSONObject actions = saved.getJSONObject("actions");
        // Actions are keyed by slide id: 1021 is shown at the start, and 1022 is turned to at a
        // time between the start and the end of the recording.
        assertEquals(2, actions.size());
        assertEquals("[\"00:00.00\"]", actions.getJSONArray("1021").toJSONString());
        long turned = DateUtils.MMss2millis(actions.getJSONArray("1022").getString(0));
        assertTrue(turned > 0 && turned < saved.getLongValue("duration"));
        try (RandomAccessFile wav = new RandomAccessFile(saved.getString("filename"), "r")) {
            byte[] head = new byte[4];
            wav.readFully(head);
            assertEquals("RIFF", new String(head, StandardCharsets.US_ASCII));
            // The file begins with the RIFF tag and is longer than the 44-byte WAV header, so
            // audio follows the header.
            assertTrue(wav.length() > 44);
        }
    }

    @Test
    public void previewPlaysTheRecordingWithTheLoggedSlideTimes() throws Exception {
        Host.signIn("13800000001");
        CourseRecordActivity record = openRecording(102);
        recordTwoSlides(record);
        click(record, R.id.start_or_pause_btn);
        LiveRoomPPTActivity room = Host.startNext();
        Fragment play = room.getSupportFragmentManager().findFragmentById(R.id.ppt_fragment);
        ViewPager slides = play.getView().findViewById(R.id.ppt_player_pager);
        // The preview starts on the first slide; after play and ten simulated seconds it has
        // turned to the second, which was logged about a second in.
        assertEquals(0, slides.getCurrentItem());
        play.getView().findViewById(R.id.ppt_player_controller).findViewById(R.id.play_btn).performClick();
        Host.advance(10000);
        assertEquals(1, slides.getCurrentItem());
    }

    @Test
    public void publishUploadsTheAudioAndTheDetailAndRoomFollow() throws Exception {
        Host.signIn("13800000001");
        CourseDetailActivity detail = Host.start(detailOf(102));
        CourseRecordActivity record = openRecording(detail);
        recordTwoSlides(record);
        click(record, R.id.send_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv).performClick();
        Host.settle();

        // A confirmed publish finishes the recorder and opens the room for course 102.
        assertTrue(record.isFinishing());
        LiveRoomPPTActivity room = Host.startNext();
        assertEquals(102L, room.getIntent().getLongExtra(LiveRoomPPTActivity.KEY_COURSE_ID, 0));
        assertPublished();

        // Once published, the detail's start button opens the room instead of the recorder.
        detail.findViewById(R.id.start_btn).performClick();
        Host.settle();
        assertEquals(LiveRoomPPTActivity.class.getName(), nextStarted());
    }

    @Test
    public void anUploadThatFailsOffersRetryAndTheRetryPublishes() throws Exception {
        Host.signIn("13800000001");
        CourseRecordActivity record = openRecording(Host.start(detailOf(102)));
        recordTwoSlides(record);
        // With the server stopped the upload fails, and the retry dialog keeps the recorder open.
        Host.server().stop();
        click(record, R.id.send_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv).performClick();
        Host.settle();
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(retry.getWindow().getDecorView()).contains("由于网络原因，上传中断。"));
        assertFalse(record.isFinishing());

        Host.server().start(port());
        retry.findViewById(R.id.dialog_confirm_tv).performClick();
        Host.settle();
        assertTrue(record.isFinishing());
        assertEquals(LiveRoomPPTActivity.class.getName(), nextStarted());
        assertPublished();
    }

    /** Course 102 on the server: recorded, its audio stored at its record URL, the slide actions kept. */
    private static void assertPublished() throws Exception {
        JSONObject course = Host.row("squirrelCourse", 102);
        assertEquals(3, course.getIntValue("recordStatus"));
        JSONObject actions = JSON.parseObject(course.getString("squirrelCoursewareAction"));
        assertEquals(actions.keySet().toString(), 2, actions.size());
        HttpURLConnection audio = (HttpURLConnection) new URL(course.getString("recordUrl")).openConnection();
        assertEquals(200, audio.getResponseCode());
        // The server serves as many bytes at recordUrl as the local recording file holds.
        assertEquals(new File(saved().getString("filename")).length(), audio.getContentLengthLong());
        audio.disconnect();
    }

    /** A publish changes the shared server; start it again from its seed. */
    @After
    public void reseedServer() throws Exception {
        Host.restartServer();
    }

    private static int port() {
        // Taken from the app's server URL, so the restarted server answers where the app connects.
        return Uri.parse(Constant.SERVER_URL).getPort();
    }

    private static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Records slide 1 for a moment and slide 2 for another, then stops. */
    private static void recordTwoSlides(CourseRecordActivity record) {
        click(record, R.id.start_btn);
        Host.advance(1000);
        click(record, R.id.ppt_right_btn);
        Host.advance(1000);
        click(record, R.id.close_record_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv).performClick();
        Host.settle();
    }

    /** What the recorder keeps of course 102's recording (status, duration, slide actions, file). */
    private static JSONObject saved() throws Exception {
        // Read fresh on each call, since the status in it changes between steps.
        File conf = new File(App.getRecordFolder(), "record_102/temp.conf");
        return JSON.parseObject(new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8));
    }

    private static void click(CourseRecordActivity record, int id) {
        // Settling after each click lets the screen's follow-up work run before the next check.
        record.findViewById(id).performClick();
        Host.settle();
    }

    private static String text(CourseRecordActivity record, int id) {
        return ((TextView) record.findViewById(id)).getText().toString();
    }

    private static Intent detailOf(long courseId) {
        return new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
                .putExtra(CourseDetailActivity.KEY_COURSE_ID, courseId);
    }

    private static CourseRecordActivity openRecording(long courseId) throws Exception {
        return openRecording(Host.start(detailOf(courseId)));
    }

    /** The instructor taps the course detail's start button ("录制课程"). */
    private static CourseRecordActivity openRecording(CourseDetailActivity detail) throws Exception {
        // For the instructor, the detail's start button opens the recorder, picked up with
        // startNext.
        detail.findViewById(R.id.start_btn).performClick();
        Host.settle();
        return Host.startNext();
    }


    @Test
    public void theVolumeBarFollowsTheMicrophonesLevel() throws Exception {
        // Every 16-bit sample is 0x0180 (384): its low byte has the top bit set.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                    audioData[offsetInBytes + i] = (byte) 0x80;
                    audioData[offsetInBytes + i + 1] = 0x01;
                }
                try {
                    Thread.sleep(sizeInBytes * 1000L / 32000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        Host.signIn("13800000001");
        CourseRecordActivity record = openRecording(102);
        click(record, R.id.start_btn);
        // One simulated second lets the bar take a level from the delivered buffers.
        Host.advance(1000);
        // 20 * log10(384 / 32768) + 55 = 16.4 of the bar's 0..60, on its 24 steps: 6.
        assertEquals(6, ((RatingBar) record.findViewById(R.id.ratingBar)).getProgress());
    }

    @Test
    public void aFullDiskPausesTheRecordingAndAConversionThatFailsCanBeStoppedAgain() throws Exception {
        // The microphone's first buffer comes late enough for the screen to show the recording first.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // The buffer is returned as is after 300 ms; only the delay matters here.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        Host.signIn("13800000001");
        CourseRecordActivity record = openRecording(102);
        // The recording's file is on a full disk: every write to it fails.
        File folder = new File(App.getRecordFolder(), "record_102");
        folder.mkdirs();
        // Writes to /dev/full fail with a no-space error, so linking the recorder's temp file
        // there makes every write fail; the folder has to exist before the link.
        Files.createSymbolicLink(new File(folder, "record_102.temp_").toPath(), Paths.get("/dev/full"));

        click(record, R.id.start_btn);
        // Polls up to 20 settles for the pause, since the write failure only surfaces after the
        // start's own settle.
        for (int i = 0; i < 20 && !text(record, R.id.to_stream_tip).startsWith("已暂停"); i++) {
            Host.settle();
        }
        assertTrue(text(record, R.id.to_stream_tip), text(record, R.id.to_stream_tip).startsWith("已暂停"));
        assertEquals("继续", text(record, R.id.start_or_pause_btn));
        assertEquals("PAUSE", saved().getString("status"));

        // Its conversion cannot write the header either; the recording is paused again, not left converting.
        click(record, R.id.close_record_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv).performClick();
        // The same wait, this time for the failed conversion to fall back to pause.
        for (int i = 0; i < 20 && !text(record, R.id.to_stream_tip).startsWith("已暂停"); i++) {
            Host.settle();
        }
        assertTrue(text(record, R.id.to_stream_tip), text(record, R.id.to_stream_tip).startsWith("已暂停"));
        assertEquals("PAUSE", saved().getString("status"));
    }


    @Test
    public void aSlideWhoseAddressHoldsAnEscapedSpaceStillShowsInThePreviewStrip() throws Exception {
        Host.signIn("13800000001");
        JSONObject slide = Host.row("squirrelCourseware", 1021);
        // Slide 1021 gets a URL with a %20 escape, and the server copy is updated before the
        // recorder loads the slides.
        slide.put("imageUrl", Host.server().baseUrl() + "/files/img/slide%204.png");
        Host.server().put("squirrelCourseware", slide);

        CourseRecordActivity record = openRecording(102);
        RecyclerView strip = record.findViewById(R.id.previewImageRecyclerView);
        // All three slides still appear in the strip.
        assertEquals(3, strip.getAdapter().getItemCount());
        // The row's page label is set after its picture is asked for.
        assertEquals("1/3", ((TextView) strip.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.ppt_preview_label)).getText().toString());
    }
}
