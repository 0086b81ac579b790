/*
 * Holds the batch of modify requests for one call, typed by the record's field-key enum V, plus
 * the extra options. The setters keep the passed array and map without copying.
 */
package com.norvatec.college.sal.thor.api.wrapper;

import com.norvatec.college.sal.thor.api.BaseTypeField;
import com.norvatec.college.sal.thor.api.ModRequest;
import com.norvatec.college.sal.thor.api.RequestExtraDict;

import java.util.Map;

/**
 * Body of a modify call: {"modRequests":[...],"extra":{...}}.
 */
public class ModRequestWrapper<V extends BaseTypeField> {

    /**
     * Every request in the array uses V's field keys, so one call modifies only one record type.
     */
    private ModRequest<V>[] modRequests;
    private Map<RequestExtraDict, Object> extra;

    public ModRequest<V>[] getModRequests() {
        return modRequests;
    }

    public void setModRequests(ModRequest<V>[] modRequests) {
        this.modRequests = modRequests;
    }

    public Map<RequestExtraDict, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<RequestExtraDict, Object> extra) {
        this.extra = extra;
    }
}
