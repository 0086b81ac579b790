package com.norvatec.college.ui.courses.pptplay;

import com.norvatec.college.ui.base.BaseView;
import com.norvatec.college.ui.chat.PPTPlayData;

/**
 * View of a PPT playback fragment; PPTPlayPresenter hands it the play data.
 */
public interface PPTPlayView extends BaseView {

    void setData(PPTPlayData playData);

    void showLoading();

    void hideLoading();
}
