/*
 * Counts the records that match a condition and parses the reply into CountResponse. Unlike the
 * add and delete builders, Builder holds a single request, and that request is posted with query
 * caching on.
 */
package com.norvatec.college.sal.thor;

import com.norvatec.college.sal.thor.api.ConditionField;
import com.norvatec.college.sal.thor.api.CountRequest;
import com.norvatec.college.sal.thor.api.CountResponse;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.utils.JSONHelper;

public class CountApi<C extends ConditionField> extends AbsQueryTask<C> {
    private CountRequest<C> request;

    public CountResponse execute(ModelType modelType, CountRequest<C> request) throws Exception {
        setModelType(modelType);
        this.request = request;
        return post();

    }

    public CountResponse execute(String url, CountRequest<C> request) throws Exception {
        setUrl(url);
        this.request = request;
        return post();
    }

    /**
     * The CountRequest type selects the count overload of query, which uses the count URL
     * template.
     */
    private CountResponse post() throws Exception {
        String result = query(request);
        return JSONHelper.fromJson(result, CountResponse.class);
    }

    public static class Builder<C extends ConditionField> {
        private CountApi<C> api;
        private CountRequest<C> queryRequest;

        public Builder() {
            api = new CountApi<>();
        }


        public CountApi<C> buidApi() {
            return api;
        }

        /**
         * Replaces any earlier request; if this is never called, execute sends a null request.
         */
        public Builder<C> setRequest(CountRequest<C> queryRequest) {
            this.queryRequest = queryRequest;
            return this;
        }

        /**
         * Each execute reuses the same api, so a URL passed once keeps overriding a later model
         * type.
         */
        public CountResponse execute(String url) throws Exception {
            return api.execute(url, queryRequest);
        }

        public CountResponse execute(ModelType type) throws Exception {
            return api.execute(type, queryRequest);
        }
    }
}
