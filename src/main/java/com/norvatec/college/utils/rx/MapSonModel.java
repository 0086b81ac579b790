/*
 * Staged builder that attaches child records to a list of parent records by a shared key. The
 * constructor takes the parent source, then getKeyByParent, getKeyBySon, map2Parent and qurrySon
 * each store one function in a shared Data object and return the next stage, so they must be
 * called in that order. For each parent list, qurrySon collects the parent keys, queries children
 * once for all of them, indexes the children by key, and calls the merge function for every parent
 * before emitting the same list.
 */
package com.norvatec.college.utils.rx;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapSonModel<T1, T2, K> {

    private Data<T1, T2, K> data = new Data<>();


    public static class KeyBySon<T1, T2, K> {
        private final Data<T1, T2, K> data;

        public KeyBySon(Data<T1, T2, K> data) {
            this.data = data;
        }

        public MapSon2Parent<T1, T2, K> getKeyBySon(Function<T2, K> function) {
            data.keySonFunc = function;
            return new MapSon2Parent<>(data);
        }
    }


    public static class MapSon2Parent<T1, T2, K> {
        private final Data<T1, T2, K> data;

        public MapSon2Parent(Data<T1, T2, K> data) {
            this.data = data;
        }

        public QuerySon<T1, T2, K> map2Parent(FunctionMerge<T1, T2> functionMerge) {
            data.map2Parent = functionMerge;
            return new QuerySon<>(data);
        }
    }


    public static class QuerySon<T1, T2, K> {
        private final Data<T1, T2, K> data;

        public QuerySon(Data<T1, T2, K> data) {
            this.data = data;
        }

        public Flowable<List<T1>> qurrySon(Function<Collection<K>, Flowable<List<T2>>> sonFlowableFuc) {

            return data.sourceFlowable.flatMap(t1s -> {
                // A set, so each distinct key is sent once to the child query.
                Set<K> ids = new HashSet<>();
                for (T1 t : t1s) {
                    ids.add(data.keyFuc.apply(t));
                }
                return sonFlowableFuc
                        .apply(ids)
                        .map(rs -> {
                            // If two children share a key, the later one in rs overwrites the
                            // earlier.
                            Map<K, T2> rMap = new HashMap<>();
                            for (T2 r : rs) {
                                rMap.put(data.keySonFunc.apply(r), r);
                            }
                            for (T1 t1 : t1s) {
                                // A parent with no matching child gets null as t2, so merge must
                                // accept null. E.g. parent keys [7,7,9] with one child keyed 7:
                                // both parents keyed 7 get that child, and the parent keyed 9 gets
                                // null.
                                data.map2Parent.merge(t1, rMap.get(data.keyFuc.apply(t1)));
                            }
                            // The original list instance is emitted, changed only through merge.
                            return t1s;
                        });
            });
        }
    }

    /**
     * Writes a child into its parent; it returns nothing, so its effect must be a change to t1.
     */
    public interface FunctionMerge<T1, T2> {
        void merge(T1 t1, T2 t2);
    }


    public MapSonModel(Flowable<List<T1>> flowable) {
        this.data.sourceFlowable = flowable;
    }

    public KeyBySon<T1, T2, K> getKeyByParent(Function<T1, K> function) {
        data.keyFuc = function;
        return new KeyBySon<T1, T2, K>(data);
    }

    static class Data<T1, T2, K> {
        Flowable<List<T1>> sourceFlowable;
        Function<T1, K> keyFuc;
        Function<T2, K> keySonFunc;
        FunctionMerge<T1, T2> map2Parent;
    }
}
