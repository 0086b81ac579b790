/*
 * Runs a grouped query. A caller first fixes the response Type. execute then records a model type
 * or URL plus a GroupByRequest, hands the request to the inherited query method and parses the
 * returned text into a GroupByResponse with JSONHelper. Builder wraps one anonymous instance,
 * keeps the request itself and forwards execute to that instance.
 */
package com.norvatec.college.sal.thor;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.sal.thor.api.ConditionField;
import com.norvatec.college.sal.thor.api.GroupByRequest;
import com.norvatec.college.sal.thor.api.GroupByResponse;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.utils.JSONHelper;

import java.lang.reflect.Type;

public abstract class GroupApi<R, C extends ConditionField> extends AbsQueryTask<C> {

    /**
     * The Type that post parses the reply into, so setType must run before execute.
     */
    private Type type;
    private GroupByRequest<C> queryRequest;

    public void setType(Type type) {
        this.type = type;
    }

    public GroupByResponse<R> execute(ModelType modelType, GroupByRequest<C> request) throws Exception {
        setModelType(modelType);
        this.queryRequest = request;
        return post();
    }

    public GroupByResponse<R> execute(String url, GroupByRequest<C> request) throws Exception {
        setUrl(url);
        this.queryRequest = request;
        return post();
    }

    private GroupByResponse<R> post() throws Exception {
        String resultStr = this.query(queryRequest);
        return JSONHelper.fromJson(resultStr, type);
    }


    public static class Builder<R, C extends ConditionField> {

        /**
         * An anonymous subclass is needed because GroupApi is abstract; one instance serves every
         * execute of this Builder, so its Type persists between calls.
         */
        private GroupApi<R, C> api = new GroupApi<R, C>() {
        };
        private GroupByRequest<C> queryRequest;

        public Builder<R, C> setType(TypeReference<GroupByResponse<R>> type) {
            api.setType(type.getType());
            return this;
        }

        public GroupApi<R, C> buidApi() {
            return api;
        }


        public GroupByRequest<C> getRequest() {
            return queryRequest;
        }

        public Builder<R, C> setRequest(GroupByRequest<C> queryRequest) {
            this.queryRequest = queryRequest;
            return this;
        }


        /**
         * Sends whatever request was last passed to setRequest, which is null if none was set.
         */
        public GroupByResponse<R> execute(String url) throws Exception {
            return api.execute(url, queryRequest);
        }

        public GroupByResponse<R> execute(ModelType modelType) throws Exception {
            return api.execute(modelType, queryRequest);
        }


    }
}
