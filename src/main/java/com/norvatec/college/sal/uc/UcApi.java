/*
 * Runs one request and parses the reply into UcResponse<R>. Parameters collect in a map keyed by
 * field constants, the inherited postRequest serializes and posts them, and the reply text is
 * converted with the stored Type. Builder wraps a single instance, so setType must be called
 * before either execute method, and the endpoint comes from a URL or from a model type and action.
 */
package com.norvatec.college.sal.uc;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.sal.uc.base.BaseTypeField;
import com.norvatec.college.utils.JSONHelper;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

public class UcApi<R, T extends BaseTypeField> extends AbstractUCSao<T> {

    private Map<T, Object> params;
    private Type type;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    private UcResponse<R> post() throws Exception {

        String resultStr = postRequest(params);
        // type must describe UcResponse<R>, which Builder.setType enforces through TypeReference.
        return JSONHelper.fromJson(resultStr, type);
    }

    public UcResponse<R> execute(String url) throws Exception {
        setUrl(url);
        return post();
    }

    public void setParams(Map<T, Object> params) {
        this.params = params;
    }

    /**
     * A LinkedHashMap is created on first use, so iteration follows insertion order, and a
     * repeated key keeps its first position but takes the newer value. After setParams, this
     * writes into the caller's map.
     */
    public void addParam(T type, Object value) {
        if (this.params == null) {
            this.params = new LinkedHashMap<>();
        }
        this.params.put(type, value);
    }

    /**
     * Because getUrl caches its result, this pair only takes effect if no URL was set or derived
     * earlier on this instance.
     */
    public UcResponse<R> execute(UcModelType ucModelType, UcAction ucAction) throws Exception {
        setModelType(ucModelType, ucAction);
        return post();
    }

    public static class Builder<R, T extends BaseTypeField> {

        private UcApi<R, T> ucApi;

        public Builder() {
            ucApi = new UcApi<>();
        }

        public Builder<R, T> setParams(Map<T, Object> params) {
            ucApi.setParams(params);
            return this;
        }

        public Builder<R, T> addParam(T t, Object value) {
            ucApi.addParam(t, value);
            return this;
        }

        /**
         * The TypeReference subclass keeps the full generic type, including R, which a plain Class
         * object could not carry.
         */
        public Builder<R, T> setType(TypeReference<UcResponse<R>> typeReference) {
            ucApi.setType(typeReference.getType());
            return this;
        }

        public UcApi<R, T> buidApi() {
            return ucApi;
        }

        public UcResponse<R> execute(String url) throws Exception {
            return ucApi.execute(url);
        }

        public UcResponse<R> execute(UcModelType ucModelType, UcAction ucAction) throws Exception {
            return ucApi.execute(ucModelType, ucAction);
        }

    }


}
