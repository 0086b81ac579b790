package com.norvatec.college.ui.base;

/**
 * Marker for the views a presenter talks to; each screen's interface declares its own calls.
 */
public interface BaseView {
}
