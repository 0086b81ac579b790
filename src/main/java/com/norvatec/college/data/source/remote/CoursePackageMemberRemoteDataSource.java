/*
 * Fetches the course-package membership rows of one member from the remote query service and emits
 * them as a Flowable list. query builds a QueryRequest from the mapping's own columns plus the
 * member's user columns, filters on the member id, and runs it against the
 * squirrelCoursePackageMemberMapping model through QueryApi. The response goes to
 * RxUtils.subscriberResult, which decides what the subscriber receives.
 */
package com.norvatec.college.data.source.remote;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.data.bean.PackageMember;
import com.norvatec.college.data.source.CoursePackageMemberDataSource;
import com.norvatec.college.sal.thor.QueryApi;
import com.norvatec.college.sal.thor.api.ConditionFunc;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.QueryRequest;
import com.norvatec.college.sal.thor.api.QueryResponse;
import com.norvatec.college.sal.thor.api.squirrelCourseMemberMapping.SquirrelCourseMemberMappingTypeField;
import com.norvatec.college.sal.thor.api.squirrelCoursePackageMemberMapping.SquirrelCoursePackageMemberMappingConditionField;
import com.norvatec.college.sal.thor.api.squirrelCoursePackageMemberMapping.SquirrelCoursePackageMemberMappingTypeField;
import com.norvatec.college.utils.StringUtil;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;

import java.util.List;

public class CoursePackageMemberRemoteDataSource implements CoursePackageMemberDataSource {

    @Override
    public Flowable<List<PackageMember>> query(final Integer uid) {
        return RxUtils.create(subscriber -> {
            QueryRequest<SquirrelCoursePackageMemberMappingConditionField> request = new QueryRequest<>();

            request.addFields(getFields());
            // Adds the member's user columns under the squirrelMember relation, built by
            // StringUtil.buildArray from the relation name and UserRemoteDataSource.getFields, so
            // each PackageMember carries its member details.
            request.addFields(StringUtil.buildArray(SquirrelCourseMemberMappingTypeField.squirrelMember.name(),
                    UserRemoteDataSource.getFields()));
            // Only rows whose squirrelMemberId equals uid match; uid is passed through exactly as
            // given.
            request.addCondition(ConditionFunc.EQ, SquirrelCoursePackageMemberMappingConditionField.squirrelMemberId,
                    uid);

            // The anonymous TypeReference subclass keeps the full generic type at runtime, so
            // fastjson can build the response items as PackageMember rather than as plain maps.
            TypeReference<QueryResponse<PackageMember>> type = new TypeReference<QueryResponse<PackageMember>>() {};
            QueryResponse<PackageMember> result = new QueryApi.Builder<>()
                    .setRequest(request).setType(type).execute(ModelType.squirrelCoursePackageMemberMapping);
            RxUtils.subscriberResult(subscriber, result);
        });
    }

    /**
     * The package id and member id columns are what link a member to a course package; the id is
     * the mapping row's own key.
     */
    private String[] getFields() {
        return new String[]{
                SquirrelCoursePackageMemberMappingTypeField.id.name(),
                SquirrelCoursePackageMemberMappingTypeField.squirrelCoursePackageId.name(),
                SquirrelCoursePackageMemberMappingTypeField.squirrelMemberId.name()
        };
    }
}
