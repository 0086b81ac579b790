package com.norvatec.college.ui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.norvatec.college.AppTestCase;
import com.norvatec.college.Host;
import com.norvatec.college.R;
import com.norvatec.college.ui.WebViewActivity;
import com.norvatec.college.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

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

        Host.pull(web.findViewById(R.id.swipe_refresh_layout));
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

}
