/*
 * Base for requests that post a JSON body built from field-keyed parameters. The endpoint comes
 * either from an explicit URL or from a model type and action pair formatted into
 * Constant.UC_REQUEST_URL.
 */
package com.norvatec.college.sal.uc;

import android.text.TextUtils;

import com.norvatec.college.common.Constant;
import com.norvatec.college.sal.commom.AbstractSao;
import com.norvatec.college.sal.uc.base.BaseTypeField;
import com.norvatec.college.utils.JSONHelper;

import java.util.Map;

public abstract class AbstractUCSao<F extends BaseTypeField> extends AbstractSao {

    private String url;
    private UcModelType modelType;
    private UcAction action;

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The URL is resolved lazily and cached in url, so once one exists, whether set directly or
     * derived, later setModelType calls no longer change where requests go. With neither a URL nor
     * both parts of the pair set, this throws.
     */
    public String getUrl() {

        // 优先使用url
        if (TextUtils.isEmpty(url)) {
            if (modelType != null && action != null) {
                this.url = String.format(Constant.UC_REQUEST_URL, modelType.name(), action.name());
            } else {
                throw new RuntimeException("ModelType or Url ,must one not null");
            }
        }

        return this.url;
    }

    public void setModelType(UcModelType modelType, UcAction ucAction) {
        this.modelType = modelType;
        this.action = ucAction;
    }

    protected String postRequest(Map<F, Object> params) throws Exception {
        String url = getUrl();
        String requestBody = JSONHelper.toJSONString(params);
        return postRequest(url, requestBody, false);
    }

}
