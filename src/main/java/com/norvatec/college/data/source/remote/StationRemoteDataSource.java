/*
 * Loads slideshow entries from the remote query API, limited to the types that
 * CourseStation.getQueryType returns and sorted by priority and then by id. The request is built
 * and run inside RxUtils.create, with the columns from getFields and the squirrelSlideShow model.
 * RxUtils.subscriberResult decides what the subscriber receives from the response. No caller input
 * affects the query.
 */
package com.norvatec.college.data.source.remote;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.data.bean.CourseStation;
import com.norvatec.college.data.source.Remote;
import com.norvatec.college.data.source.StationDataSource;
import com.norvatec.college.sal.thor.QueryApi;
import com.norvatec.college.sal.thor.api.ConditionFunc;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.QueryRequest;
import com.norvatec.college.sal.thor.api.QueryResponse;
import com.norvatec.college.sal.thor.api.squirrelSlideShow.SquirrelSlideShowConditionField;
import com.norvatec.college.sal.thor.api.squirrelSlideShow.SquirrelSlideShowTypeField;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;

import java.util.List;

@Remote
public class StationRemoteDataSource implements StationDataSource {

    @Override
    public Flowable<List<CourseStation>> query() {
        // The request is built and executed only when the Flowable is subscribed. Each
        // subscription sends a new query.
        return RxUtils.create(subscriber -> {
            QueryRequest<SquirrelSlideShowConditionField> request =
                    new QueryRequest<>();
            request.addFields(getFields());

            // The cast turns the array into the varargs list, so every type is a separate IN
            // value.
            request.addCondition(ConditionFunc.IN, SquirrelSlideShowConditionField.type, (Object[]) CourseStation.getQueryType());
            // The calls to addOrderBy are kept in order: priority is the main key, and id only
            // decides among entries with the same priority.
            request.addOrderBy(SquirrelSlideShowTypeField.priority, true);
            request.addOrderBy(SquirrelSlideShowTypeField.id, false);

            QueryResponse<CourseStation> response =
                    new QueryApi.Builder<CourseStation>()
                            .setRequest(request)
                            .setType(new TypeReference<QueryResponse<CourseStation>>() {
                            })
                            .execute(ModelType.squirrelSlideShow);
            RxUtils.subscriberResult(subscriber, response);
        });
    }


    /**
     * These are the slideshow columns requested from the server. A field of CourseStation that is
     * not listed here is not filled from the response.
     */
    private String[] getFields() {
        return new String[]{
                SquirrelSlideShowTypeField.id.name(),
                SquirrelSlideShowTypeField.img.name(),
                SquirrelSlideShowTypeField.androidAction.name(),
                SquirrelSlideShowTypeField.mainTitle.name(),
                SquirrelSlideShowTypeField.minorTitle.name(),
                SquirrelSlideShowTypeField.priority.name(),
                SquirrelSlideShowTypeField.squirrelCourseId.name(),
                SquirrelSlideShowTypeField.squirrelCoursePackageId.name(),
                SquirrelSlideShowTypeField.squirrelCourseThemeId.name(),
                SquirrelSlideShowTypeField.tag.name(),
                SquirrelSlideShowTypeField.type.name(),
                SquirrelSlideShowTypeField.url.name()
        };
    }

}
