/*
 * Holds the filter conditions of a count request and builds the condition list lazily on the first
 * add.
 */
package com.norvatec.college.sal.thor.api;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CountRequest<C extends ConditionField> extends CommonRequest {

    /**
     * Null until the first add or set, so getConditions can return null.
     */
    private List<ConditionPair<C>> conditions;

    public List<ConditionPair<C>> getConditions() {
        return conditions;
    }

    /**
     * Replaces any earlier conditions with a fresh list copied from the array.
     */
    public void setConditions(ConditionPair<C>[] conditions) {
        this.conditions = new LinkedList<>();
        this.conditions.addAll(Arrays.asList(conditions));
    }

    public CountRequest() {
    }

    /**
     * Only the first value is checked: a lone null or no values adds nothing, and (null, 5) is
     * skipped, but (5, null) is added.
     */
    public void addNotNullCondition(ConditionFunc func, C field, Object... value) {
        if (value != null && value.length >= 1 && value[0] != null) {
            addCondition(func, field, value);

        }
    }

    public void addCondition(ConditionPair<C> con) {
        if (this.conditions == null) {
            this.conditions = new LinkedList<>();

        }
        this.conditions.add(con);

    }

    public void addCondition(ConditionFunc func, C field, Object... value) {
        if (this.conditions == null) {
            this.conditions = new LinkedList<>();
        }
        this.conditions.add(new ConditionPair(func, field, value));
    }


}
