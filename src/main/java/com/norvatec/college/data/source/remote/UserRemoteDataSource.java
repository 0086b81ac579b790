/*
 * Fetches member records for a set of ids through the remote query API, using the squirrelMember
 * model. It also offers two static helpers inside the package: the list of member columns, and a
 * map from a User to field values. queryByIds builds the request with getFields and an IN
 * condition on id. It runs the request inside RxUtils.create and passes the response to
 * RxUtils.subscriberResult.
 */
package com.norvatec.college.data.source.remote;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.source.Remote;
import com.norvatec.college.data.source.UserDataSource;
import com.norvatec.college.sal.thor.QueryApi;
import com.norvatec.college.sal.thor.api.ConditionFunc;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.QueryRequest;
import com.norvatec.college.sal.thor.api.QueryResponse;
import com.norvatec.college.sal.thor.api.squirrelMember.SquirrelMemberConditionField;
import com.norvatec.college.sal.thor.api.squirrelMember.SquirrelMemberTypeField;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Remote
public class UserRemoteDataSource implements UserDataSource {

    @Override
    public Flowable<List<User>> queryByIds(Collection<Long> ids) {
        // ids is read only after subscription. A null collection makes toArray throw inside the
        // emitter body, not when the method is called.
        return RxUtils.create(emitter -> {
            QueryRequest<SquirrelMemberConditionField> request = new QueryRequest<>();
            request.addFields(getFields());

            // toArray returns Object[], so each id becomes one value of the IN condition.
            request.addCondition(ConditionFunc.IN, SquirrelMemberConditionField.id, ids.toArray());


            QueryResponse<User> result =
                    new QueryApi.Builder<User>()
                            .setRequest(request)
                            .setType(new TypeReference<QueryResponse<User>>() {
                            })
                            .execute(ModelType.squirrelMember);
            RxUtils.subscriberResult(emitter, result);
        });
    }

    /**
     * The method is static and visible in the package, so other code in this package can request
     * the same member columns.
     */
    static String[] getFields() {
        return new String[]{
                SquirrelMemberTypeField.id.name(),
                SquirrelMemberTypeField.realName.name(),
                SquirrelMemberTypeField.telephone.name(),
                SquirrelMemberTypeField.avatar.name(),
                SquirrelMemberTypeField.photo.name(),
                SquirrelMemberTypeField.tags.name(),
                SquirrelMemberTypeField.title.name(),
                SquirrelMemberTypeField.desc.name(),
                SquirrelMemberTypeField.gender.name()
        };
    }

    /**
     * Builds a map keyed by field enum from the User getters. The keys are those of getFields
     * except photo. The values come straight from the getters and can be null, which a HashMap
     * allows. Each call returns a new map.
     */
    static Map<SquirrelMemberTypeField, Object> wrap2Fields(User user) {
        Map<SquirrelMemberTypeField, Object> map = new HashMap<>();

        map.put(SquirrelMemberTypeField.id, user.getId());
        map.put(SquirrelMemberTypeField.realName, user.getRealName());
        map.put(SquirrelMemberTypeField.telephone, user.getTelephone());
        map.put(SquirrelMemberTypeField.avatar, user.getAvatar());
        map.put(SquirrelMemberTypeField.tags, user.getTags());
        map.put(SquirrelMemberTypeField.title, user.getTitle());
        map.put(SquirrelMemberTypeField.desc, user.getDesc());
        map.put(SquirrelMemberTypeField.gender, user.getGender());

        return map;
    }

}
