/*
 * Transformer that unwraps every emission to its first element: a Collection yields its first
 * iterated item, a Map its first value, and any other value passes through unchanged. An empty
 * collection or map fails the stream with CODE_NO_DATA. The casts are unchecked, so R must match
 * the element type or a ClassCastException appears where the value is used.
 */
package com.norvatec.college.utils.rx;

import com.norvatec.college.utils.CollectionUtils;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

import java.util.Collection;
import java.util.Map;

import org.reactivestreams.Publisher;

public class ToReturnFirstItem<T, R> implements FlowableTransformer<T, R> {
    @Override
    public Publisher<R> apply(Flowable<T> upstream) {
        return upstream.map((t) -> {
            if (t instanceof Collection) {
                Collection collection = (Collection) t;
                if (CollectionUtils.isEmpty(collection)) {
                    // An exception thrown inside map is delivered to subscribers as onError.
                    throw RxException.createNullException();
                } else {
                    t = (T) collection.iterator().next();
                }
            } else if (t instanceof Map) {
                Map map = (Map) t;
                if (CollectionUtils.isEmpty(map)) {
                    throw RxException.createNullException();
                } else {
                    t = (T) map.values().iterator().next();
                }
            }
            return (R) t;
        });

    }
}
