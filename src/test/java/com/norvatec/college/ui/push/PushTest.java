/*
 * Sends push messages through Host.push for the user signed in as 13800000003 and checks which
 * screens the app starts; it also opens deep links on the splash screen. awaitStarted settles up
 * to 20 times until an activity is requested, asserts its class and starts it. nextIntent pops the
 * next started intent from the Robolectric application shadow, so each call consumes one.
 */
package com.norvatec.college.ui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norvatec.college.AppTestCase;
import com.norvatec.college.Host;
import com.norvatec.college.R;
import com.norvatec.college.common.SchemeHelper;
import com.norvatec.college.ui.chat.mixed.LiveRoomMixedActivity;
import com.norvatec.college.ui.chat.ppt.LiveRoomPPTActivity;
import com.norvatec.college.ui.courses.PushMessageDialog;
import com.norvatec.college.ui.main.MainActivity;
import com.norvatec.college.ui.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/**
 * Issue 14: push messages through the push stand-in and the app's receiver, and deep links into
 * the splash.
 */
public class PushTest extends AppTestCase {

    @Test
    public void aStartCoursePushShowsTheDialogWhoseConfirmOpensTheRoomAndCancelClears() throws Exception {
        Host.signIn("13800000003");
        // The extras JSON names the course and its type; type 0 here leads to the mixed room, type
        // 1 in the later pushes to the PPT room.
        Host.push("3", "课程开始", "通分与约分开始上课了", "{\"contentType\":\"startCourse\",\"squirrelCourseId\":\"103\",\"squirrelCourseType\":0}");
        PushMessageDialog dialog = awaitStarted(PushMessageDialog.class);
        assertTrue(Host.texts(dialog), Host.texts(dialog).contains("通分与约分开始上课了"));

        dialog.findViewById(R.id.dialog_confirm_btn).performClick();
        Host.settle();
        // Confirm finishes the dialog and starts the room for course 103.
        assertTrue(dialog.isFinishing());
        Intent room = nextIntent();
        assertEquals(LiveRoomMixedActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(103L, room.getLongExtra(LiveRoomPPTActivity.KEY_COURSE_ID, 0));

        Host.push("3", "课程开始", "数学课开始了", "{\"contentType\":\"startCourse\",\"squirrelCourseId\":\"101\",\"squirrelCourseType\":1}");
        dialog = awaitStarted(PushMessageDialog.class);
        dialog.findViewById(R.id.dialog_cancel_btn).performClick();
        Host.settle();
        assertTrue(dialog.isFinishing());
        // Cancel leaves no pending scheme data and starts nothing.
        assertNull(SchemeHelper.getSchemeData());
        assertNull(nextIntent());
    }

    @Test
    public void aClickedPushOpensHomeThenTheCoursesRoom() throws Exception {
        Host.signIn("13800000003");
        Host.push("3", "课程即将开始", "数学课十分钟后开始", "{\"contentType\":\"before10StartCourse\",\"squirrelCourseId\":\"101\",\"squirrelCourseType\":1}");
        // The dialog on arrival is cancelled, so only the click itself can name the room.
        awaitStarted(PushMessageDialog.class).findViewById(R.id.dialog_cancel_btn).performClick();
        Host.settle();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The push posted a notification, and clicking it means sending its content intent.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        notification.contentIntent.send();
        // The click opens home first, and the room's intent follows it in the started queue.
        MainActivity home = awaitStarted(MainActivity.class);
        assertTrue(Host.texts(home).length() > 0);
        Intent room = nextIntent();
        assertEquals(LiveRoomPPTActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(101L, room.getLongExtra(LiveRoomPPTActivity.KEY_COURSE_ID, 0));
    }

    @Test
    public void aCourseLinkSkipsTheSplashAndOpensTheRoomAfterHomeAndAnUnknownLinkIsIgnored() throws Exception {
        Host.signIn("13800000003");
        // The splash finishes at once instead of showing itself; then home starts, then the room
        // for course 101 named in the link.
        SplashActivity splash = Host.start(link("college://course_live?Long.id=101&mainTab=course"));
        assertTrue(splash.isFinishing());
        MainActivity home = Host.startNext();
        assertTrue(Host.texts(home).length() > 0);
        Intent room = nextIntent();
        assertEquals(LiveRoomPPTActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(101L, room.getLongExtra(LiveRoomPPTActivity.KEY_COURSE_ID, 0));

        // A link with an unknown host still passes through the splash to home but starts no room.
        splash = Host.start(link("college://nowhere?Long.id=101"));
        assertTrue(splash.isFinishing());
        Host.startNext();
        assertNull(nextIntent());
    }

    /**
     * A view intent for the URI, addressed explicitly to SplashActivity.
     */
    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
    }

    private static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets the push client poll until the app asks for an activity of this type, then starts it. */
    static <T extends Activity> T awaitStarted(Class<T> type) throws Exception {
        // Only the first requested intent is examined; a different class there fails the assertion
        // instead of being skipped.
        for (int i = 0; i < 20; i++) {
            Host.settle();
            Intent next = nextIntent();
            if (next != null) {
                assertEquals(type.getName(), next.getComponent().getClassName());
                return Host.start(next);
            }
        }
        throw new AssertionError("nothing started, waited for " + type.getSimpleName());
    }
}
