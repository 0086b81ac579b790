/*
 * Gathers the conditions, grouping fields and per-function target fields of a grouped query; each
 * collection is created on the first add and is null until then.
 */
package com.norvatec.college.sal.thor.api;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupByRequest<C extends ConditionField> extends CommonRequest {

    private List<ConditionPair<C>> conditions;

    public List<ConditionPair<C>> getConditions() {
        return conditions;
    }

    /**
     * A HashSet, so adding a field twice keeps one copy, and iteration order does not follow the
     * order of adds.
     */
    private Set<String> groupByFields;

    public Set<String> getGroupByFields() {
        return groupByFields;
    }

    /**
     * Stores the caller's set itself, so later addGroupByField calls write into that set.
     */
    public void setGroupByFields(Set<String> groupByFields) {
        this.groupByFields = groupByFields;
    }

    public void addGroupByField(String field){
        if(groupByFields==null){
            groupByFields = new HashSet<>();
        }
        groupByFields.add(field);
    }


    public GroupByRequest() {
    }

    /**
     * Keyed by function, so it holds one field per GroupFunc: a second addGroupFunc with the same
     * function replaces the first field.
     */
    private  Map<GroupFunc, String> groupFuncMap;

    public Map<GroupFunc, String> getGroupFuncMap() {
        return groupFuncMap;
    }

    public void setGroupFuncMap(Map<GroupFunc, String> groupFuncMap) {
        this.groupFuncMap = groupFuncMap;
    }

    public void addGroupFunc(GroupFunc gf,String f) {
        if (groupFuncMap == null) {
            groupFuncMap = new HashMap<>();
        }
        groupFuncMap.put(gf, f);
    }

    /**
     * Discards earlier conditions and copies the array into a new list.
     */
    public void setConditions(ConditionPair<C>[] conditions) {
        this.conditions = new LinkedList<>();
        this.conditions.addAll(Arrays.asList(conditions));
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
