package com.norvatec.college.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvatec.college.common.Constant;
import com.norvatec.college.rxevent.PayEvent;
import com.norvatec.college.utils.rx.RxBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The activity WeChat returns a payment result to (its name is fixed by the WeChat SDK). The result
 * goes out as a PayEvent on RxBus, where WechatPayRemoteDataSource waits for the order's prepayId.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID);
        mApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mApi.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayEvent event = new PayEvent();
            event.prepayId = ((PayResp) resp).prepayId;
            event.status = resp.errCode;
            RxBus.getDefault().post(event);
        }
    }
}
