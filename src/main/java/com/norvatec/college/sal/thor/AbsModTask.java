/*
 * Base for create, delete and update calls. Each command wraps its request array with the shared
 * extra map and posts it as JSON without caching. The target is the URL set with setUrl when there
 * is one. Otherwise it is the REQUEST_URL template filled with the model type and the operation
 * name. Subclasses set the URL or the model type and then call one command.
 */
package com.norvatec.college.sal.thor;

import android.text.TextUtils;

import com.norvatec.college.common.Constant;
import com.norvatec.college.sal.thor.api.AddRequest;
import com.norvatec.college.sal.thor.api.BaseTypeField;
import com.norvatec.college.sal.thor.api.DelRequest;
import com.norvatec.college.sal.thor.api.ModRequest;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.RequestExtraDict;
import com.norvatec.college.sal.thor.api.wrapper.AddRequestWrapper;
import com.norvatec.college.sal.thor.api.wrapper.DelRequestWrapper;
import com.norvatec.college.sal.thor.api.wrapper.ModRequestWrapper;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsModTask<V extends BaseTypeField> extends AbstractThorSao {

    private ModelType modelType;
    private String url;
    /**
     * Shared by every command on this instance and sent as-is, so entries added once go with every
     * later call.
     */
    protected Map<RequestExtraDict, Object> extra;

    public void setUrl(String url) {
        this.url = url;
    }

    public ModelType getModelType() {
        // Reached only when no URL is set, so a missing model type fails before any request is
        // built.
        if (modelType == null)
            throw new RuntimeException("ModelType or Url ,must one not null");
        return modelType;
    }

    public void setModelType(ModelType modelType) {
        this.modelType = modelType;
    }

    /**
     * 删除服务
     */
    protected String commandDel(DelRequest<V>[] r) throws Exception {
        // A URL derived from the model type serves this call only; a later command on the same
        // instance derives its own.
        String url = this.url;
        // A URL set earlier on this instance still wins over a model type set later.
        if (TextUtils.isEmpty(url))
            url = String.format(Constant.REQUEST_URL, getModelType(), OpType.del.name());
        DelRequestWrapper<V> request = new DelRequestWrapper<V>();

        request.setDelRequests(r);
        request.setExtra(extra);
        return postRequest(url, request, false);
    }

    /**
     * 添加服务
     */
    protected String commandAdd(AddRequest<V>[] r) throws Exception {
        String url = this.url;
        if (TextUtils.isEmpty(url))
            url = String.format(Constant.REQUEST_URL, getModelType(), OpType.add.name());
        AddRequestWrapper<V> request = new AddRequestWrapper<>();
        request.setAddRequests(r);
        request.setExtra(extra);
        return postRequest(url, request, false);
    }

    /**
     * 更新服务
     */
    protected String commandMod(ModRequest<V>[] r) throws Exception {
        return commandMod(r, OpType.mod);
    }

    /**
     * Lets a caller post an update under an operation name other than mod, using the same wrapper.
     */
    protected String commandMod(ModRequest<V>[] r, OpType opType) throws Exception {
        ModRequestWrapper<V> request = new ModRequestWrapper<V>();
        request.setModRequests(r);
        request.setExtra(extra);

        String url = this.url;
        if (TextUtils.isEmpty(url))
            url = String.format(Constant.REQUEST_URL, getModelType(), opType.name());
        return postRequest(url, request, false);
    }


    /**
     * Replaces the map by reference, so later addExtra calls write into the caller's map.
     */
    public void setExtra(Map<RequestExtraDict, Object> extra) {
        this.extra = extra;
    }

    public void addExtra(RequestExtraDict key, Object extra) {
        if (this.extra == null) {
            this.extra = new HashMap<>();
        }
        this.extra.put(key, extra);
    }

}
