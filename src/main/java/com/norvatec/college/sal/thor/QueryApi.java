/*
 * Runs list queries and, when the request carries no limits, pages through the results itself.
 * execute records a model type or URL and the request. post then sends the request through the
 * inherited query method as many times as needed, parsing each reply with JSONHelper against the
 * stored Type and merging every page's data into the last response. executeWithType sends exactly
 * one request without paging. Builder holds one anonymous instance, keeps the request and lets
 * setType re-type the Builder to the response's element type.
 */
package com.norvatec.college.sal.thor;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.sal.thor.api.ConditionField;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.OptionLimit;
import com.norvatec.college.sal.thor.api.QueryRequest;
import com.norvatec.college.sal.thor.api.QueryResponse;
import com.norvatec.college.sal.thor.api.RequestExtraDict;
import com.norvatec.college.utils.JSONHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class QueryApi<R, C extends ConditionField> extends AbsQueryTask<C> {

    private QueryRequest<C> queryRequest;
    private Type type;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public QueryResponse<R> execute(ModelType modelType, QueryRequest<C> request) throws Exception {
        setModelType(modelType);
        this.queryRequest = request;
        return post();
    }

    public QueryResponse<R> execute(String url, QueryRequest<C> request) throws Exception {
        setUrl(url);
        this.queryRequest = request;
        return post();
    }

    /**
     * Only the Builder calls this; a single request goes out with its limits as given, so no
     * paging happens even when none are set.
     */
    private QueryResponse<R> executeWithType(String url, QueryRequest<C> request) throws Exception {
        setUrl(url);
        this.queryRequest = request;
        return postWithType();
    }

    private QueryResponse<R> postWithType() throws Exception {
        String resultStr = this.query(queryRequest);
        return JSONHelper.fromJson(resultStr, this.type);
    }

    /**
     * A page that returns exactly this many rows means more may follow.
     */
    private static final int pageSize = 800;

    private QueryResponse<R> post() throws Exception {


        int page = 0;
        List<R> dataList = new ArrayList<R>();
        // Holds the latest page's reply; the status and other fields returned come from it, with
        // its data replaced by the rows of all pages gathered.
        QueryResponse<R> response = null;
        if (queryRequest != null) {
            boolean flag = true;
            // page through the results only when the caller gave no limits of its own
            OptionLimit limit = queryRequest.getLimits();
            boolean paging = limit == null;
            while (flag) {

                if (paging) {
                    // Page 0 asks for (0, 800), page 1 for (800, 800), and page 2 for (1600, 800).
                    // This writes into the caller's request; its limits are cleared again after the
                    // last page, so running the same request again pages again.
                    queryRequest.setLimits(page * pageSize, pageSize);
                } else {
                    flag = false;
                }
                String resultStr = this.query(queryRequest);
                response = JSONHelper.fromJson(resultStr, this.type);

                // A failed or unparsable page ends the loop; rows from earlier pages are still
                // returned, together with this page's status.
                if (response == null || response.getStatus()!=200) {
                    flag = false;
                } else {
                    List<R> data = response.getData();
                    dataList.addAll(data);
                    // Continue only while paging and the page was full. With 1700 rows, the pages
                    // return 800, 800 and 100 rows and the loop stops after three calls; with
                    // exactly 1600 rows, a third call returns 0 rows before it stops.
                    if (flag && data.size() == pageSize) {
                        flag = true;
                    } else {

                        flag = false;
                    }
                }
                page++;


            }
            if (paging) {
                // The cast picks the OptionLimit overload; a bare null would fit both it and the
                // Integer varargs overload and would not compile.
                queryRequest.setLimits((OptionLimit) null);
            }
        } else {
            String resultStr = this.query((QueryRequest<C>)null);
            response = JSONHelper.fromJson(resultStr, this.type);

            if (response != null && response.getStatus()==200) {
                List<R> data = response.getData();
                dataList.addAll(data);
            }

        }
        // An empty body parses to no response; it is answered as a failed query (400).
        if (response == null) {
            response = new QueryResponse<>();
            response.setStatus(400);
        }
        response.setData(dataList);

        return response;
    }


    /**
     * Callers give only R, or none and let setType fix it; the request may use any ConditionField.
     */
    public static class Builder<R> {

        /**
         * An anonymous subclass, as QueryApi is abstract; its Type persists across every execute
         * of this Builder.
         */
        private QueryApi<R, ConditionField> api = new QueryApi<R, ConditionField>() {
        };
        private QueryRequest queryRequest;

        /**
         * Returns this same Builder cast to the new element type, so the chain carries the type
         * the TypeReference names; nothing checks that X matches earlier uses.
         */
        public <X> Builder<X> setType(TypeReference<QueryResponse<X>> type) {
            api.setType(type.getType());
            return (Builder<X>) this;
        }

        public Builder<R> addExtra(RequestExtraDict key, Object data) {
            api.addExtra(key,data);
            return this;
        }

        public QueryRequest getRequest() {
            return queryRequest;
        }

        public Builder<R> setRequest(QueryRequest queryRequest) {
            this.queryRequest = queryRequest;
            return this;
        }


        public QueryResponse<R> execute(String url) throws Exception {
            return api.execute(url, queryRequest);
        }

        public QueryResponse<R> execute(ModelType modelType) throws Exception {
            return api.execute(modelType, queryRequest);
        }

        /**
         * Overwrites the Type on the shared instance, so later execute calls parse with it too.
         */
        public QueryResponse<R> executeWithType(String url, Type type) throws Exception {
            api.setType(type);
            return api.executeWithType(url, queryRequest);
        }


    }
}
