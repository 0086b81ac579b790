/*
 * Helpers for building RxJava Flowables and for turning backend response objects into emitter
 * signals. The subscriberResult and subscriberFirstResult overloads share one protocol: a status
 * other than CODE_NO_DATA emits data, a status other than CODE_UNKNOWN emits an error built from
 * the response, and onComplete is called last, which the emitter ignores after an error. netFirst
 * chooses between network and local sources, and MapTo maps lists element by element.
 */
package com.norvatec.college.utils.rx;

import com.norvatec.college.App;
import com.norvatec.college.sal.thor.api.AddResponse;
import com.norvatec.college.sal.thor.api.CountResponse;
import com.norvatec.college.sal.thor.api.DelResponse;
import com.norvatec.college.sal.thor.api.ModResponse;
import com.norvatec.college.sal.thor.api.QueryResponse;
import com.norvatec.college.sal.uc.UcResponse;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.LogUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.reactivestreams.Publisher;

public class RxUtils {

    public static <T> Flowable<T> create(FlowableOnSubscribe<T> flowableSource) {
        // Exceptions thrown by the callback are wrapped through RxException.create; if the
        // downstream has already cancelled they are only logged, because a cancelled emitter hands
        // onError to RxJava's global error handler instead. BUFFER queues items without bound
        // while the downstream is slow.
        return Flowable.create(e -> {
            try {
                flowableSource.subscribe(e);
            } catch (Exception ex) {
                if (e.isCancelled()) {
                    LogUtils.e(ex.getMessage(), ex);
                } else {
                    e.onError(RxException.create(ex));
                }
            }
        }, BackpressureStrategy.BUFFER);
    }


    public interface OnDataSubscribe<T> {
        T subscribe() throws Exception;
    }

    /**
     * Runs the callback on each subscription, emits its single result, then completes. A thrown
     * exception reaches onError unwrapped, unlike create, and a null result is turned into a
     * NullPointerException error by the emitter.
     */
    public static <T> Flowable<T> createDataBase(final OnDataSubscribe<T> onDataSubscribe) {
        return Flowable.create(sub -> {
                    sub.onNext(onDataSubscribe.subscribe());
                    sub.onComplete();
                }
                , BackpressureStrategy.BUFFER);
    }


    public static <T> void subscriberResult(FlowableEmitter<List<T>> subscriber, QueryResponse<T> result) {
        // Worked cases: status 200 emits the data then completes; status 400 emits nothing and
        // errors; any other status emits the data and then errors.
        if (result.getStatus() != RxException.CODE_NO_DATA) {
            subscriber.onNext(result.getData());
        }
        if (result.getStatus() != RxException.CODE_UNKNOWN) {
            subscriber.onError(RxException.create(result.getError()));
        }
        subscriber.onComplete();
    }

    public static <T> void subscriberResult(FlowableEmitter<Long> subscriber, CountResponse result) {
        if (result.getStatus() != RxException.CODE_NO_DATA) {
            subscriber.onNext(result.getData());
        }
        if (result.getStatus() != RxException.CODE_UNKNOWN) {
            subscriber.onError(RxException.create(result.getError()));
        }
        subscriber.onComplete();
    }

    /**
     * Emits the keys of the response map as a list, in the map's key iteration order.
     */
    public static void subscriberResult(FlowableEmitter<List<Long>> subscriber, DelResponse result) {
        if (result.getStatus() != RxException.CODE_NO_DATA) {
            ArrayList<Long> ids = new ArrayList<>();
            ids.addAll(result.getData().keySet());
            subscriber.onNext(ids);
        }
        if (result.getStatus() != RxException.CODE_UNKNOWN) {
            subscriber.onError(RxException.create(result.getError()));
        }
        subscriber.onComplete();
    }


    /**
     * Same protocol with UC status values: 0 emits data only, 1 errors only, and any other status
     * emits data then errors.
     */
    public static <T> void subscriberResult(FlowableEmitter<T> subscriber, UcResponse<T> response) {
        if (response.getStatus() != 1) {  //1失败
            subscriber.onNext(response.getData());
        }
        if (response.getStatus() != 0) { //0成功
            subscriber.onError(RxException.createUCException(response.getErrorCode(), response.getErrorMsg()));
        }
        subscriber.onComplete();
    }


    public static <T> void subscriberFirstResult(FlowableEmitter<T> subscriber, QueryResponse<T> result) {
        // With status 200 and empty data the stream fails with CODE_NO_DATA; with another status
        // and empty data only the response error below is signalled; non-empty data emits just its
        // first element.
        if (result.getStatus() != RxException.CODE_NO_DATA) {
            // 过滤 空 数据
            if (CollectionUtils.isEmpty(result.getData())) {
                if (result.getStatus() == RxException.CODE_UNKNOWN) {
                    subscriber.onError(RxException.createNullException());
                }
            } else {
                subscriber.onNext(result.getData().get(0));
            }
        }
        if (result.getStatus() != RxException.CODE_UNKNOWN) {
            subscriber.onError(RxException.create(result.getError()));
        }
        subscriber.onComplete();
    }

    /**
     * Takes the first value in the map's iteration order. With status 200, an empty map signals
     * CODE_CUSTOM.
     */
    public static <T> void subscriberFirstResult(FlowableEmitter<T> subscriber, AddResponse<T> result) {
        if (result.getStatus() != RxException.CODE_NO_DATA) {
            if (CollectionUtils.isEmpty(result.getData())) {
                if (result.getStatus() == RxException.CODE_UNKNOWN) {
                    subscriber.onError(new RxException(RxException.CODE_CUSTOM, "添加失败!"));
                }
            } else {
                subscriber.onNext(result.getData().values().iterator().next());
            }
        }
        if (result.getStatus() != RxException.CODE_UNKNOWN) {
            subscriber.onError(RxException.create(result.getError()));
        }
        subscriber.onComplete();
    }

    /**
     * Mirrors the AddResponse variant, failing with CODE_CUSTOM and its own text when the status
     * is 200 and the map is empty.
     */
    public static <T> void subscriberFirstResult(FlowableEmitter<T> subscriber, ModResponse<T> result) {
        if (result.getStatus() != RxException.CODE_NO_DATA) {
            if (CollectionUtils.isEmpty(result.getData())) {
                if (result.getStatus() == RxException.CODE_UNKNOWN) {
                    subscriber.onError(new RxException(RxException.CODE_CUSTOM, "修改失败!"));
                }
            } else {
                subscriber.onNext(result.getData().values().iterator().next());
            }
        }
        if (result.getStatus() != RxException.CODE_UNKNOWN) {
            subscriber.onError(RxException.create(result.getError()));
        }
        subscriber.onComplete();
    }

    public static <T> Flowable<T> netFirst(Flowable<T> net, Flowable<T> local) {
        return netFirst(net, local, null);
    }


    /**
     * Network availability is checked once, when this method is called, not at subscription. Any
     * error from net or from success switches to local, which is subscribed only then; values net
     * emitted before failing stay in the stream, followed by local's.
     */
    public static <T> Flowable<T> netFirst(Flowable<T> net, Flowable<T> local, Function<T, Publisher<T>> success) {
        if (App.isNetAvailable()) {
            if (success != null) {
                return net.flatMap(success)
                        .onErrorResumeNext(local);
            } else {
                return net.onErrorResumeNext(local);
            }
        } else {
            return local;
        }
    }

    /**
     * Returns the value directly when present, otherwise the given flowable subscribed on the io
     * scheduler.
     */
    private <T> Flowable<T> ifNullFlowable(T t, Flowable<T> flowable) {
        if (t != null) {
            return Flowable.just(t);
        } else {
            return flowable.subscribeOn(Schedulers.io());
        }
    }


    /**
     * Maps each element with action and drops null results; a null input list gives an empty list.
     * E.g. [a, b, c] where action(b) returns null yields [A, C].
     */
    public abstract static class MapTo<T, R> implements Function<List<T>, List<R>> {
        @Override
        public List<R> apply(List<T> ts) throws Exception {

            List<R> rs = new LinkedList<>();
            if (ts != null) {
                for (T t : ts) {
                    R r = action(t);
                    if (r != null) {
                        rs.add(r);
                    }
                }
            }
            return rs;
        }

        public abstract R action(T t);
    }
}
