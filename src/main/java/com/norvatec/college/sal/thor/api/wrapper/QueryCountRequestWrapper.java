/*
 * Holds one count request, typed by the record's condition-key enum C, plus the extra options. It
 * is one object, not an array, so each call counts rows under a single set of conditions.
 */
package com.norvatec.college.sal.thor.api.wrapper;

import com.norvatec.college.sal.thor.api.ConditionField;
import com.norvatec.college.sal.thor.api.CountRequest;
import com.norvatec.college.sal.thor.api.RequestExtraDict;

import java.util.Map;

/**
 * Body of a count call: {"countRequest":{...},"extra":{...}}.
 */
public class QueryCountRequestWrapper<C extends ConditionField> {

    /**
     * Typed by C, the condition keys that select which rows are counted.
     */
    private CountRequest<C> countRequest;
    private Map<RequestExtraDict, Object> extra;

    public CountRequest<C> getCountRequest() {
        return countRequest;
    }

    public void setCountRequest(CountRequest<C> countRequest) {
        this.countRequest = countRequest;
    }

    public Map<RequestExtraDict, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<RequestExtraDict, Object> extra) {
        this.extra = extra;
    }
}
