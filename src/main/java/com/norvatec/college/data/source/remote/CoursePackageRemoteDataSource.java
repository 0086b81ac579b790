/*
 * Reads course packages from the remote query service. queryIndex lists online packages ordered by
 * addTime and optionally limited, while query fetches packages by a set of ids. get reuses query
 * with a one-element id set and reduces the list to one package. Both queries select the same
 * columns from getFields, run against the squirrelCoursePackage model through QueryApi, and emit
 * through RxUtils.subscriberResult.
 */
package com.norvatec.college.data.source.remote;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.data.bean.CoursePackage;
import com.norvatec.college.data.source.CoursePackageDataSource;
import com.norvatec.college.sal.thor.QueryApi;
import com.norvatec.college.sal.thor.api.ConditionFunc;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.QueryRequest;
import com.norvatec.college.sal.thor.api.QueryResponse;
import com.norvatec.college.sal.thor.api.squirrelCoursePackage.SquirrelCoursePackageConditionField;
import com.norvatec.college.sal.thor.api.squirrelCoursePackage.SquirrelCoursePackageTypeField;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.rx.RxUtils;
import com.norvatec.college.utils.rx.ToReturnFirstItem;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CoursePackageRemoteDataSource implements CoursePackageDataSource {

    @Override
    public Flowable<List<CoursePackage>> queryIndex(final Integer... limits) {
        return RxUtils.create(subscriber -> {
            QueryRequest<SquirrelCoursePackageConditionField> request = new QueryRequest<>();

            request.addFields(getFields());
            // GE 0 on id admits any non-negative id, so among the conditions here only isOnline
            // actually narrows the rows.
            request.addCondition(ConditionFunc.GE, SquirrelCoursePackageConditionField.id, 0);
            request.addCondition(ConditionFunc.EQ, SquirrelCoursePackageConditionField.isOnline, true);
            request.addOrderBy(SquirrelCoursePackageTypeField.addTime, true);
            // setLimits is called only when CollectionUtils.isEmpty reports limits as non-empty,
            // so queryIndex() with no arguments sends a request without limits.
            if (!CollectionUtils.isEmpty(limits)) {
                request.setLimits(limits);
            }

            TypeReference<QueryResponse<CoursePackage>> type = new TypeReference<QueryResponse<CoursePackage>>() {};
            QueryResponse<CoursePackage> result = new QueryApi.Builder<>()
                    .setRequest(request).setType(type).execute(ModelType.squirrelCoursePackage);

            RxUtils.subscriberResult(subscriber, result);
        });
    }

    @Override
    public Flowable<CoursePackage> get(Integer id) {
        // The id is wrapped in a singleton set and passed to query, and ToReturnFirstItem turns
        // the emitted list into a single CoursePackage. A null id still makes a non-empty set, so
        // it reaches the remote query.
        return query(Collections.singleton(id)).compose(new ToReturnFirstItem<>());
    }

    @Override
    public Flowable<List<CoursePackage>> query(final Collection<Integer> ids) {
        return RxUtils.create(emitter -> {
            // An empty id collection emits an empty list and completes without any remote call, so
            // the service never gets an IN condition with no values.
            if (CollectionUtils.isEmpty(ids)) {
                emitter.onNext(new LinkedList<>());
                emitter.onComplete();
            } else {
                QueryRequest<SquirrelCoursePackageConditionField> request = new QueryRequest<>();

                request.addFields(getFields());
                // ids.toArray() supplies the IN values as given, duplicates included; rows come
                // back in addTime order, not in the order of ids.
                request.addCondition(ConditionFunc.IN, SquirrelCoursePackageConditionField.id, ids.toArray());
                request.addOrderBy(SquirrelCoursePackageTypeField.addTime, true);

                TypeReference<QueryResponse<CoursePackage>> type = new TypeReference<QueryResponse<CoursePackage>>() {};
                QueryResponse<CoursePackage> result = new QueryApi.Builder<>()
                        .setRequest(request).setType(type).execute(ModelType.squirrelCoursePackage);

                RxUtils.subscriberResult(emitter, result);
            }
        });
    }

    /**
     * Public and static so other sources can select the same package columns; queryIndex and query
     * both use this list, so a column added here appears in both.
     */
    public static String[] getFields() {
        return new String[]{
                SquirrelCoursePackageTypeField.id.name(),
                SquirrelCoursePackageTypeField.name.name(),
                SquirrelCoursePackageTypeField.image.name(),
                SquirrelCoursePackageTypeField.video.name(),
                SquirrelCoursePackageTypeField.coverImage.name(),
                SquirrelCoursePackageTypeField.tag.name(),
                SquirrelCoursePackageTypeField.price.name(),
                SquirrelCoursePackageTypeField.originPrice.name(),
                SquirrelCoursePackageTypeField.featureDesc.name(),
                SquirrelCoursePackageTypeField.effectDesc.name(),
                SquirrelCoursePackageTypeField.targetDesc.name(),
                SquirrelCoursePackageTypeField.addTime.name(),
                SquirrelCoursePackageTypeField.payedCnt.name(),
                SquirrelCoursePackageTypeField.startTime.name(),
                SquirrelCoursePackageTypeField.lastStartTime.name(),
                SquirrelCoursePackageTypeField.instructorIds.name(),
                SquirrelCoursePackageTypeField.instructors.name()};
    }
}
