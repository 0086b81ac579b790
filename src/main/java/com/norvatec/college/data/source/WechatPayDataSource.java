package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.WechatPay;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.Flowable;

/**
 * WeChat pay: create an order on the server, or create it and hand it to the WeChat client.
 */
public interface WechatPayDataSource {
    Flowable<WechatPay> addWechatPay(WechatPay wechatPay);

    Flowable<WechatPay> toPay(WechatPay wechatPay, IWXAPI wxapi);
}
