/*
 * Sends a batch of modification requests. execute records a model type or URL plus an array of
 * ModRequest, and the inherited commandMod method receives the whole array. Its text reply is
 * parsed into a ModResponse using the Type set beforehand. Builder gathers requests one at a time
 * or in lists, forwards extras to its single anonymous instance and turns the gathered list into
 * an array on each execute.
 */
package com.norvatec.college.sal.thor;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.sal.thor.api.BaseTypeField;
import com.norvatec.college.sal.thor.api.ModRequest;
import com.norvatec.college.sal.thor.api.ModResponse;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.RequestExtraDict;
import com.norvatec.college.utils.JSONHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class ModApi<R, T extends BaseTypeField> extends  AbsModTask<T> {

    private Type type;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    private ModRequest<T>[] requests;


    public ModResponse<R> execute(ModelType modelType, ModRequest<T>[] request) throws Exception {
        setModelType(modelType);
        this.requests = request;
        return post();
    }

    public ModResponse<R> execute(String url, ModRequest<T>[] request) throws Exception {
        setUrl(url);
        this.requests = request;
        return post();
    }


    private ModResponse<R> post() throws Exception {
        String resultStr = this.commandMod(this.requests);
        return JSONHelper.fromJson(resultStr, this.type);
    }


    public static class Builder<R, T extends BaseTypeField> {
        /**
         * An anonymous subclass, as ModApi is abstract; extras added through addExtra stay on this
         * one instance for every later execute.
         */
        private ModApi<R, T> api = new ModApi<R, T>() {
        };
        /**
         * The raw element type lets addRequest and addRequestList share this list. It is never
         * cleared, so each execute sends everything added so far, and a second execute resends the
         * first batch.
         */
        private List<ModRequest> queryRequest = new ArrayList<>();


        public Builder<R, T> setType(TypeReference<ModResponse<R>> type) {
            api.setType(type.getType());
            return this;
        }

        public ModApi<R, T> buidApi() {
            return api;
        }


        public Builder<R, T> addRequest(ModRequest<T> queryRequest) {
            this.queryRequest.add(queryRequest);
            return this;

        }

        public Builder<R, T> addRequestList(List<ModRequest<T>> queryRequestList) {
            this.queryRequest.addAll(queryRequestList);
            return this;

        }
        public Builder<R,T> addExtra(RequestExtraDict key, Object data) {
            api.addExtra(key,data);
            return this;
        }

        public ModResponse<R> execute(String url) throws Exception {


            // The array is sized to the list so that toArray fills it in place; with nothing added
            // it is empty and a zero-length batch is sent.
            ModRequest<T>[] requestArray = new ModRequest[this.queryRequest.size()];

            this.queryRequest.toArray(requestArray);


            return api.execute(url, requestArray);
        }

        public ModResponse<R> execute(ModelType modelType) throws Exception {
            ModRequest<T>[] requestArray = new ModRequest[this.queryRequest.size()];
            this.queryRequest.toArray(requestArray);
            return api.execute(modelType, requestArray);
        }


    }
}
