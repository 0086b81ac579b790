/*
 * Tests the course live room, reached from the course detail screen. signIn links the account and
 * then the IM helper. enter taps start or buy and returns the room that opens. Helpers read the
 * room's ChatAdapter data and scroll rows into view. Other members' messages and IM commands are
 * posted as JSON over HTTP to Constant.SERVER_URL, and what the server kept is read back through
 * Host.server().rows. Sent texts carry a random UUID so a test finds its own message among rows
 * left by earlier tests. waitFor settles the main looper until a condition holds, or fails the
 * test.
 */
package com.norvatec.college.ui.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvatec.college.AppTestCase;
import com.norvatec.college.Host;
import com.norvatec.college.R;
import com.norvatec.college.common.Constant;
import com.norvatec.college.common.IMHelper;
import com.norvatec.college.data.bean.IMMessage;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.source.local.IMMessageLocalDataSource;
import com.norvatec.college.ui.chat.mixed.LiveRoomMixedActivity;
import com.norvatec.college.ui.chat.ppt.LiveRoomPPTActivity;
import com.norvatec.college.ui.courses.detail.CourseDetailActivity;
import com.norvatec.college.ui.user.login.LoginActivity;
import com.norvatec.college.utils.voice.SensorMediaPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import com.norvatec.college.widget.SuTextView;

/**
 * A member in a course's live room, entered from the course detail's buttons: the synced history,
 * sending and receiving through the IM stand-in, the teacher's voice reply, image and video, voice
 * messages played in turn, the title menu, talk control and a sign-in on another device.
 */
public class LiveRoomChatTest extends AppTestCase {

    /**
     * The phone numbers sign in through Host; the tokens name the sender to /im/send and
     * /im/connect.
     */
    private static final String STUDENT = "13800000003";
    private static final String TEACHER_101 = "13800000001";
    private static final String STUDENT_TOKEN = "im-token-3-zhangsan";
    private static final String TEACHER_103_TOKEN = "im-token-2-lihua";
    private static final String TEACHER_101_TOKEN = "im-token-1-wangming";

    @Test
    public void membersSeeTheSyncedHistoryInBothRoomsAndANonMemberThePreview() throws Exception {
        signIn(STUDENT);
        Activity mixed = enter(103, R.id.start_btn);
        // Course 103 opens the mixed room and course 101 opens the PPT room, both through the
        // start button.
        assertTrue(mixed instanceof LiveRoomMixedActivity);
        assertTrue(Host.texts(mixed), Host.texts(mixed).contains("同学们好，今天我们学习通分和约分。"));
        // The sender names come from each message's course member, so the synced history must have
        // joined members to messages.
        assertEquals("张三", sender(message(mixed, "老师，异分母的分数怎么通分？")));
        assertEquals("周助教", sender(message(mixed, "课后练习请在本周内完成。")));

        Activity ppt = enter(101, R.id.start_btn);
        assertTrue(ppt instanceof LiveRoomPPTActivity);
        assertNotNull(adapter(ppt));
        // A member of course 101 gets no button for getting the course.
        assertEquals(View.GONE, ppt.findViewById(R.id.get_the_course_btn).getVisibility());

        Activity preview = enter(104, R.id.buy_btn);
        // Course 104 is entered through buy_btn: the preview shows the get-course button and one
        // seeded message, but not the later one checked below.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.get_the_course_btn).getVisibility());
        assertNotNull(message(preview, "欢迎来到免费阅读课。"));
        assertNull(message(preview, "读书要先读题目，再读全文。"));
    }

    @Test
    public void aSentTextIsShownSentAndKeptByTheServerAndAnEmptyOneSendsNothing() throws Exception {
        signIn(TEACHER_101);
        Activity room = enter(101, R.id.start_btn);
        // The UUID keeps this text unique, so message() finds this message and not one left by an
        // earlier test.
        String text = "请先预习第二页 " + UUID.randomUUID();
        EditText input = room.findViewById(R.id.message_edit_text);
        input.setText(text);
        Host.click(room.findViewById(R.id.send_msg_btn));

        // The message must show and reach success status before the server row is read.
        waitFor(() -> message(room, text) != null && message(room, text).getStatus() == IMMessage.Status.success);
        JSONObject row = serverRow(message(room, text).getMessageId());
        assertEquals(text, row.getString("content"));
        assertEquals("squirrel_member_1", row.getString("fromUsername"));
        assertEquals("squirrel_group_101", row.getString("toGroupname"));
        // A text message is stored with messageType 1, from the teacher's IM user to course 101's
        // group.
        assertEquals(1, row.getIntValue("messageType"));

        int rows = Host.server().rows("squirrelImMessage").size();
        int shown = adapter(room).getData().size();
        Host.click(room.findViewById(R.id.send_msg_btn));
        // The row count and shown count are taken first; a second tap on send, with nothing typed,
        // must add to neither.
        assertEquals(rows, Host.server().rows("squirrelImMessage").size());
        assertEquals(shown, adapter(room).getData().size());
    }

    @Test
    public void aMessageFromAnotherSenderAppearsInTheOpenRoom() throws Exception {
        signIn(STUDENT);
        Activity room = enter(103, R.id.start_btn);
        String text = "同学们请看黑板 " + UUID.randomUUID();
        imSend(TEACHER_103_TOKEN, 103, "text", new JSONObject().fluentPut("content", text), extra(null));

        waitFor(() -> message(room, text) != null);
        assertEquals("李华", sender(message(room, text)));
    }

    @Test
    public void theTeacherRecordsListensAndSendsAVoiceReplyToAQuestion() throws Exception {
        String question = "老师，这一页能再讲一遍吗？ " + UUID.randomUUID();
        // The question is sent before the teacher signs in, so it is already in the history when
        // the room loads.
        String questionId = imSend(STUDENT_TOKEN, 101, "text", new JSONObject().fluentPut("content", question), extra(null));
        signIn(TEACHER_101);
        Activity room = enter(101, R.id.start_btn);

        Host.click(row(room, message(room, question)).findViewById(R.id.content_text_view));
        // Tapping the question's content opens a popup whose reply button sets the reply target
        // above the input.
        Host.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.reply_btn));
        assertEquals("张三的提问：", ((TextView) room.findViewById(R.id.reply_user_nickname_text_view)).getText().toString());

        Host.click(room.findViewById(R.id.record_start_or_pause_btn));
        // Two taps start and then pause the recording.
        Host.click(room.findViewById(R.id.record_start_or_pause_btn));
        // Robolectric's recorder writes no file: the take is put where the recorder was told to write.
        File take = recordedFile(room);
        byte[] clip = "#!AMR\n voice clip".getBytes(StandardCharsets.UTF_8);
        Files.write(take.toPath(), clip);
        // The clip is registered with the shadow media player as lasting 1000 ms, so playback ends
        // on the clock.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Host.click(room.findViewById(R.id.recorded_status_pause_btn));
        assertTrue(room.findViewById(R.id.seek_bar).isEnabled());
        Host.advance(1100);
        // The seek bar is enabled while the take plays; 1100 ms passes the 1000 ms length, so
        // playback has ended and the bar is disabled.
        assertFalse(room.findViewById(R.id.seek_bar).isEnabled());

        Host.click(room.findViewById(R.id.record_send_btn));
        waitFor(() -> voiceReplyTo(room, question) != null && voiceReplyTo(room, question).getStatus() == IMMessage.Status.success);
        IMMessage voice = voiceReplyTo(room, question);
        Host.click(room.findViewById(R.id.record_to_keyboard_btn));
        // The input is switched back to the keyboard before the row is read; the voice row must
        // quote the question's text.
        assertEquals(question, ((TextView) row(room, voice).findViewById(R.id.reply_content_text_view)).getText().toString());
        JSONObject row = serverRow(voice.getMessageId());
        assertEquals(3, row.getIntValue("messageType"));
        // The server keeps a voice as messageType 3 with the clip bytes Base64 in content, and
        // links the reply by the question row's server id.
        assertArrayEquals(clip, android.util.Base64.decode(row.getString("content"), android.util.Base64.DEFAULT));
        assertEquals(serverRow(questionId).getLong("id"), row.getLong("replyImMessageId"));
    }

    @Test
    public void theTeacherSendsAVideoAndAnImageWhoseFailedUploadIsRetried() throws Exception {
        // Picking from storage needs READ_EXTERNAL_STORAGE, so it is granted before any pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        signIn(TEACHER_101);
        Activity room = enter(101, R.id.start_btn);

        byte[] video = ("video " + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8);
        pick(room, R.id.action_pick_video_btn, picked("clip.mp4", video));
        waitFor(() -> sent(room, 4) != null);
        // A video is stored as messageType 4, and its content is a URL that serves the same bytes.
        assertArrayEquals(video, get(serverRow(sent(room, 4).getMessageId()).getString("content")));

        // An empty file fails to upload; once it has its bytes, the retry sends it.
        File image = picked("photo.png", new byte[0]);
        pick(room, R.id.action_pick_photo_btn, image);
        // The empty image fails to upload and its message is kept with failed status.
        waitFor(() -> mine(room, 2) != null && mine(room, 2).getStatus() == IMMessage.Status.failed);
        IMMessage failed = mine(room, 2);
        byte[] png = ("png " + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8);
        // The bytes are written into the same file, so the retry uploads them.
        Files.write(image.toPath(), png);
        View retry = row(room, failed).findViewById(R.id.send_error_btn);
        assertEquals(View.VISIBLE, retry.getVisibility());
        Host.click(retry);
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv));
        // The retry reuses the failed IMMessage, so the same object must turn to success.
        waitFor(() -> failed.getStatus() == IMMessage.Status.success);
        JSONObject row = serverRow(failed.getMessageId());
        assertEquals(2, row.getIntValue("messageType"));
        assertArrayEquals(png, get(row.getString("content")));
    }

    @Test
    public void playingAVoiceMarksItReadAndGoesOnToTheNextVoice() throws Exception {
        // Every data source reports a length of 1000 ms, so each voice ends after about a second
        // of clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        signIn(STUDENT);
        Activity room = enter(103, R.id.start_btn);
        IMMessage first = byId(room, "seed-103-3");
        IMMessage next = byId(room, "seed-103-5");

        Host.click(row(room, first).findViewById(R.id.voice_play_or_pause_btn));
        waitFor(() -> row(room, first).findViewById(R.id.voice_seekBar).isEnabled());
        Host.advance(1100);
        // After 1100 ms the first voice has ended, and the next voice's seek bar enabling shows
        // playback moved on.
        waitFor(() -> row(room, next).findViewById(R.id.voice_seekBar).isEnabled());
        assertFalse(row(room, first).findViewById(R.id.voice_seekBar).isEnabled());
        // The local store must now hold the first voice as read.
        assertEquals(IMMessage.Status.read, new IMMessageLocalDataSource()
                .queryMessagesByIds(Collections.singleton("seed-103-3")).blockingFirst().get(0).getStatus().intValue());
    }

    @Test
    public void theTitleMenuFiltersTheTeacherAndGoesToBottomAndTop() throws Exception {
        signIn(STUDENT);
        Activity room = enter(103, R.id.start_btn);

        Host.click(room.findViewById(R.id.toolbar_title_text_view));
        Host.click(latestPopup().getContentView().findViewById(R.id.teacher_filter_switch_button));
        // The filtered list must not be empty, so the loop below checks at least one message;
        // every shown message must be from squirrel_member_2.
        assertFalse(adapter(room).getData().isEmpty());
        for (IMMessage message : adapter(room).getData()) {
            assertEquals("squirrel_member_2", message.getFromUsername());
        }

        RecyclerView list = room.findViewById(R.id.chat_recycler_view);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // The title popup is opened again before each action.
        Host.click(room.findViewById(R.id.toolbar_title_text_view));
        Host.click(latestPopup().getContentView().findViewById(R.id.go_bottom_btn));
        // go_bottom leaves the last item visible (count - 1), and go_top leaves item 0 first.
        assertEquals(adapter(room).getItemCount() - 1, layout.findLastVisibleItemPosition());
        Host.click(room.findViewById(R.id.toolbar_title_text_view));
        Host.click(latestPopup().getContentView().findViewById(R.id.go_top_btn));
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }

    @Test
    public void allowTalkOpensAStudentsInputAndForbidTalkClosesIt() throws Exception {
        signIn(STUDENT);
        Activity room = enter(103, R.id.start_btn);
        View input = room.findViewById(R.id.input_wrapper_view);
        // A student's input is hidden until the teacher allows talk.
        assertEquals(View.GONE, input.getVisibility());

        // A "cmd" extra turns the text "allowTalk" into a command: the input must show;
        // "forbidTalk" must hide it and show the closed view.
        imSend(TEACHER_103_TOKEN, 103, "text", new JSONObject().fluentPut("content", "allowTalk"), extra("cmd"));
        waitFor(() -> input.getVisibility() == View.VISIBLE);
        imSend(TEACHER_103_TOKEN, 103, "text", new JSONObject().fluentPut("content", "forbidTalk"), extra("cmd"));
        waitFor(() -> input.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, room.findViewById(R.id.input_close_wrapper_view).getVisibility());
    }

    @Test
    public void aTalkCommandToAnotherCoursesGroupLeavesTheRoomsInputAsItIs() throws Exception {
        signIn(STUDENT);
        Activity room = enter(103, R.id.start_btn);
        View input = room.findViewById(R.id.input_wrapper_view);
        // The allowTalk command goes to course 101's group while the room shows 103.
        imSend(TEACHER_101_TOKEN, 101, "text", new JSONObject().fluentPut("content", "allowTalk"), extra("cmd"));
        String text = "下一题 " + UUID.randomUUID();
        imSend(TEACHER_103_TOKEN, 103, "text", new JSONObject().fluentPut("content", text), extra(null));

        // The later message to 103 is what the test waits for; once it shows, the input must still
        // be hidden.
        waitFor(() -> message(room, text) != null);
        assertEquals(View.GONE, input.getVisibility());
    }

    @Test
    public void messagesWhoseExtraIsNotAJsonObjectAreDroppedAndTheNextOneStillShows() throws Exception {
        signIn(STUDENT);
        Activity room = enter(103, R.id.start_btn);
        String dropped = "附加不是对象 " + UUID.randomUUID();
        try {
            // One extra is a JSON array and one is the text "null"; neither is a JSON object, and
            // messages with either must not show.
            for (String extra : new String[] {"[\"msgId\"]", "null"}) {
                post("/im/send", new JSONObject().fluentPut("token", TEACHER_103_TOKEN).fluentPut("conversationType", "GROUP")
                        .fluentPut("targetId", "squirrel_group_103").fluentPut("objectName", "text")
                        .fluentPut("content", new JSONObject().fluentPut("content", dropped)).fluentPut("extra", extra));
            }
            String text = "下一题 " + UUID.randomUUID();
            imSend(TEACHER_103_TOKEN, 103, "text", new JSONObject().fluentPut("content", text), extra(null));

            // The next message with a proper extra must still show, so the bad ones did not stop
            // delivery.
            waitFor(() -> message(room, text) != null);
            assertNull(message(room, dropped));
        } finally {
            // The server keeps the two messages, which later histories would hold.
            Host.restartServer();
        }
    }

    @Test
    public void aSignInOnAnotherDeviceSendsTheMemberBackToSignIn() throws Exception {
        signIn(STUDENT);
        Activity room = enter(103, R.id.start_btn);
        String text = "连上了吗 " + UUID.randomUUID();
        imSend(TEACHER_103_TOKEN, 103, "text", new JSONObject().fluentPut("content", text), extra(null));
        // A received message shows the room's IM link is up before the second connect.
        waitFor(() -> message(room, text) != null);

        // A connect with the student's token, as from a second device, must raise the
        // signed-in-elsewhere dialog.
        post("/im/connect", new JSONObject().fluentPut("token", STUDENT_TOKEN));
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("此帐号在其他设备登录"));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv));
        // Confirming the dialog must start LoginActivity.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVoiceRecordedAfterTheReplyIsCancelledGoesOutAsAPlainMessage() throws Exception {
        String question = "老师，第三题怎么做？ " + UUID.randomUUID();
        imSend(STUDENT_TOKEN, 101, "text", new JSONObject().fluentPut("content", question), extra(null));
        signIn(TEACHER_101);
        Activity room = enter(101, R.id.start_btn);
        // The teacher's last voice is kept, so the wait below can tell a new voice from it by
        // reference.
        IMMessage before = mine(room, 3);

        Host.click(row(room, message(room, question)).findViewById(R.id.content_text_view));
        Host.click(latestPopup().getContentView().findViewById(R.id.reply_btn));
        Host.click(room.findViewById(R.id.record_cancel_btn));
        // Choosing cancel in the dialog after record_cancel drops the reply target, so its view is
        // hidden.
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_tv));
        assertEquals(View.GONE, room.findViewById(R.id.reply_wrapper_view).getVisibility());

        Host.click(room.findViewById(R.id.record_start_or_pause_btn));
        Host.click(room.findViewById(R.id.record_start_or_pause_btn));
        Files.write(recordedFile(room).toPath(), "#!AMR\n plain clip".getBytes(StandardCharsets.UTF_8));
        Host.click(room.findViewById(R.id.record_send_btn));

        // The new voice must differ from the earlier one and go out with no reply, both in the
        // room and on the server.
        waitFor(() -> sent(room, 3) != null && sent(room, 3) != before);
        IMMessage voice = sent(room, 3);
        assertNull(voice.getReplyImMessage());
        assertNull(serverRow(voice.getMessageId()).get("replyImMessageId"));
    }

    @Test
    public void aVoiceWhoseFileCannotBeDownloadedGoesBackToItsPlayButton() throws Exception {
        String id = "voice-" + UUID.randomUUID();
        // A voice row whose audio URL points at a random missing file.
        Host.server().put("squirrelImMessage", new JSONObject().fluentPut("messageId", id).fluentPut("type", 1)
                .fluentPut("messageType", 3).fluentPut("toGroupname", "squirrel_group_103")
                .fluentPut("fromUsername", "squirrel_member_2")
                .fluentPut("content", Host.server().baseUrl() + "/files/audio/" + UUID.randomUUID() + ".m4a")
                .fluentPut("audioLength", 3).fluentPut("preview", false)
                .fluentPut("addTime", serverRow("seed-103-7").getLongValue("addTime") + 60000));
        signIn(STUDENT);
        Activity room = enter(103, R.id.start_btn);
        IMMessage voice = byId(room, id);

        Host.click(row(room, voice).findViewById(R.id.voice_play_or_pause_btn));
        // Once loading ends, the play button must be back in view.
        waitFor(() -> row(room, voice).findViewById(R.id.voice_loading_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(room, voice).findViewById(R.id.voice_play_or_pause_btn).getVisibility());
    }

    @Test
    public void aVoiceStoppedNearTheEarOrPlayedToItsEndLeavesCallModeAndTheProximitySensor() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // The proximity sensor gets a maximum range of 5.
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(sensors).addSensor(proximity);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        signIn(STUDENT);
        Activity room = enter(103, R.id.start_btn);
        IMMessage first = byId(room, "seed-103-3");
        IMMessage next = byId(room, "seed-103-5");

        Host.click(row(room, first).findViewById(R.id.voice_play_or_pause_btn));
        waitFor(() -> row(room, first).findViewById(R.id.voice_seekBar).isEnabled());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(proximity).setValues(new float[] {0f}).build());
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        Host.click(row(room, first).findViewById(R.id.voice_play_or_pause_btn));
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());

        Host.click(row(room, next).findViewById(R.id.voice_play_or_pause_btn));
        waitFor(() -> row(room, next).findViewById(R.id.voice_seekBar).isEnabled());
        assertTrue(listensToProximity(sensors));
        Host.advance(1100);
        // While a voice plays a SensorMediaPlayer listens to proximity; 1100 ms passes the 1000 ms
        // length, so after the end it must have stopped listening.
        assertFalse(listensToProximity(sensors));
    }

    @Test
    public void aFailedFirstMessageInARoomWithoutTheTeacherCardShowsItsRetryButton() throws Exception {
        // Course 101's group as seeded: no messages, so the first one sent is row 0.
        Host.restartServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        signIn(TEACHER_101);
        Activity room = enter(101, R.id.start_btn);
        assertEquals(0, adapter(room).getItemCount());

        pick(room, R.id.action_pick_photo_btn, picked("empty.png", new byte[0]));
        waitFor(() -> mine(room, 2) != null && mine(room, 2).getStatus() == IMMessage.Status.failed);
        // The failed image must be item 0 and still show its retry button.
        assertEquals(0, adapter(room).getPosition(mine(room, 2)));
        assertEquals(View.VISIBLE, row(room, mine(room, 2)).findViewById(R.id.send_error_btn).getVisibility());
    }

    @Test
    public void theChatKeepsTheTeachersRecordingStateInItsSavedState() throws Exception {
        signIn(TEACHER_101);
        Activity room = enter(101, R.id.start_btn);
        Host.click(room.findViewById(R.id.input_to_voice_btn));
        Host.click(room.findViewById(R.id.record_start_or_pause_btn));

        Bundle saved = new Bundle();
        chat(room).onSaveInstanceState(saved);
        // The chat fragment stores its PageData under "PAGE_DATA", and a recording in progress
        // must be kept there.
        ChatFragment.PageData pageData = (ChatFragment.PageData) saved.getSerializable("PAGE_DATA");
        assertNotNull(pageData);
        assertTrue(pageData.isRecording);
    }

    /** The IM stand-in polls on its own thread; it stops here so it never outlives the test's files. */

    /** Signs in as the sign-in screen does: the account, then the IM link (BaseLoginPresenter). */
    private static User signIn(String phone) throws Exception {
        User user = Host.signIn(phone);
        // The IM link needs the signed-in user's id and IM username, so it is made after the
        // account sign-in.
        IMHelper.getInstance().login(user.getId(), user.getTIMUsername());
        Host.settle();
        return user;
    }

    /** Opens the course's detail, taps the button and returns the room it starts, loaded. */
    private static Activity enter(long courseId, int button) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
                .putExtra(CourseDetailActivity.KEY_COURSE_ID, courseId);
        Activity detail = Host.start(intent);
        Host.click(detail.findViewById(button));
        Activity room = Host.startNext();
        // Settling lets the room load its history before tests read it.
        Host.settle();
        return room;
    }

    private static ChatAdapter adapter(Activity room) {
        RecyclerView list = room.findViewById(R.id.chat_recycler_view);
        // Returns null when the room has no chat list.
        return list == null ? null : (ChatAdapter) list.getAdapter();
    }

    private static IMMessage message(Activity room, String content) {
        for (IMMessage message : adapter(room).getData()) {
            // The first message whose content equals the text wins; null when none does.
            if (content.equals(message.getContent())) {
                return message;
            }
        }
        return null;
    }

    private static IMMessage byId(Activity room, String messageId) {
        for (IMMessage message : adapter(room).getData()) {
            if (messageId.equals(message.getMessageId())) {
                return message;
            }
        }
        return null;
    }

    /** The last message of this type the signed-in member sent in the room. */
    private static IMMessage mine(Activity room, int messageType) {
        // Only squirrel_member_1's messages of that type match, and the loop keeps the last one in
        // list order; null when none matches.
        IMMessage found = null;
        for (IMMessage message : adapter(room).getData()) {
            if (message.getMessageType() == messageType && "squirrel_member_1".equals(message.getFromUsername())) {
                found = message;
            }
        }
        return found;
    }

    private static IMMessage sent(Activity room, int messageType) {
        IMMessage message = mine(room, messageType);
        // The same message, but only once its status is success.
        return message != null && message.getStatus() == IMMessage.Status.success ? message : null;
    }

    private static IMMessage voiceReplyTo(Activity room, String question) {
        for (IMMessage message : adapter(room).getData()) {
            // A voice (type 3) matches only if its reply target's content equals the question.
            if (message.getMessageType() == 3 && message.getReplyImMessage() != null
                    && question.equals(message.getReplyImMessage().getContent())) {
                return message;
            }
        }
        return null;
    }

    private static String sender(IMMessage message) {
        return message.getCourseMember().getSquirrelMember().getRealName();
    }

    /** The row of a message, scrolled into view. */
    private static View row(Activity room, IMMessage message) {
        RecyclerView list = room.findViewById(R.id.chat_recycler_view);
        int position = adapter(room).getPosition(message);
        // Scrolling and settling lay out the row, so findViewHolderForAdapterPosition has a holder
        // to return.
        list.scrollToPosition(position);
        Host.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the teacher's actions, taps the pick button and answers the picker with the file. */
    private static void pick(Activity room, int button, File file) {
        View actions = room.findViewById(R.id.actions_wrapper_view);
        // The actions panel is opened only when it is not already shown, since a second tap on
        // action_select_btn could close it.
        if (actions == null || !actions.isShown()) {
            Host.click(room.findViewById(R.id.action_select_btn));
        }
        Host.click(room.findViewById(button));
        Intent picker = shadowOf(room).getNextStartedActivityForResult().intent;
        // The picker intent the room started gets RESULT_OK with the file's URI, as a picker would
        // answer.
        shadowOf(room).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Host.settle();
    }

    private static File picked(String name, byte[] bytes) throws Exception {
        // A random prefix keeps each picked file apart under DCIM on external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + UUID.randomUUID() + "-" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Whether a voice player still listens to the proximity sensor. */
    private static boolean listensToProximity(SensorManager sensors) {
        for (SensorEventListener listener : shadowOf(sensors).getListeners()) {
            // The voice player is registered as the sensor listener, so its presence among the
            // listeners means proximity is still watched.
            if (listener instanceof SensorMediaPlayer) {
                return true;
            }
        }
        return false;
    }

    /** The room's chat fragment. */
    private static ChatFragment chat(Activity room) {
        ChatFragment chat = null;
        for (Fragment fragment : ((FragmentActivity) room).getSupportFragmentManager().getFragments()) {
            // The last ChatFragment among the activity's fragments is returned; null when there is
            // none.
            if (fragment instanceof ChatFragment) {
                chat = (ChatFragment) fragment;
            }
        }
        return chat;
    }

    /** Where the teacher's recorder was told to write its take. */
    private static File recordedFile(Activity room) throws Exception {
        Fragment chat = null;
        for (Fragment fragment : ((FragmentActivity) room).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChatFragment) {
                chat = fragment;
            }
        }
        // The recorder sits in private fields, ChatFragment.mTeacherInputView and then
        // TeacherInputView.mVoiceRecorder, reached by reflection; renaming either field breaks
        // this.
        Field input = ChatFragment.class.getDeclaredField("mTeacherInputView");
        input.setAccessible(true);
        Field recorder = TeacherInputView.class.getDeclaredField("mVoiceRecorder");
        recorder.setAccessible(true);
        return ((com.norvatec.college.utils.voice.VoiceRecorder) recorder.get(input.get(chat))).getVoiceFile();
    }

    /** Runs the main looper until the condition holds (the IM stand-in polls once a second). */
    private static void waitFor(BooleanSupplier condition) {
        // At most 40 settles, then the condition is asserted, so a condition that never holds
        // fails the test here.
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            Host.settle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String extra(String type) {
        // Each extra gets a new random msgId; type is added only when given, as "cmd" for talk
        // commands.
        JSONObject extra = new JSONObject().fluentPut("msgId", UUID.randomUUID().toString());
        if (type != null) {
            extra.put("type", type);
        }
        return extra.toJSONString();
    }

    /** Another member sends to the course's group through the IM service; returns the message id. */
    private static String imSend(String token, long courseId, String objectName, JSONObject content, String extra)
            throws Exception {
        JSONObject reply = post("/im/send", new JSONObject().fluentPut("token", token)
                .fluentPut("conversationType", "GROUP").fluentPut("targetId", "squirrel_group_" + courseId)
                .fluentPut("objectName", objectName).fluentPut("content", content).fluentPut("extra", extra));
        assertEquals(200, reply.getIntValue("status"));
        // The message id is the msgId from the extra that was sent.
        return JSON.parseObject(extra).getString("msgId");
    }

    private static JSONObject serverRow(String messageId) throws Exception {
        for (JSONObject row : Host.server().rows("squirrelImMessage")) {
            if (messageId.equals(row.getString("messageId"))) {
                return row;
            }
        }
        // A missing row fails the test instead of returning null.
        throw new AssertionError("no squirrelImMessage " + messageId);
    }

    private static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Constant.SERVER_URL + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The JSON body is written as UTF-8, and the reply is parsed as one JSON object.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(read(connection), StandardCharsets.UTF_8));
    }

    /** The bytes the server serves at this URL (an uploaded file). */
    private static byte[] get(String url) throws Exception {
        // Every "-squirrel" is removed from the URL before the server is asked for the bytes.
        return read((HttpURLConnection) new URL(url.replace("-squirrel", "")).openConnection());
    }

    private static byte[] read(HttpURLConnection connection) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            // The 4096-byte buffer is copied until read returns -1.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toByteArray();
    }


    @Test
    public void anotherSuTextViewColoredOnTheSendButtonsShapeLeavesTheButtonsColor() throws Exception {
        signIn(TEACHER_101);
        Activity room = enter(101, R.id.start_btn);
        SuTextView send = room.findViewById(R.id.send_msg_btn);
        SuTextView other = new SuTextView(room);
        // The second view uses the same background resource as the send button and is recolored
        // red.
        other.setBackgroundResource(R.drawable.bg_live_room_button);
        other.setGradientDrawableColor(0xFFE53935);
        other.notifyChanged();
        assertEquals(0xFFE53935, ((GradientDrawable) other.getBackground()).getColor().getDefaultColor());
        // Drawables loaded from one resource can share state, so the send button must keep
        // colorAccent after the other view's change.
        assertEquals(ContextCompat.getColor(room, R.color.colorAccent),
                ((GradientDrawable) send.getBackground()).getColor().getDefaultColor());
    }
}
