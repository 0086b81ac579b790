/*
 * Covers the web page screen and the custom toolbar. One test taps the home carousel until a slide
 * asks for WebViewActivity, then checks the loaded URL and headers. The others start the page at
 * the server's /m/about, then build or find a Toolbar and check its title size, height and menus.
 * textView searches a view tree depth first, pickFirstItem opens a menu's popup and lays its list
 * out by hand, and clickSlideOpening walks the carousel.
 */
package com.norvatec.college.ui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvatec.college.AppTestCase;
import com.norvatec.college.Host;
import com.norvatec.college.R;
import com.norvatec.college.ui.WebViewActivity;
import com.norvatec.college.ui.main.MainActivity;
import com.norvatec.college.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Issue 14: a slide show of type 1 opens its page in the app's web view; the page's toolbar
 * (widget/Toolbar) made in code, sized from layout attributes, and with menus of items.
 */
public class WebPageTest extends AppTestCase {

    @Test
    public void aLinkSlideOpensItsPageWithTheUidHeaderAndAPullReloadsIt() throws Exception {
        Host.signIn("13800000003");
        MainActivity home = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The slide that opens the web page is found by trying each in turn, not by a fixed index.
        Intent page = clickSlideOpening(home, WebViewActivity.class);
        WebViewActivity web = Host.start(page);

        String url = Host.server().baseUrl() + "/m/about";
        ShadowWebView view = shadowOf((WebView) web.findViewById(R.id.web_view));
        assertEquals(url, view.getLastLoadedUrl());
        // The first load carries a uid header with the signed-in user's id, 3 for this number.
        assertEquals(Collections.singletonMap("uid", "3"), view.getLastAdditionalHttpHeaders());
        // The page URL really answers on the test server.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

        Host.pull(web.findViewById(R.id.swipe_refresh_layout));
        assertEquals(url, view.getLastLoadedUrl());
        // The reload goes without the uid header (onRefresh loads the page URL alone).
        assertNull(view.getLastAdditionalHttpHeaders());
    }

    @Test
    public void aToolbarMadeInCodeShowsItsTitleAtTheDefaultHeightAndSize() throws Exception {
        WebViewActivity web = startPage();
        Toolbar toolbar = new Toolbar(web);
        toolbar.setTitle("关于我们");
        TextView title = textView(toolbar, "关于我们");
        assertEquals(View.VISIBLE, title.getVisibility());
        // The title is 18 sp, converted with scaledDensity; the tolerance is 0.5 px.
        assertEquals(18 * web.getResources().getDisplayMetrics().scaledDensity, title.getTextSize(), 0.5f);
        // The toolbar's first child is 48 dp high, converted through the toolbar's own dip2px.
        assertEquals(Toolbar.dip2px(web, 48.0f), toolbar.getChildAt(0).getLayoutParams().height);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void aToolbarTitleSizeFromLayoutIsTakenOnceOnADenseScreen() throws Exception {
        WebViewActivity web = startPage();
        // Built from an attribute set, as layout inflation would supply it.
        Toolbar toolbar = new Toolbar(web, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tb_title, "关于我们").addAttribute(R.attr.tb_title_text_size, "20sp").build());
        // At xxhdpi scaledDensity is 3, so 20 sp must give 60 px; converting twice would give 180.
        assertEquals(20 * web.getResources().getDisplayMetrics().scaledDensity, textView(toolbar, "关于我们").getTextSize(), 0.5f);
    }

    @Test
    public void eachToolbarMenuShowsAndReportsItsOwnItems() throws Exception {
        WebViewActivity web = startPage();
        Toolbar toolbar = web.findViewById(R.id.toolbar);
        List<String> picked = new ArrayList<>();
        // Two menus with one item each; the listener gets the menu and the item, recorded as name
        // pairs in tap order.
        toolbar.setMenus(new Toolbar.Menu("share", "分享").addItem(new Toolbar.MenuItem("wechat", "微信")),
                new Toolbar.Menu("more", "更多").addItem(new Toolbar.MenuItem("copy", "复制链接")))
                .onMenuItemClickListener((menu, item) -> picked.add(menu.name + "/" + item.name));
        ViewGroup menus = toolbar.findViewById(R.id.toolbar_menu_layout);
        // Menu buttons sit in the toolbar's menu layout in the order passed to setMenus.
        pickFirstItem(menus.getChildAt(0), "微信");
        pickFirstItem(menus.getChildAt(1), "复制链接");
        assertEquals(Arrays.asList("share/wechat", "more/copy"), picked);
    }

    private static WebViewActivity startPage() throws Exception {
        Host.signIn("13800000003");
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.KEY_URL, Host.server().baseUrl() + "/m/about"));
    }

    /** The text view under this view that reads this text, or null. */
    private static TextView textView(View view, String text) {
        // A match at this view wins; otherwise the children are searched in order and the first
        // match below returns, or null if there is none.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens a toolbar menu's popup, lays its list out, checks the first row's text and taps it. */
    private static void pickFirstItem(View menu, String text) {
        Host.click(menu);
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.toolbar_menu_recycler_view);
        // RecyclerView creates its row views only during layout, so the popup's list is measured
        // 480 wide and at most 800 tall and laid out before its first child is read.
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 480, items.getMeasuredHeight());
        assertEquals(text, ((TextView) items.getChildAt(0)).getText().toString());
        Host.click(items.getChildAt(0));
    }

    /** Taps the carousel's slides in turn until one asks for this screen. */
    private static Intent clickSlideOpening(MainActivity home, Class<?> screen) {
        ViewPager pager = home.findViewById(R.id.view_carouse_viewpager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            Host.settle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                // The child at the scroll offset is the slide in view, and only it is clicked.
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                    pager.getChildAt(c).performClick();
                }
            }
            Host.settle();
            // Each click is judged by the next started intent; an intent for another screen is
            // dropped and the next slide is tried.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("no slide opens " + screen.getSimpleName());
    }

}
