/*
 * Flowable transformer that swaps one error for a value. Items that arrive before the error still
 * pass through. The no-data failure then becomes a single defaultValue followed by completion.
 */
package com.norvatec.college.utils.rx;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

import org.reactivestreams.Publisher;

/**
 * Turns the no-data error (RxException.CODE_NO_DATA, see RxException.createNullException) into
 * the given default value; other errors pass through.
 */
public class OnNullReturn<T> implements FlowableTransformer<T, T> {
    private final T defaultValue;

    public OnNullReturn(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Publisher<T> apply(Flowable<T> upstream) {
        return upstream.onErrorResumeNext((Throwable throwable) -> {
            // The instanceof test runs before the cast, so any other exception type goes to the
            // error branch instead of failing the cast.
            if (throwable instanceof RxException
                    && ((RxException) throwable).getCode() == RxException.CODE_NO_DATA) {
                return Flowable.just(defaultValue);
            }
            return Flowable.error(throwable);
        });
    }
}
