package com.norvatec.college.utils.voice;

/**
 * Callback that receives the new value each time a watched value changes.
 */
public interface OnChangeListener<T> {
    void onChange(T value);
}
