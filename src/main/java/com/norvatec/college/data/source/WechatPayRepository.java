/*
 * Forwards addWechatPay and toPay unchanged to a remote source, passing the caller's IWXAPI
 * instance through to the remote side.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.WechatPay;
import com.norvatec.college.data.source.remote.WechatPayRemoteDataSource;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.Flowable;

public class WechatPayRepository implements WechatPayDataSource {
    private final WechatPayDataSource mWechatPayRemoteDataSource;

    public WechatPayRepository(@Remote WechatPayDataSource wechatPayRemoteDataSource) {
        mWechatPayRemoteDataSource = wechatPayRemoteDataSource;
    }

    @Override
    public Flowable<WechatPay> addWechatPay(WechatPay wechatPay) {
        return mWechatPayRemoteDataSource.addWechatPay(wechatPay);
    }

    @Override
    public Flowable<WechatPay> toPay(WechatPay wechatPay, IWXAPI wxapi) {
        return mWechatPayRemoteDataSource.toPay(wechatPay,wxapi);
    }

    /**
     * No local source is involved; the factory always wires WechatPayRemoteDataSource.
     */
    public static WechatPayRepository create() {
        return new WechatPayRepository(new WechatPayRemoteDataSource());
    }

}
