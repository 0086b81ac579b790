package com.norvatec.college.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests for one activity, without a rationale dialog. The activity forwards
 * onRequestPermissionsResult here; one request is pending at a time.
 */
public class EasyPermissions {
    private static final int REQUEST_CODE = 0x5e;

    private final Activity mActivity;
    private PermissionCallbacks mCallbacks;

    public EasyPermissions(Activity activity) {
        mActivity = activity;
    }

    /**
     * Already granted permissions report onPermissionsGranted at once; otherwise the system asks
     * for the missing ones and the answer arrives through onRequestPermissionsResult.
     */
    public void requestPermissionsNoDialog(PermissionCallbacks callbacks, String... perms) {
        List<String> missing = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(mActivity, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
            }
        }
        if (missing.isEmpty()) {
            callbacks.onPermissionsGranted(Arrays.asList(perms));
        } else {
            mCallbacks = callbacks;
            ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * Granted only when every asked permission was granted; otherwise the denied ones are
     * reported.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mCallbacks == null) {
            return;
        }
        PermissionCallbacks callbacks = mCallbacks;
        mCallbacks = null;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty() && !granted.isEmpty()) {
            callbacks.onPermissionsGranted(granted);
        } else {
            callbacks.onPermissionsDenied(denied);
        }
    }

    public interface PermissionCallbacks {
        void onPermissionsGranted(List<String> perms);

        void onPermissionsDenied(List<String> perms);
    }
}
