package com.norvatec.college.ui.courses.pptplay;

/**
 * Called when the player controller's question button is pressed.
 */
public interface OnQuestionStartListener {
    void onQuestionStart();
}
