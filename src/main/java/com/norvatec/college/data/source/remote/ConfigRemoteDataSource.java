/*
 * Fetches named configuration entries through the generic QueryApi and emits them as one string
 * map. The query selects only the configs column of the config model, filtered to the given config
 * names. Only the configs map of the first returned record is emitted.
 */
package com.norvatec.college.data.source.remote;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.data.source.Remote;
import com.norvatec.college.sal.thor.QueryApi;
import com.norvatec.college.sal.thor.api.ConditionFunc;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.QueryRequest;
import com.norvatec.college.sal.thor.api.QueryResponse;
import com.norvatec.college.sal.thor.api.config.ConfigConditionField;
import com.norvatec.college.sal.thor.api.config.ConfigTypeField;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.rx.RxException;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;

import java.util.Map;

@Remote
public class ConfigRemoteDataSource {

    public Flowable<Map<String, String>> queryConfig(String... configs) {
        return RxUtils.create(emitter -> {
            QueryRequest<ConfigConditionField> request = new QueryRequest<>();
            request.addFields(ConfigTypeField.configs.name());
            // Casting the varargs array to Object[] passes the names as the IN value list instead
            // of as a single element.
            request.addCondition(ConditionFunc.IN, ConfigConditionField.configNames, (Object[]) configs);
            QueryResponse<Map<String, Map<String, String>>> result = new QueryApi.Builder<Map<String, Map<String, String>>>()
                    .setRequest(request)
                    .setType(new TypeReference<QueryResponse<Map<String, Map<String, String>>>>() {})
                    .execute(ModelType.config);
            // Status 200 with a non-empty data list emits one map; status 200 with empty data
            // emits nothing and only completes.
            if (result.getStatus() == 200 && !CollectionUtils.isEmpty(result.getData())) {
                emitter.onNext(result.getData().get(0).get(ConfigTypeField.configs.name()));
            }

            // Only status 400 raises an error; any other status is neither emitted nor reported
            // and just completes.
            if (result.getStatus() == 400) {
                emitter.onError(RxException.create(result.getError()));
            }

            emitter.onComplete();
        });
    }
}
