/*
 * Holds the batch of delete requests for one call, typed by the record's field-key enum V, plus
 * the extra options. Each setter stores the given reference directly.
 */
package com.norvatec.college.sal.thor.api.wrapper;

import com.norvatec.college.sal.thor.api.BaseTypeField;
import com.norvatec.college.sal.thor.api.DelRequest;
import com.norvatec.college.sal.thor.api.RequestExtraDict;

import java.util.Map;

/**
 * Body of a delete call: {"delRequests":[...],"extra":{...}}.
 */
public class DelRequestWrapper<V extends BaseTypeField> {

    /**
     * All entries share V, so one call deletes from a single record type.
     */
    private DelRequest<V>[] delRequests;
    private Map<RequestExtraDict, Object> extra;

    public DelRequest<V>[] getDelRequests() {
        return delRequests;
    }

    public void setDelRequests(DelRequest<V>[] delRequests) {
        this.delRequests = delRequests;
    }

    public Map<RequestExtraDict, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<RequestExtraDict, Object> extra) {
        this.extra = extra;
    }
}
