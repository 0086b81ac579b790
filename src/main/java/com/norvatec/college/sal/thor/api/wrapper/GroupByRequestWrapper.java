/*
 * Holds one group-by request, typed by the record's condition-key enum C, plus the extra options.
 * Unlike the add, modify and delete bodies, it carries a single request rather than an array.
 */
package com.norvatec.college.sal.thor.api.wrapper;

import com.norvatec.college.sal.thor.api.ConditionField;
import com.norvatec.college.sal.thor.api.GroupByRequest;
import com.norvatec.college.sal.thor.api.RequestExtraDict;

import java.util.Map;

/**
 * Body of a group-by call: {"groupByRequest":{...},"extra":{...}}.
 */
public class GroupByRequestWrapper<C extends ConditionField> {

    /**
     * Typed by C, the condition keys of the record type being grouped.
     */
    private GroupByRequest<C> groupByRequest;
    private Map<RequestExtraDict, Object> extra;

    public GroupByRequest<C> getGroupByRequest() {
        return groupByRequest;
    }

    public void setGroupByRequest(GroupByRequest<C> groupByRequest) {
        this.groupByRequest = groupByRequest;
    }

    public Map<RequestExtraDict, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<RequestExtraDict, Object> extra) {
        this.extra = extra;
    }
}
