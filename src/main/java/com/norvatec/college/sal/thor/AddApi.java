/*
 * Creates records of one model type and returns the typed add response. The class is abstract, so
 * Builder creates an anonymous subclass and collects requests in a list. On execute, the list is
 * turned into an array and posted. Because the response is generic, the body is decoded with the
 * Type that was given to setType.
 */
package com.norvatec.college.sal.thor;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.sal.thor.api.AddRequest;
import com.norvatec.college.sal.thor.api.AddResponse;
import com.norvatec.college.sal.thor.api.BaseTypeField;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.RequestExtraDict;
import com.norvatec.college.utils.JSONHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class AddApi<R, T extends BaseTypeField> extends AbsModTask<T> {
    private AddRequest<T> requests[];
    /**
     * Taken from the TypeReference so that R survives erasure when JSONHelper parses the body.
     */
    private Type type;

    public void setType(Type t) {
        this.type = t;
    }

    /**
     * Stores the requests on the instance and then posts. A URL set by an earlier call on this api
     * still takes priority.
     */
    public AddResponse<R> execute(ModelType modelType, AddRequest<T> requests[]) throws Exception {
        setModelType(modelType);
        this.requests = requests;
        return post();
    }

    public AddResponse<R> execute(String url, AddRequest<T> requests[]) throws Exception {
        setUrl(url);
        this.requests = requests;
        return post();
    }

    private AddResponse<R> post() throws Exception {
        String result = commandAdd(requests);
        return JSONHelper.fromJson(result, type);
    }

    public static class Builder<R, T extends BaseTypeField> {
        private AddApi<R, T> api;
        private List<AddRequest> queryRequest;

        public Builder() {
            queryRequest = new ArrayList<>();
            api = new AddApi<R, T>() {
            };
        }

        public static Builder newInstance() {
            return new Builder();
        }


        /**
         * Takes AddResponse<R>, so the captured type matches what post returns.
         */
        public Builder<R, T> setType(TypeReference<AddResponse<R>> type) {
            api.setType(type.getType());
            return this;
        }

        public AddApi<R, T> buidApi() {
            return api;
        }

        public Builder<R, T> addRequest(AddRequest<T> queryRequest) {
            this.queryRequest.add(queryRequest);
            return this;
        }

        public Builder<R, T> addRequestList(List<AddRequest<T>> queryRequestList) {
            this.queryRequest.addAll(queryRequestList);
            return this;
        }

        /**
         * Extras go straight onto the api, not the builder, so they persist across executes.
         */
        public Builder<R, T> addExtra(RequestExtraDict key, Object data) {
            api.addExtra(key, data);
            return this;
        }

        public AddResponse<R> execute(String url) throws Exception {
            // The list is copied into a new array each time, so execute can run again with
            // requests added in between.
            AddRequest<T>[] temp = new AddRequest[queryRequest.size()];
            queryRequest.toArray(temp);
            return api.execute(url, temp);
        }

        public AddResponse<R> execute(ModelType type) throws Exception {
            AddRequest<T>[] temp = new AddRequest[queryRequest.size()];
            queryRequest.toArray(temp);
            return api.execute(type, temp);
        }
    }
}
