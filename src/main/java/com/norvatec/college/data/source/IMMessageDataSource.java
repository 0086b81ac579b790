package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.IMMessage;

import io.reactivex.Flowable;

/**
 * Chat messages. Sending is shared; the remote and local sources add their own queries.
 */
public interface IMMessageDataSource {
    Flowable<IMMessage> sendMessage(IMMessage imMessage);
}
