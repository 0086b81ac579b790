/*
 * Carries a Long id and a lazily built list of conditions for a delete request.
 */
package com.norvatec.college.sal.thor.api;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class DelRequest<V extends BaseTypeField> extends CommonRequest {
    private Long id;

    public DelRequest(Long id) {
        this.id = id;
    }

    public DelRequest() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    private List<ConditionPair<V>> conditions;

    public List<ConditionPair<V>> getConditions() {
        return conditions;
    }


    /**
     * Unlike the other request types, this reuses an existing list: the list is cleared and
     * refilled, so a list obtained earlier from getConditions changes too.
     */
    public void setConditions(ConditionPair<V>[] conditions) {
        if (this.conditions == null) {
            this.conditions = new LinkedList<>();
        } else {
            this.conditions.clear();
        }
        this.conditions.addAll(Arrays.asList(conditions));
    }


    public void addCondition(ConditionPair<V> con) {
        if (this.conditions == null) {
            this.conditions = new LinkedList<>();

        }
        this.conditions.add(con);

    }


    /**
     * Wraps the arguments in a ConditionPair and defers to the overload above, which creates the
     * list on first use.
     */
    public void addCondition(ConditionFunc func, V field, Object... value) {
        addCondition(new ConditionPair<>(func,field,value));
    }
}
