/*
 * Holds one query request, typed by the record's condition-key enum C, plus the extra options. The
 * reply to such a call comes back as a QueryResponse.
 */
package com.norvatec.college.sal.thor.api.wrapper;

import com.norvatec.college.sal.thor.api.ConditionField;
import com.norvatec.college.sal.thor.api.QueryRequest;
import com.norvatec.college.sal.thor.api.RequestExtraDict;

import java.util.Map;

/**
 * Body of a query call: {"queryRequest":{...},"extra":{...}}.
 */
public class QueryRequestWrapper<C extends ConditionField> {

    /**
     * Typed by C, the condition keys of the record type being queried.
     */
    private QueryRequest<C> queryRequest;
    private Map<RequestExtraDict, Object> extra;

    public QueryRequest<C> getQueryRequest() {
        return queryRequest;
    }

    public void setQueryRequest(QueryRequest<C> queryRequest) {
        this.queryRequest = queryRequest;
    }

    public Map<RequestExtraDict, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<RequestExtraDict, Object> extra) {
        this.extra = extra;
    }
}
