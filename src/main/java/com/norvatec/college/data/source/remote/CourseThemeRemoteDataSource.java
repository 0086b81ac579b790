/*
 * Reads course themes from the remote query service, in the same way the package source reads
 * packages. queryIndex lists online themes by addTime with optional limits, query fetches themes
 * by id, and get reduces a one-id query to a single theme. Both queries pass their list through
 * countFunc, which sets each theme's course count from its nested course list. getFields requests
 * that nested course id column so the list can be filled.
 */
package com.norvatec.college.data.source.remote;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.data.bean.CourseTheme;
import com.norvatec.college.data.source.CourseThemeDataSource;
import com.norvatec.college.sal.thor.QueryApi;
import com.norvatec.college.sal.thor.api.ConditionFunc;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.QueryRequest;
import com.norvatec.college.sal.thor.api.QueryResponse;
import com.norvatec.college.sal.thor.api.squirrelCourse.SquirrelCourseTypeField;
import com.norvatec.college.sal.thor.api.squirrelCoursePackage.SquirrelCoursePackageTypeField;
import com.norvatec.college.sal.thor.api.squirrelCourseTheme.SquirrelCourseThemeConditionField;
import com.norvatec.college.sal.thor.api.squirrelCourseTheme.SquirrelCourseThemeTypeField;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.rx.RxUtils;
import com.norvatec.college.utils.rx.ToReturnFirstItem;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CourseThemeRemoteDataSource implements CourseThemeDataSource {

    /**
     * Shared by queryIndex and query. It sets each theme's courseCount to the size of its nested
     * course list; for example, a theme with 3 course entries gets 3, and a null list gets 0.
     * Themes are changed in place, and the same list is returned.
     */
    private Function<List<CourseTheme>, List<CourseTheme>> countFunc = themes -> {
        for (CourseTheme theme : themes) {
            int count = theme.getSquirrelCourses() == null ? 0 : theme.getSquirrelCourses().size();
            theme.setCourseCount(count);
        }
        return themes;
    };

    @Override
    public Flowable<List<CourseTheme>> queryIndex(final Integer... limits) {
        // The explicit type argument is needed because the call is chained into map(countFunc),
        // which stops the compiler from inferring the element type from the return type.
        return RxUtils.<List<CourseTheme>>create(subscriber -> {
            QueryRequest<SquirrelCourseThemeConditionField> request = new QueryRequest<>();

            request.addFields(getFields());
            request.addCondition(ConditionFunc.GE, SquirrelCourseThemeConditionField.id, 0);
            request.addCondition(ConditionFunc.EQ, SquirrelCourseThemeConditionField.isOnline, true);
            request.addOrderBy(SquirrelCourseThemeTypeField.addTime, true);
            // Limits are applied only when at least one was given; with none, every matching theme
            // is requested.
            if (!CollectionUtils.isEmpty(limits)) {
                request.setLimits(limits);
            }

            TypeReference<QueryResponse<CourseTheme>> type = new TypeReference<QueryResponse<CourseTheme>>() {};
            QueryResponse<CourseTheme> result = new QueryApi.Builder<>()
                    .setRequest(request).setType(type).execute(ModelType.squirrelCourseTheme);

            RxUtils.subscriberResult(subscriber, result);
        }).map(countFunc);
    }

    @Override
    public Flowable<CourseTheme> get(Integer id) {
        // The id is wrapped in a singleton set, so get always goes through query and countFunc
        // before ToReturnFirstItem picks one theme.
        return query(Collections.singleton(id)).compose(new ToReturnFirstItem<>());
    }

    @Override
    public Flowable<List<CourseTheme>> query(final Collection<Integer> ids) {
        return RxUtils.<List<CourseTheme>>create(emitter -> {
            // An empty id collection emits an empty list without a remote call; countFunc then
            // runs over nothing.
            if (CollectionUtils.isEmpty(ids)) {
                emitter.onNext(new LinkedList<>());
                emitter.onComplete();
            } else {
                QueryRequest<SquirrelCourseThemeConditionField> request = new QueryRequest<>();

                request.addFields(getFields());
                // ids.toArray() supplies the IN values; results come back in addTime order, not in
                // the order of ids.
                request.addCondition(ConditionFunc.IN, SquirrelCourseThemeConditionField.id, ids.toArray());
                request.addOrderBy(SquirrelCourseThemeTypeField.addTime, true);

                TypeReference<QueryResponse<CourseTheme>> type = new TypeReference<QueryResponse<CourseTheme>>() {};
                QueryResponse<CourseTheme> result = new QueryApi.Builder<>()
                        .setRequest(request).setType(type).execute(ModelType.squirrelCourseTheme);

                RxUtils.subscriberResult(emitter, result);
            }
        }).map(countFunc);
    }

    /**
     * Three entries take their names from SquirrelCoursePackageTypeField; only the name strings go
     * into the request. The last entry joins the squirrelCourses and course id constants' string
     * forms with an underscore to select the nested course ids, which countFunc relies on.
     */
    public static String[] getFields() {
        return new String[]{
                SquirrelCourseThemeTypeField.id.name(),
                SquirrelCourseThemeTypeField.name.name(),
                SquirrelCourseThemeTypeField.image.name(),
                SquirrelCoursePackageTypeField.video.name(),
                SquirrelCoursePackageTypeField.coverImage.name(),
                SquirrelCourseThemeTypeField.price.name(),
                SquirrelCourseThemeTypeField.originPrice.name(),
                SquirrelCourseThemeTypeField.featureDesc.name(),
                SquirrelCourseThemeTypeField.effectDesc.name(),
                SquirrelCoursePackageTypeField.targetDesc.name(),
                SquirrelCourseThemeTypeField.addTime.name(),
                SquirrelCourseThemeTypeField.payedCnt.name(),
                SquirrelCourseThemeTypeField.startTime.name(),
                SquirrelCourseThemeTypeField.lastStartTime.name(),
                SquirrelCourseThemeTypeField.instructorIds.name(),
                SquirrelCourseThemeTypeField.instructors.name(),
                // nested field: ids of the theme's courses
                SquirrelCourseThemeTypeField.squirrelCourses + "_" + SquirrelCourseTypeField.id
        };
    }
}
