/*
 * Checks the update flow that the home screen runs against the server's "android_squirrel_version"
 * config record. It covers the offer, the download with an MD5 check, the installer intent,
 * skipping, an equal version, and a forced update whose download fails. version() reads that
 * record, and tests that change it restore the saved copy in finally, because the server is
 * shared. The dialog helpers search Robolectric's shown dialogs for one of a given type that is
 * still showing.
 */
package com.norvatec.college.ui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.norvatec.college.App;
import com.norvatec.college.AppTestCase;
import com.norvatec.college.Host;
import com.norvatec.college.R;
import com.norvatec.college.common.config.AppConfig;
import com.norvatec.college.ui.main.MainActivity;
import com.norvatec.college.utils.Md5Util;
import com.norvatec.college.widget.TipDialog;
import com.norvatec.college.widget.update.UpdateAPKDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Issue 14: the home page checks the backend's version record and offers, downloads and installs
 * a newer APK.
 */
public class UpdateTest extends AppTestCase {

    @Test
    public void aNewerVersionIsOfferedDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host.signIn("13800000003");
        startHome();
        Dialog dialog = shownUpdateDialog();
        // The offered version name appears in the dialog's text.
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains("V1.3.7"));

        dialog.findViewById(R.id.dialog_update_apk_update_text).performClick();
        Host.settle();
        File apk = new File(App.getAPKFolder(), "college-1.3.7.apk");
        // The file downloaded into the APK folder must match the record's md5 field.
        assertEquals(version().getString("md5"), Md5Util.getMD5(apk));
        // The installer gets a content URI through the app's provider with read permission
        // granted, so it can open the downloaded APK.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.norvatec.college.provider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith("/squirrel/apk/college-1.3.7.apk"));
    }

    @Test
    public void skipStoresTheVersionAndASkippedVersionIsNotOfferedAgain() throws Exception {
        Host.signIn("13800000003");
        startHome();
        shownUpdateDialog().findViewById(R.id.dialog_update_apk_ignore_this_version_text).performClick();
        Host.settle();
        // Skipping stores the offered versionCode, 20 in the seeded record.
        assertEquals(Integer.valueOf(20), AppConfig.getIntExtra(AppConfig.AppKey.skipUpdate));

        // Clears the first home screen's dialogs, so only the second start's dialogs are searched.
        ShadowDialog.reset();
        startHome();
        assertFalse(updateDialogShown());
    }

    @Test
    public void anEqualVersionIsNotOffered() throws Exception {
        JSONObject saved = version();
        JSONObject equal = (JSONObject) saved.clone();
        // 19 stands for the app's own version here, so an equal code offers nothing.
        equal.put("versionCode", 19);
        try {
            Host.server().setConfig("android_squirrel_version", equal.toJSONString());
            Host.signIn("13800000003");
            startHome();
            assertFalse(updateDialogShown());
        } finally {
            Host.server().setConfig("android_squirrel_version", saved.toJSONString());
        }
    }

    @Test
    public void aForcedUpdateWhoseDownloadFailsSaysSoInADialogThatCannotBeCancelled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JSONObject saved = version();
        JSONObject forced = (JSONObject) saved.clone();
        // minVersion 20 makes the update compulsory, and the APK URL names a file the server
        // doesn't have, so the download fails.
        forced.put("minVersion", 20);
        forced.put("apkUrl", Host.server().baseUrl() + "/files/apk/college-missing.apk");
        try {
            Host.server().setConfig("android_squirrel_version", forced.toJSONString());
            Host.signIn("13800000003");
            startHome();
            shownUpdateDialog().findViewById(R.id.dialog_update_apk_update_text).performClick();
            Host.settle();
            Dialog failed = shownTipDialog();
            assertTrue(Host.texts(failed.getWindow().getDecorView()).contains("下载失败"));
            // The failure dialog of a compulsory update can't be cancelled.
            assertFalse(shadowOf(failed).isCancelable());
        } finally {
            Host.server().setConfig("android_squirrel_version", saved.toJSONString());
        }
    }

    private static void startHome() throws Exception {
        Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static JSONObject version() throws Exception {
        // The first config row with the matching name wins; no such row fails the test.
        for (JSONObject row : Host.server().rows("config")) {
            if ("android_squirrel_version".equals(row.getString("configName"))) {
                Object value = row.get("configValue");
                // configValue may be held as a JSON object or as its text; either way a JSONObject
                // comes back.
                return value instanceof JSONObject ? (JSONObject) value : JSONObject.parseObject((String) value);
            }
        }
        throw new AssertionError("no version config");
    }

    private static boolean updateDialogShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateAPKDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static Dialog shownUpdateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateAPKDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        throw new AssertionError("no update dialog shown");
    }

    private static Dialog shownTipDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof TipDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        throw new AssertionError("no tip dialog shown");
    }
}
