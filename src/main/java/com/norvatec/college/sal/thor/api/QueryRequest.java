/*
 * Describes a list query by its conditions, selected fields, ordering and limits, each left null
 * until first set or added. QueryApi writes and clears the limits of this object while paging.
 */
package com.norvatec.college.sal.thor.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class QueryRequest<C extends ConditionField> extends CommonRequest {

    private List<ConditionPair<C>> conditions;

    private List<String> fields;

    public List<String> getFields() {
        return fields;
    }

    /**
     * Replaces earlier fields with a copy of the arguments, whereas the List overload below keeps
     * the caller's list itself.
     */
    public void setFields(String... fields) {
        this.fields = new ArrayList<>();
        this.fields.addAll(Arrays.asList(fields));
    }

    public void addFields(String... fields) {
        if (this.fields == null) {
            this.fields = new ArrayList<>();
        }
        this.fields.addAll(Arrays.asList(fields));
    }

    public void setOptionOrderby(OptionOrderby optionOrderby) {
        this.optionOrderby = optionOrderby;
    }

    public OptionOrderby getOptionOrderby() {
        return optionOrderby;
    }

    private OptionOrderby optionOrderby;

    public void addOrderBy(String key, boolean isAsc) {
        if (optionOrderby == null) {
            optionOrderby = new OptionOrderby();
        }

        optionOrderby.addOrderby(key,isAsc);
    }

    /**
     * Sorts by the constant's name(), so an enum key gives the same sort key as its name string.
     */
    public void addOrderBy(Enum key, boolean isAsc) {
        if (optionOrderby == null) {
            optionOrderby = new OptionOrderby();
        }

        optionOrderby.addOrderby(key.name(),isAsc);
    }

    private OptionLimit limits;

    public OptionLimit getLimits() {
        return limits;
    }

    public void setLimits(OptionLimit limits) {
        this.limits = limits;
    }

    /**
     * Null or no values clear the limits. Otherwise an existing OptionLimit is updated in place,
     * so an object passed to the other setLimits is changed too. QueryApi passes (offset, size)
     * here.
     */
    public void setLimits(Integer... limits) {
        if (limits == null || limits.length < 1) {
            this.limits = null;
        } else {
            if (this.limits == null) {
                this.limits = new OptionLimit();
            }
            this.limits.setLimit(limits);
        }
    }








    public QueryRequest() {
    }

    @SafeVarargs

    public final void setConditions(ConditionPair<C>... conditions) {
        this.conditions = new LinkedList<>();
        this.conditions.addAll(Arrays.asList(conditions));
    }


    public void addCondition(ConditionFunc func, C field, Object... value) {
        if (this.conditions == null) {
            this.conditions = new LinkedList<>();
        }
        this.conditions.add(new ConditionPair(func, field, value));
    }

    /**
     * Only value[0] is tested: a lone null adds nothing, while (5, null) is still added.
     */
    public void addNotNullCondition(ConditionFunc func, C field, Object... value) {
        if (value != null && value.length >= 1 && value[0] != null) {
            addCondition(func, field, value);

        }
    }


    public void setFields(List<String> fields) {
        this.fields = fields;

    }


    public void setConditions(List<ConditionPair<C>> allConditions) {
        this.conditions = allConditions;
    }

    public  List<ConditionPair<C>> getConditions() {
        return this.conditions;
    }




}
