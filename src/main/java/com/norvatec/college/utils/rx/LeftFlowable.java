/*
 * Staged builder that completes a locally loaded list with items fetched remotely for the keys the
 * local list lacks. The constructor takes the local source and the full key collection, leftRemote
 * stores the remote fetch, getKeyByData the key extractor, and saveFlowable assembles the result;
 * every stage writes into one shared Data object, so the stages must be called in that order. For
 * each list the source emits, missing keys are fetched, passed through the save function, and
 * appended to that same list before it is emitted.
 */
package com.norvatec.college.utils.rx;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class LeftFlowable<T, K> {


    private Data<T, K> mData = new Data<>();

    public LeftFlowable(Flowable<List<T>> sourceFlowable, Collection<K> allKeys) {
        this.mData.sourceFlowable = sourceFlowable;
        mData.allKeys = allKeys;
    }

    public FuncLeftRemote<T, K> leftRemote(Function<Collection<K>, Flowable<List<T>>> leftRemoteFunc) {
        mData.leftRemote = leftRemoteFunc;
        mData.leftFlowable = this;
        return new FuncLeftRemote<>(mData);
    }

    public static class FuncLeftRemote<T, K> {
        private final Data<T, K> data;

        public FuncLeftRemote(Data<T, K> data) {
            this.data = data;
        }

        public FuncGetKey<T, K> getKeyByData(Function<T, K> getKeyFunc) {
            this.data.getKeyFunc = getKeyFunc;
            return new FuncGetKey<>(data);
        }
    }


    public static class FuncGetKey<T, K> {
        private final Data<T, K> data;

        public FuncGetKey(Data<T, K> data) {
            this.data = data;
        }

        /**
         * The save function receives the remote items, and its output, not the raw remote list, is
         * what gets appended.
         */
        public Flowable<List<T>> saveFlowable(Function<List<T>, Flowable<List<T>>> saveFloableFunc) {

            return this.data.sourceFlowable.flatMap(localTs -> {

                Collection<K> ids = this.data.allKeys;
                Flowable flowable;
                // Only counts are compared: with keys {1,2,3} and local items keyed 1 and 3, sizes
                // 3 and 2 differ, so leftIds becomes [2]. Equal counts skip the remote call even
                // if the keys differ.
                if (ids.size() == localTs.size()) {
                    flowable = Flowable.just(localTs);
                } else {
                    // Key lookup relies on K's equals and hashCode.
                    Set<Object> hasIds = new HashSet<>();
                    for (T t : localTs) {
                        hasIds.add(this.data.getKeyFunc.apply(t));
                    }
                    List<K> leftIds = new LinkedList<>();
                    for (K id : ids) {
                        if (!hasIds.contains(id) ) {
                            leftIds.add(id);
                        }
                    }
                    // Runs once per source emission. localTs is changed in place by addAll, so the
                    // source must emit a modifiable list.
                    flowable = this.data.leftRemote.apply(leftIds)
                            .flatMap(saveFloableFunc)
                            .map(ts -> {
                                localTs.addAll(ts);
                                return localTs;
                            })
                    ;
                }

                return flowable;
            });
        }
    }


    static class Data<T, K> {
        Flowable<List<T>> sourceFlowable;
        Function<T, K> getKeyFunc;
        Function<Collection<K>, Flowable<List<T>>> leftRemote;
        LeftFlowable<T, K> leftFlowable;
        Collection<K> allKeys;
    }
}
