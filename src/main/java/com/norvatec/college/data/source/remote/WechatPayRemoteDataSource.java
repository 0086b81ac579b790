/*
 * Creates WeChat payment orders on the remote server and, when the reply carries payment
 * parameters, launches the WeChat client and waits for its result. Both public flows turn a
 * WechatPay into a field map with wrap2Field, send it as an AddRequest for ModelType.wechatPay,
 * and hand the response to the emitter through RxUtils.subscriberFirstResult. toPay then chains a
 * second Flowable. That Flowable builds a PayReq from the reply, listens on the RxBus for a
 * PayEvent with the matching prepay id, and only then sends the request to WeChat.
 */
package com.norvatec.college.data.source.remote;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.data.bean.WechatPay;
import com.norvatec.college.data.source.Remote;
import com.norvatec.college.data.source.WechatPayDataSource;
import com.norvatec.college.rxevent.PayEvent;
import com.norvatec.college.sal.thor.AddApi;
import com.norvatec.college.sal.thor.api.AddRequest;
import com.norvatec.college.sal.thor.api.AddResponse;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.pay.wechat.WechatPayTypeField;
import com.norvatec.college.utils.rx.RxBus;
import com.norvatec.college.utils.rx.RxException;
import com.norvatec.college.utils.rx.RxUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@Remote
public class WechatPayRemoteDataSource implements WechatPayDataSource {


    /**
     * Sends the order to the server and emits the reply; unlike toPay it never contacts the WeChat
     * client.
     */
    @Override
    public Flowable<WechatPay> addWechatPay(@NonNull WechatPay wechatPay) {
        return RxUtils.create(emitter -> {
            AddRequest<WechatPayTypeField> request = new AddRequest<>();
            request.setFields(wrap2Field(wechatPay));
            // The anonymous TypeReference keeps the full generic type AddResponse<WechatPay> so
            // fastjson can deserialize the nested payload, which a plain class literal would lose
            // to erasure.
            AddResponse<WechatPay> result = new AddApi.Builder<WechatPay, WechatPayTypeField>()
                    .addRequest(request)
                    .setType(new TypeReference<AddResponse<WechatPay>>() {
                    })
                    .execute(ModelType.wechatPay);
            RxUtils.subscriberFirstResult(emitter, result);
        });
    }

    /**
     * Emits the server reply once the payment is settled: at once when no client payment is
     * needed, or after WeChat reports success. Failures are RxException with code 600 (WeChat not
     * installed), 601 (user cancelled) or 602 (any other status).
     */
    @Override
    public Flowable<WechatPay> toPay(WechatPay toPay, IWXAPI wxapi) {
        Flowable<WechatPay> rx = RxUtils.create(emitter -> {
            AddRequest<WechatPayTypeField> request = new AddRequest<>();
            request.setFields(wrap2Field(toPay));
            AddResponse<WechatPay> result = new AddApi.Builder<WechatPay, WechatPayTypeField>()
                    .addRequest(request)
                    .setType(new TypeReference<AddResponse<WechatPay>>() {
                    })
                    .execute(ModelType.wechatPay);
            RxUtils.subscriberFirstResult(emitter, result);
        });
        return rx
                .flatMap(replyPay -> {
                    // A reply without an appId needs no WeChat payment, so it is passed through
                    // unchanged as the result.
                    if (replyPay.getAppId() == null ) {
                        //如果不需要支付直接完成
                        return Flowable.just(replyPay);
                    } else {
                        if (!wxapi.isWXAppInstalled()) {
                            return Flowable.error(new RxException(600, "没有安装微信,支付失败!"));
                        } else {
                            // A one-element array lets the lambdas below share and later dispose
                            // the bus subscription, since captured locals must be effectively
                            // final.
                            final Disposable[] disposable = new Disposable[1];
                            return RxUtils.<WechatPay>create(emitter -> {
                                PayReq req = new PayReq();
                                req.appId = replyPay.getAppId();
                                req.partnerId = replyPay.getPartnerid();
                                req.nonceStr = replyPay.getNonceStr();
                                req.timeStamp = replyPay.getTimeStamp();
                                req.prepayId = replyPay.getPrepayid();
                                req.packageValue = replyPay.getPackageStr();
                                req.sign = replyPay.getSign();
                                // Keeps this payment's prepay id so the listener can tell its
                                // result apart from PayEvents posted for other payments.
                                final String payIngPrepayId = replyPay.getPrepayid();
                                // The listener is subscribed before sendReq so a result posted on
                                // the RxBus cannot arrive before anyone listens; events with a
                                // different prepayId are ignored and the Flowable keeps waiting.
                                disposable[0] = RxBus.getDefault().toObservable(PayEvent.class).subscribe(payEvent -> {
                                    if (payIngPrepayId.equals(payEvent.prepayId)) {
                                        // Status 0 emits the reply and completes, -2 fails with
                                        // code 601, and any other value fails with 602.
                                        switch (payEvent.status) {
                                            // payment succeeded
                                            case 0:
                                                emitter.onNext(replyPay);
                                                emitter.onComplete();
                                                break;
                                            // user cancelled
                                            case -2:
                                                emitter.onError(new RxException(601, "取消支付"));
                                                break;
                                            default:
                                                emitter.onError(new RxException(602, "程序内部错误,支付失败! 请联系客服"));
                                                break;
                                        }

                                    }
                                });
                                wxapi.sendReq(req);
                            }).doOnComplete(() -> {
                                // Each terminal path (complete, cancel, error) disposes the bus
                                // subscription so the listener stops after this payment; the null
                                // check covers a cancel that comes before the subscription was
                                // made.
                                if (disposable[0] != null && !disposable[0].isDisposed()) {
                                    disposable[0].dispose();

                                }
                            })
                                    .doOnCancel(() -> {
                                        if (disposable[0] != null && !disposable[0].isDisposed()) {
                                            disposable[0].dispose();
                                        }
                                    })
                                    .doOnError(throwable -> {
                                        if (disposable[0] != null && !disposable[0].isDisposed()) {
                                            disposable[0].dispose();
                                        }
                                    });
                        }
                    }
                });
    }


    /**
     * Builds the request field map, returning null for a null bean. Every field is put even when
     * its value is null, so a non-null result always holds the same ten keys.
     */
    public Map<WechatPayTypeField, Object> wrap2Field(WechatPay wechatPay) {
        if (wechatPay == null) return null;

        Map<WechatPayTypeField, Object> map = new HashMap<>();
        map.put(WechatPayTypeField.terminal, wechatPay.getTerminal());
        Double money = wechatPay.getMoney();
        // Rounds half-up to two decimals; new BigDecimal(double) uses the exact binary value, so
        // 12.125, which is exactly representable, becomes 12.13.
        if (money != null) {
            money = new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        map.put(WechatPayTypeField.money, money);
        map.put(WechatPayTypeField.squirrelCourseId, wechatPay.getSquirrelCourseId());
        map.put(WechatPayTypeField.squirrelMemberId, wechatPay.getSquirrelMemberId());
        map.put(WechatPayTypeField.squirrelCoursePackageId, wechatPay.getSquirrelCoursePackageId());
        map.put(WechatPayTypeField.squirrelCourseThemeId, wechatPay.getSquirrelCourseThemeId());
        map.put(WechatPayTypeField.userType, wechatPay.getUserType());
        map.put(WechatPayTypeField.desc, wechatPay.getDesc());
        map.put(WechatPayTypeField.wechatBizs, wechatPay.getWechatBizs());
        map.put(WechatPayTypeField.type, wechatPay.getType());

        return map;
    }


}
