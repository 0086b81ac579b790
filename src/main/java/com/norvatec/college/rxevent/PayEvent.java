package com.norvatec.college.rxevent;

import com.norvatec.college.utils.rx.RxBus;

/**
 * Result of a WeChat payment, posted on RxBus for the order with this prepayId.
 */
public class PayEvent extends RxBus.RxEvent {
    public String prepayId;
    /**
     * 0 paid, -2 cancelled by the user, anything else failed.
     */
    public int status;
}
