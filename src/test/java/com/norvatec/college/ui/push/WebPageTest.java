package com.norvatec.college.ui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norvatec.college.AppTestCase;
import com.norvatec.college.Host;
import com.norvatec.college.R;
import com.norvatec.college.ui.WebViewActivity;
import com.norvatec.college.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

/**
 * Issue 14: a slide show of type 1 opens its page in the app's web view.
 */
public class WebPageTest extends AppTestCase {

    @Test
    public void aLinkSlideOpensItsPageWithTheUidHeaderAndAPullReloadsIt() throws Exception {
        Host.signIn("13800000003");
        MainActivity home = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Intent page = clickSlideOpening(home, WebViewActivity.class);
        WebViewActivity web = Host.start(page);

        String url = Host.server().baseUrl() + "/m/about";
        ShadowWebView view = shadowOf((WebView) web.findViewById(R.id.web_view));
        assertEquals(url, view.getLastLoadedUrl());
        assertEquals(Collections.singletonMap("uid", "3"), view.getLastAdditionalHttpHeaders());
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

        pull(web.findViewById(R.id.swipe_refresh_layout));
        assertEquals(url, view.getLastLoadedUrl());
        // The reload goes without the uid header (onRefresh loads the page URL alone).
        assertNull(view.getLastAdditionalHttpHeaders());
    }

    /** Taps the carousel's slides in turn until one asks for this screen. */
    private static Intent clickSlideOpening(MainActivity home, Class<?> screen) {
        ViewPager pager = home.findViewById(R.id.view_carouse_viewpager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            Host.settle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                    pager.getChildAt(c).performClick();
                }
            }
            Host.settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("no slide opens " + screen.getSimpleName());
    }

    /** Drags down on the pull-to-refresh layout as a finger would. */
    private static void pull(View layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        for (int y = 60; y <= 650; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 650, 0));
        Host.advance(1000);
        endViewAnimations(layout);
        Host.settle();
    }

    /**
     * Android tells a view its animation has ended while drawing it (the refresh layout's spinner
     * reports the pull then); Robolectric runs the animation but skips that call, so the host makes it.
     */
    private static void endViewAnimations(View view) throws Exception {
        if (!shadowOf(view).getAnimations().isEmpty()) {
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endViewAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
