/*
 * Fetches the course-theme membership rows of one member from the remote query service and emits
 * them as a Flowable list. query selects the mapping's own columns plus the member's user columns,
 * keeps only rows for the given member id, and runs the request against the
 * squirrelCourseThemeMemberMapping model through QueryApi. The response then goes to
 * RxUtils.subscriberResult for emission.
 */
package com.norvatec.college.data.source.remote;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.data.bean.ThemeMember;
import com.norvatec.college.data.source.CourseThemeMemberDataSource;
import com.norvatec.college.sal.thor.QueryApi;
import com.norvatec.college.sal.thor.api.ConditionFunc;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.QueryRequest;
import com.norvatec.college.sal.thor.api.QueryResponse;
import com.norvatec.college.sal.thor.api.squirrelCourseMemberMapping.SquirrelCourseMemberMappingTypeField;
import com.norvatec.college.sal.thor.api.squirrelCourseThemeMemberMapping.SquirrelCourseThemeMemberMappingConditionField;
import com.norvatec.college.sal.thor.api.squirrelCourseThemeMemberMapping.SquirrelCourseThemeMemberMappingTypeField;
import com.norvatec.college.utils.StringUtil;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;

import java.util.List;

public class CourseThemeMemberRemoteDataSource implements CourseThemeMemberDataSource {

    @Override
    public Flowable<List<ThemeMember>> query(final Integer uid) {
        return RxUtils.create(subscriber -> {
            QueryRequest<SquirrelCourseThemeMemberMappingConditionField> request = new QueryRequest<>();

            request.addFields(getFields());
            // The member's user columns are added under the squirrelMember relation name from
            // SquirrelCourseMemberMappingTypeField, combined by StringUtil.buildArray with
            // UserRemoteDataSource.getFields.
            request.addFields(StringUtil.buildArray(SquirrelCourseMemberMappingTypeField.squirrelMember.name(),
                    UserRemoteDataSource.getFields()));
            // uid is compared by equality with squirrelMemberId, so a member with no theme rows
            // gets whatever the service returns for no matches.
            request.addCondition(ConditionFunc.EQ, SquirrelCourseThemeMemberMappingConditionField.squirrelMemberId, uid);

            // The anonymous TypeReference subclass keeps the full generic type at runtime, so
            // fastjson can build the items as ThemeMember.
            TypeReference<QueryResponse<ThemeMember>> type = new TypeReference<QueryResponse<ThemeMember>>() {};
            QueryResponse<ThemeMember> result = new QueryApi.Builder<>()
                    .setRequest(request).setType(type).execute(ModelType.squirrelCourseThemeMemberMapping);
            RxUtils.subscriberResult(subscriber, result);
        });
    }

    /**
     * The theme id and member id columns link a member to a course theme; id is the mapping row's
     * own key.
     */
    private String[] getFields() {
        return new String[]{
                SquirrelCourseThemeMemberMappingTypeField.id.name(),
                SquirrelCourseThemeMemberMappingTypeField.squirrelCourseThemeId.name(),
                SquirrelCourseThemeMemberMappingTypeField.squirrelMemberId.name()
        };
    }
}
