package com.norvatec.college.sal.thor;

import com.norvatec.college.sal.commom.AbstractSao;
import com.norvatec.college.utils.JSONHelper;

/**
 * Base of the thor calls: a request wrapper is written as JSON and posted through AbstractSao.
 */
public abstract class AbstractThorSao extends AbstractSao {

    protected String postRequest(String url, Object request, boolean cache) throws Exception {
        return postRequest(url, JSONHelper.toJSONString(request), cache);
    }
}
