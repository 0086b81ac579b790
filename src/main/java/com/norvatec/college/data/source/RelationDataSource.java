/*
 * Declares reactive operations on relation records: single lookup by id, lookup by several ids,
 * lookup by one or several esName values under a uid, listing all for a uid, and batch add, modify
 * and delete. modRelations emits a map keyed by Long, and delRelation emits a Long.
 */
package com.norvatec.college.data.source;

import android.support.annotation.NonNull;

import com.norvatec.college.data.bean.Relation;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface RelationDataSource {
    Flowable<Relation> queryRelationById(@NonNull Long id);

    Flowable<Relation> queryRelationByEsname(@NonNull Long uid, @NonNull String esName);

    Flowable<List<Relation>> queryRelationByEsnames(@NonNull Long uid, @NonNull String... esNames);

    Flowable<List<Relation>> queryRelations(@NonNull Long uid);

    Flowable<List<Relation>> addRelations(@NonNull Relation... relations);

    Flowable<Map<Long, Relation>> modRelations(@NonNull Relation... relations);

    Flowable<Long> delRelation(@NonNull Long id);

    Flowable<List<Relation>> queryRelationsByIds(@NonNull Collection<Long> ids);
}
