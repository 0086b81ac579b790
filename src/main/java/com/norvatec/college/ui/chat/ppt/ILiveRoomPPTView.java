package com.norvatec.college.ui.chat.ppt;

import com.norvatec.college.ui.base.BaseView;
import com.norvatec.college.ui.chat.PPTPlayData;

/**
 * View of the PPT live room; LiveRoomPPTPresenter calls these on the main thread.
 */
public interface ILiveRoomPPTView extends BaseView {

    void showLoading(String msg);

    void hideLoading();

    void showError(String msg);

    void setData(PPTPlayData pptPlayData);

    void onPaySuccess();
}
