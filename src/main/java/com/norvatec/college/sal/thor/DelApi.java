/*
 * Deletes records of one model type and parses the reply into DelResponse. Builder gathers delete
 * requests in a list and attaches extras directly to its api. On execute, it copies the list to an
 * array and posts it through commandDel without caching.
 */
package com.norvatec.college.sal.thor;

import com.norvatec.college.sal.thor.api.BaseTypeField;
import com.norvatec.college.sal.thor.api.DelRequest;
import com.norvatec.college.sal.thor.api.DelResponse;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.RequestExtraDict;
import com.norvatec.college.utils.JSONHelper;

import java.util.ArrayList;
import java.util.List;

public class DelApi<T extends BaseTypeField> extends AbsModTask<T> {
    /**
     * Set by each execute just before post reads it; each execute overwrites it.
     */
    private DelRequest<T> requests[];

    public DelResponse execute(ModelType type, DelRequest<T>[] requests) throws Exception {
        setModelType(type);
        this.requests = requests;
        return post();
    }

    public DelResponse execute(String url, DelRequest<T>[] requests) throws Exception {
        setUrl(url);
        this.requests = requests;
        return post();
    }

    private DelResponse post() throws Exception {
        String result = commandDel(requests);
        // Parsed directly into the DelResponse class, so no Type has to be set first.
        return JSONHelper.fromJson(result, DelResponse.class);
    }

    public static class Builder<T extends BaseTypeField> {
        private DelApi<T> api;
        private List<DelRequest> queryRequest;

        public Builder() {
            queryRequest = new ArrayList<>();
            api = new DelApi<>();
        }

        public static Builder newInstance() {
            return new Builder();
        }


        public DelApi<T> buidApi() {
            return api;
        }


        /**
         * Requests accumulate, and nothing clears the list after execute, so a second execute
         * sends them again.
         */
        public Builder<T> addRequest(DelRequest queryRequest) {
            this.queryRequest.add(queryRequest);
            return this;
        }

        public Builder<T> addRequestList(List<DelRequest> queryRequestList) {
            this.queryRequest.addAll(queryRequestList);
            return this;
        }

        /**
         * Extras land on the shared api, so they go with every execute from this builder.
         */
        public Builder<T> addExtra(RequestExtraDict key, Object data) {
            api.addExtra(key, data);
            return this;
        }

        public DelResponse execute(String url) throws Exception {
            DelRequest<T>[] temp = new DelRequest[queryRequest.size()];
            queryRequest.toArray(temp);
            return api.execute(url, temp);
        }

        public DelResponse execute(ModelType type) throws Exception {
            // A zero-length array is sent when no request was added.
            DelRequest<T>[] temp = new DelRequest[queryRequest.size()];
            queryRequest.toArray(temp);
            return api.execute(type, temp);
        }
    }
}
