package com.norvatec.college.sal.thor.api;

/**
 * One condition: a function, the field it tests and the values it compares with. F is left
 * unbounded because query requests use ConditionField keys and delete requests BaseTypeField keys.
 */
public class ConditionPair<F> {

    private ConditionFunc func;
    private F field;
    private Object[] values;

    public ConditionPair(ConditionFunc func, F field, Object... values) {
        this.func = func;
        this.field = field;
        this.values = values;
    }

    public ConditionFunc getFunc() {
        return func;
    }

    public F getField() {
        return field;
    }

    public Object[] getValues() {
        return values;
    }
}
