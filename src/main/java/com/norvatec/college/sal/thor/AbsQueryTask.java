/*
 * Base for read calls. It wraps a plain, count or group-by request with the shared extra map and
 * posts it as JSON with caching on. While offline, a stored response for the same URL and body is
 * returned instead. A URL set with setUrl overrides the model type; otherwise each kind of query
 * picks its own template.
 */
package com.norvatec.college.sal.thor;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvatec.college.common.Constant;
import com.norvatec.college.sal.thor.api.ConditionField;
import com.norvatec.college.sal.thor.api.CountRequest;
import com.norvatec.college.sal.thor.api.GroupByRequest;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.QueryRequest;
import com.norvatec.college.sal.thor.api.RequestExtraDict;
import com.norvatec.college.sal.thor.api.wrapper.GroupByRequestWrapper;
import com.norvatec.college.sal.thor.api.wrapper.QueryCountRequestWrapper;
import com.norvatec.college.sal.thor.api.wrapper.QueryRequestWrapper;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsQueryTask<C extends ConditionField> extends AbstractThorSao {

    private ModelType modelType;
    private String url;
    /**
     * Sent with every query from this instance until it is replaced.
     */
    protected Map<RequestExtraDict, Object> extra;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setModelType(ModelType modelType) {
        this.modelType = modelType;
    }

    public ModelType getModelType() {
        // Thrown only from the query methods, when neither a URL nor a model type was given.
        if (modelType == null)
            throw new RuntimeException("ModelType or Url ,must one not null");
        return modelType;
    }

    /**
     * 查询服务
     */
    protected String query(@Nullable QueryRequest<C> r) throws Exception {
        String url = this.url;
        // The plain query template also takes an operation name, here "get".
        if (TextUtils.isEmpty(url))
            url = String.format(Constant.REQUEST_URL, getModelType(), "get");
        QueryRequestWrapper<C> request = new QueryRequestWrapper<C>();
        request.setQueryRequest(r);
        request.setExtra(extra);
        // The request may be null; the wrapper is sent with whatever it holds.
        return postRequest(url, request, true);
    }

    /**
     * 统计服务
     */
    protected String query(CountRequest<C> r) throws Exception {
        String url = this.url;
        // The count and group-by templates take only the model type.
        if (TextUtils.isEmpty(url))
            url = String.format(Constant.COUNT_REQUEST_URL, getModelType());
        QueryCountRequestWrapper<C> request = new QueryCountRequestWrapper<C>();
        request.setCountRequest(r);
        request.setExtra(extra);
        return postRequest(url, request, true);
    }

    /**
     * 分组服务
     */
    protected String query(GroupByRequest<C> g) throws Exception {
        String url = this.url;
        if (TextUtils.isEmpty(url))
            url = String.format(Constant.GROUP_REQUEST_URL, getModelType());
        GroupByRequestWrapper<C> request = new GroupByRequestWrapper<C>();
        request.setGroupByRequest(g);
        request.setExtra(extra);
        return postRequest(url, request, true);
    }


    public void setExtra(Map<RequestExtraDict, Object> extra) {
        this.extra = extra;
    }

    /**
     * Creates the map on first use, so addExtra works without a prior setExtra.
     */
    public void addExtra(RequestExtraDict key, Object extra) {
        if (this.extra == null) {
            this.extra = new HashMap<>();
        }
        this.extra.put(key, extra);
    }
}
