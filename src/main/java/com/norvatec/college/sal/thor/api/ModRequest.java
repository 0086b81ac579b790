package com.norvatec.college.sal.thor.api;

import java.util.Map;

/**
 * Changes to the record with the given id, as field key to new value.
 */
public class ModRequest<T extends BaseTypeField> extends CommonRequest {

    private Long id;
    private Map<T, Object> fields;

    public ModRequest() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Map<T, Object> getFields() {
        return fields;
    }

    public void setFields(Map<T, Object> fields) {
        this.fields = fields;
    }
}
