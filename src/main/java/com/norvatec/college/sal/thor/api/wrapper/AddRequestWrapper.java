/*
 * Holds the batch of add requests for one call, typed by the record's field-key enum V, plus the
 * extra options keyed by RequestExtraDict. The setters store the given array and map as they are,
 * with no check.
 */
package com.norvatec.college.sal.thor.api.wrapper;

import com.norvatec.college.sal.thor.api.AddRequest;
import com.norvatec.college.sal.thor.api.BaseTypeField;
import com.norvatec.college.sal.thor.api.RequestExtraDict;

import java.util.Map;

/**
 * Body of an add call: {"addRequests":[...],"extra":{...}}.
 */
public class AddRequestWrapper<V extends BaseTypeField> {

    /**
     * Typed by V, so every request in one call uses the field keys of the same record type.
     */
    private AddRequest<V>[] addRequests;
    private Map<RequestExtraDict, Object> extra;

    public AddRequest<V>[] getAddRequests() {
        return addRequests;
    }

    public void setAddRequests(AddRequest<V>[] addRequests) {
        this.addRequests = addRequests;
    }

    public Map<RequestExtraDict, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<RequestExtraDict, Object> extra) {
        this.extra = extra;
    }
}
