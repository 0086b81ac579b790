/*
 * Drives the image preview dialog end to end under Robolectric through the Host helpers. The first
 * test stores an image message on the server, signs in, opens the course room and taps the image.
 * The other two tests show the dialog directly over a login screen through its builder. The
 * private helpers find the visible pager page by matching each child's left edge to the pager's
 * scroll offset, map that page back to its child fragment's "URL" argument, fake a finger drag,
 * and download a server file so saved bytes can be compared.
 */
package com.norvatec.college.ui.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.norvatec.college.App;
import com.norvatec.college.AppTestCase;
import com.norvatec.college.Host;
import com.norvatec.college.R;
import com.norvatec.college.common.IMHelper;
import com.norvatec.college.data.bean.IMMessage;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.ui.chat.ChatAdapter;
import com.norvatec.college.ui.courses.detail.CourseDetailActivity;
import com.norvatec.college.ui.preview.ImagePreviewDialog;
import com.norvatec.college.ui.user.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Issue 14: a chat image opens the preview, which swipes, saves the shown image and closes on a tap.
 */
public class ImagePreviewTest extends AppTestCase {

    @Test
    public void aChatImageOpensThePreviewWhichSwipesSavesTheShownImageAndClosesOnATap() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only second is the message's content; first is reached by swiping back from it, so it
        // must sit just before second in the preview's list.
        String first = Host.server().baseUrl() + "/files/img/slide1.png";
        String second = Host.server().baseUrl() + "/files/img/slide2.png";
        // fluentPut returns the same object, so the chain builds one ordered message dated 47
        // minutes back (47 * 60000 ms).
        JSONObject image = new JSONObject(true).fluentPut("id", 2091).fluentPut("messageId", "i14-103-image")
                .fluentPut("type", 1).fluentPut("messageType", 2).fluentPut("toGroupname", "squirrel_group_103")
                .fluentPut("fromUsername", "squirrel_member_2").fluentPut("content", second)
                .fluentPut("addTime", System.currentTimeMillis() - 47 * 60_000L).fluentPut("preview", false);
        // Stored before sign-in so the room's message list already holds it when the chat loads.
        Host.server().put("squirrelImMessage", image);
        try {
            User user = Host.signIn("13800000003");
            // The IM login comes before the room opens, and settle lets it finish first.
            IMHelper.getInstance().login(user.getId(), user.getTIMUsername());
            Host.settle();
            Activity detail = Host.start(new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
                    .putExtra(CourseDetailActivity.KEY_COURSE_ID, 103L));
            Host.click(detail.findViewById(R.id.start_btn));
            FragmentActivity room = Host.startNext();
            Host.settle();

            Host.click(row(room, second).findViewById(R.id.content_image_view));
            DialogFragment preview = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("ImagePreviewDialog");
            assertTrue(preview instanceof ImagePreviewDialog);
            ViewPager pager = preview.getView().findViewById(R.id.photo_preview_viewpager);
            assertEquals(2, pager.getAdapter().getCount());
            // The preview opens on the tapped image, not on its list's first entry.
            assertEquals(second, shownUrl(preview, pager));

            swipeBack(pager);
            assertEquals(first, shownUrl(preview, pager));

            ShadowToast.reset();
            Host.click(preview.getView().findViewById(R.id.save_btn));
            assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
            // Only the page on screen at the tap is saved: its bytes match the server's
            // slide1.png, and nothing is written for slide2.png, the image the preview opened on.
            assertArrayEquals(bytes(first), Files.readAllBytes(new File(App.getImageFolder(), "slide1.png").toPath()));
            assertFalse(new File(App.getImageFolder(), "slide2.png").exists());

            // A tap on the shown page's image dismisses the dialog, so its tag no longer resolves.
            Host.click(shownPage(pager).findViewById(R.id.image_view));
            assertTrue(room.getSupportFragmentManager().findFragmentByTag("ImagePreviewDialog") == null);
        } finally {
            // Moves the shared message to another group so later tests in course 103's room don't
            // see it; fluentPut changes image itself before it is put.
            Host.server().put("squirrelImMessage", image.fluentPut("toGroupname", "squirrel_group_none"));
        }
    }

    @Test
    public void deletingTheShownImageTakesItsPageAwayWhenTheStartUrlIsNotInTheList() throws Exception {
        String base = Host.server().baseUrl() + "/files/img/";
        ArrayList<String> images = new ArrayList<>(Arrays.asList(base + "slide1.png", base + "slide2.png", base + "slide3.png"));
        FragmentActivity host = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // The start URL is absent from the three-image list, and the assertion below shows the
        // preview then opens on the first image.
        ImagePreviewDialog.newBuilder().images(images).curPositionUrl(base + "photo2.png").canDelete(true).show(host);
        Host.settle();
        DialogFragment preview = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("ImagePreviewDialog");
        ViewPager pager = preview.getView().findViewById(R.id.photo_preview_viewpager);
        assertEquals(base + "slide1.png", shownUrl(preview, pager));

        Host.click(preview.getView().findViewById(R.id.del_btn));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv));
        // Lets delayed work after the confirm run before the adapter is read: removing one of
        // three pages leaves two, and the next image, slide2, comes into view.
        Host.advance(1000);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(base + "slide2.png", shownUrl(preview, pager));
    }

    @Test
    public void closingThePreviewWhileItsImageDownloadsStillSavesItToTheGallery() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String url = Host.server().baseUrl() + "/files/img/slide3.png";
        FragmentActivity host = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ImagePreviewDialog.newBuilder().images(Collections.singletonList(url)).show(host);
        Host.settle();
        DialogFragment preview = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("ImagePreviewDialog");

        ShadowToast.reset();
        // performClick instead of Host.click, and dismiss before any settle, so the download begun
        // by the save is still pending when the dialog goes away.
        preview.getView().findViewById(R.id.save_btn).performClick();
        preview.dismiss();
        // Runs the dismiss transaction at once, so the fragment is gone before the download gets
        // to finish.
        host.getSupportFragmentManager().executePendingTransactions();
        Host.settle();
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(bytes(url), Files.readAllBytes(new File(App.getImageFolder(), "slide3.png").toPath()));
    }

    /** The row of the image message with this URL, scrolled into view. */
    private static View row(Activity room, String url) {
        // findViewHolderForAdapterPosition gives null for a row that isn't laid out, so the
        // matching row is scrolled to and settled before its holder is read; no matching message
        // fails with an AssertionError.
        RecyclerView list = room.findViewById(R.id.chat_recycler_view);
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        for (IMMessage message : adapter.getData()) {
            if (url.equals(message.getContent())) {
                int position = adapter.getPosition(message);
                list.scrollToPosition(position);
                Host.settle();
                return list.findViewHolderForAdapterPosition(position).itemView;
            }
        }
        throw new AssertionError("no image message " + url);
    }

    /** The page the pager shows. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page in view is the child whose left edge equals the scroll offset: with no page
            // margin and pages 480 wide, item 1 sits at left 480 and shows when scrollX is 480.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown at " + pager.getCurrentItem());
    }

    /** The image URL of the page the pager shows. */
    private static String shownUrl(DialogFragment preview, ViewPager pager) {
        View page = shownPage(pager);
        // Page views carry no URL, so the child fragment whose root view is that page is found and
        // its "URL" argument read.
        for (Fragment fragment : preview.getChildFragmentManager().getFragments()) {
            if (fragment != null && fragment.getView() == page) {
                return fragment.getArguments().getString("URL");
            }
        }
        throw new AssertionError("no fragment for the shown page");
    }

    /** Drags the pager from left to right, as a finger showing the previous image would. */
    private static void swipeBack(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // The drag starts at x 20, moves in ten 40-pixel steps to 400 at 10 to 100 ms after t (x /
        // 4), and lifts at 420 after 120 ms: a fast rightward fling that turns to the previous
        // page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int x = 40; x <= 420; x += 40) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + x / 4, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 420, y, 0));
        // One simulated second lets the pager's settling scroll end before the shown page is read.
        Host.advance(1000);
    }

    private static byte[] bytes(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads the whole response in 8192-byte chunks; try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
