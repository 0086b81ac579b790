package com.norvatec.college.sal.thor.api;

import java.util.Map;

/**
 * One record to add, as field key to value.
 */
public class AddRequest<T extends BaseTypeField> extends CommonRequest {

    private Map<T, Object> fields;

    public AddRequest() {
    }

    public Map<T, Object> getFields() {
        return fields;
    }

    public void setFields(Map<T, Object> fields) {
        this.fields = fields;
    }
}
