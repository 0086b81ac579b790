/*
 * Sends one tracking record as a form post, after normalizing each of its six fields.
 */
package com.norvatec.college.sal.blink;

import android.text.TextUtils;

import com.norvatec.college.common.Constant;
import com.norvatec.college.sal.commom.AbstractSao;

import java.util.HashMap;
import java.util.Map;

public class BlinkSao extends AbstractSao {

    public void add(String opt, String deviceInfo, String functionName, String action, String target, String value)
            throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("opt", dealSpace(opt));
        params.put("context", dealSpace(deviceInfo));
        params.put("function", dealSpace(functionName));
        params.put("action", dealSpace(action));
        params.put("target", dealSpace(target));
        params.put("value", dealSpace(value));

        // postForm never reads or writes the response cache.
        postForm(Constant.BLINK_URL, params);
    }

    /**
     * Null or empty becomes "-". Spaces, newlines and tabs each become "_", so "a b\tc" is sent as
     * "a_b_c".
     */
    private String dealSpace(String str) {
        return TextUtils.isEmpty(str) ? "-" : str.replaceAll(" ", "_").replaceAll("\n", "_").replaceAll("\t", "_");
    }
}
