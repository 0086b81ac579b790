/*
 * Implements RelationDataSource with no fields and no underlying source, so nothing here reads or
 * writes relations; each override returns null rather than a Flowable.
 */
package com.norvatec.college.data.source;

import android.support.annotation.NonNull;

import com.norvatec.college.data.bean.Relation;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class RelationRepository implements RelationDataSource {


    @Override
    public Flowable<List<Relation>> addRelations(@NonNull Relation... relations) {
        return null;
    }

    @Override
    public Flowable<Long> delRelation(@NonNull Long id) {
        return null;
    }

    @Override
    public Flowable<Map<Long, Relation>> modRelations(@NonNull Relation... relations) {
        return null;
    }

    @Override
    public Flowable<List<Relation>> queryRelations(@NonNull Long uid) {
        return null;
    }

    @Override
    public Flowable<List<Relation>> queryRelationsByIds(@NonNull Collection<Long> ids) {
        return null;
    }

    @Override
    public Flowable<Relation> queryRelationById(@NonNull Long id) {
        return null;
    }

    @Override
    public Flowable<Relation> queryRelationByEsname(@NonNull Long uid, @NonNull String esname) {
        return null;
    }

    @Override
    public Flowable<List<Relation>> queryRelationByEsnames(@NonNull Long uid, @NonNull String... esnames) {
        return null;
    }


    /**
     * Unlike the other repositories' factories, it wires no remote or local source and takes no
     * arguments.
     */
    public static RelationRepository create() {
        return new RelationRepository();
    }
}
