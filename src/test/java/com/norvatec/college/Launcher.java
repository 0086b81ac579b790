package com.norvatec.college;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The program's start under Robolectric, the host here: Robolectric builds App from the manifest,
 * this launches the manifest's launcher activity, lets each screen go on to the next and prints
 * what each shows. Run by README's start command; it is kept out of the test run. The backend
 * replacement must be running.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Host.connectServices();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity screen = Host.start(launch);
        for (int i = 1; screen != null && i <= 5; i++) {
            show(i, screen);
            Host.advance(3500);
            screen = Host.startNext();
        }
    }

    private static void show(int index, Activity screen) throws Exception {
        Host.settle();
        System.out.println("== Screen " + index + ": " + screen.getClass().getName());
        System.out.println("   " + Host.texts(screen));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("   dialog: " + Host.texts(dialog.getWindow().getDecorView()));
            }
        }
        File picture = Host.picture(screen, new File("target/screens/" + index + "-" + screen.getClass().getSimpleName() + ".png"));
        System.out.println("   picture: " + picture.getPath());
    }
}
