// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2.util.Util): the three helpers the app
// calls.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;

/**
 * Small helpers.
 */
public final class Util {

    private Util() {
    }

    /**
     * "appName/versionName (Linux;Android release)".
     */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        // Unlike ExoPlayer, which appends its own library name and version after the parenthesis,
        // this stub's agent ends at the Android release.
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    public static int getAudioUsageForStreamType(int streamType) {
        return streamType == AudioManager.STREAM_MUSIC
                ? AudioAttributes.USAGE_MEDIA : AudioAttributes.USAGE_UNKNOWN;
    }

    public static int getAudioContentTypeForStreamType(int streamType) {
        return streamType == AudioManager.STREAM_MUSIC
                ? AudioAttributes.CONTENT_TYPE_MUSIC : AudioAttributes.CONTENT_TYPE_UNKNOWN;
    }
}
