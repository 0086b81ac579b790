package com.norvatec.college.sal.commom.utils;

import android.util.Base64;

/**
 * Base64 on one line (no line breaks), so the result can be sent as a header value.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
