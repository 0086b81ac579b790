/*
 * Two Robolectric tests of launch. In each, the launcher intent opens the splash, and moving the
 * clock past its countdown makes it ask for the home screen. Host drives the clock and starts the
 * activities. AppTestCase resets the process state between the tests.
 */
package com.norvatec.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.ui.main.MainActivity;
import com.norvatec.college.ui.splash.SplashActivity;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start: App.onCreate under the manifest, the splash, then the home screen.
 */
public class AppStartTest extends AppTestCase {

    @Test
    public void appStartsFromTheManifestAndTheSplashGoesHome() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // Matching the application Robolectric created shows that App.onCreate ran and stored it.
        assertEquals(RuntimeEnvironment.getApplication(), App.getContext());

        // Signing in before launch means the session must survive the splash, which the hasLogin
        // check below confirms.
        Host.signIn("13800000003");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        SplashActivity splash = Host.start(launch);
        assertTrue(Host.texts(splash).contains(BuildConfig.VERSION_NAME));

        // 3500 ms runs past the countdown, so the splash has asked for home, and startNext starts
        // that activity.
        Host.advance(3500);
        MainActivity home = Host.startNext();
        assertTrue(AccountHelper.getInstance().hasLogin());
        assertTrue(Host.texts(home), Host.texts(home).length() > 0);
    }

    @Test
    public void theSplashCountsDownOnItsSkipLabelAndOpensHomeOnce() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        SplashActivity splash = Host.start(launch);
        Host.advance(1000);
        String skip = ((TextView) splash.findViewById(R.id.skip_tv)).getText().toString();
        // One second in, the pattern accepts either 1 or 2 seconds still left on the label.
        assertTrue(skip, skip.matches("[12]s跳过"));

        Host.advance(2500);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // A second empty poll proves home was requested only once, even after the clock ran past
        // the countdown.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
