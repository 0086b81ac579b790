/*
 * Implements the account data source against two remote services: the user-centre UcApi for
 * captchas and logins, and the generic QueryApi, AddApi and ModApi for member records and
 * messaging signatures. Each public method builds its request inside the lambda given to
 * RxUtils.create and runs the call there. It then either passes the typed response to an RxUtils
 * helper or pushes events into the emitter itself. Both public login overloads only fill a
 * parameter map and delegate to the private login, so every login goes through the same UcApi user
 * call. loginEM instead connects RongIMClient with a token and finishes from its callbacks.
 */
package com.norvatec.college.data.source.remote;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.data.bean.Operator;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.bean.UserSig;
import com.norvatec.college.data.source.AccountDataSource;
import com.norvatec.college.data.source.Remote;
import com.norvatec.college.sal.thor.AddApi;
import com.norvatec.college.sal.thor.ModApi;
import com.norvatec.college.sal.thor.QueryApi;
import com.norvatec.college.sal.thor.api.AddRequest;
import com.norvatec.college.sal.thor.api.AddResponse;
import com.norvatec.college.sal.thor.api.ConditionFunc;
import com.norvatec.college.sal.thor.api.ModRequest;
import com.norvatec.college.sal.thor.api.ModResponse;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.QueryRequest;
import com.norvatec.college.sal.thor.api.QueryResponse;
import com.norvatec.college.sal.thor.api.rongyunUser.RongyunUserConditionField;
import com.norvatec.college.sal.thor.api.rongyunUser.RongyunUserTypeField;
import com.norvatec.college.sal.thor.api.squirrelMember.SquirrelMemberConditionField;
import com.norvatec.college.sal.thor.api.squirrelMember.SquirrelMemberTypeField;
import com.norvatec.college.sal.uc.Role;
import com.norvatec.college.sal.uc.UcAction;
import com.norvatec.college.sal.uc.UcApi;
import com.norvatec.college.sal.uc.UcModelType;
import com.norvatec.college.sal.uc.UcResponse;
import com.norvatec.college.sal.uc.captcha.CaptchaStyle;
import com.norvatec.college.sal.uc.captcha.CaptchaTypeField;
import com.norvatec.college.sal.uc.user.LoginType;
import com.norvatec.college.sal.uc.user.UserTypeField;
import com.norvatec.college.utils.rx.RxException;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields; every call builds a fresh request and response, so nothing carries over between
 * calls.
 */
@Remote
public class AccountRemoteDataSource implements AccountDataSource {

    @Override
    public Flowable<String> getCaptcha(String tel, CaptchaStyle type) {
        return RxUtils.create(emitter -> {
            // The anonymous TypeReference subclass keeps the generic UcResponse<String> type so
            // fastjson can deserialize the body into it.
            UcResponse<String> response = new UcApi.Builder<String, CaptchaTypeField>()
                    .addParam(CaptchaTypeField.telephone, tel)
                    .addParam(CaptchaTypeField.type, type)
                    .setType(new TypeReference<UcResponse<String>>() {})
                    .execute(UcModelType.captcha, UcAction.get);
            if (response.getStatus() != 1) {
                emitter.onNext("验证码获取成功");
            }
            if (response.getStatus() != 0) {
                // The error is built from the UC error code and message of this response.
                emitter.onError(RxException.createUCException(response.getErrorCode(), response.getErrorMsg()));
            }
            emitter.onComplete();
        });
    }

    @Override
    public Flowable<Operator> login(Role role, String mobile, String captcha) {
        Map<UserTypeField, Object> params = new HashMap<>();
        // The role goes over the wire as its enum name string, not as the enum itself.
        params.put(UserTypeField.role, role.name());
        params.put(UserTypeField.username, mobile);
        params.put(UserTypeField.captcha, captcha);
        // Marks a captcha login; the WeChat overload sends LoginType.WECHAT with wechatid in place
        // of username and captcha.
        params.put(UserTypeField.loginType, LoginType.CAPTCHA);
        // Passing true makes the private login use UcAction.fetch rather than UcAction.login.
        return login(true, params);
    }

    @Override
    public Flowable<Operator> login(Role role, String openId) {
        Map<UserTypeField, Object> params = new HashMap<>();
        params.put(UserTypeField.role, role.name());
        params.put(UserTypeField.wechatid, openId);
        params.put(UserTypeField.loginType, LoginType.WECHAT);
        return login(true, params);
    }

    @Override
    public Flowable<UserSig> getSig(Long optId) {
        return RxUtils.create(emitter -> {
            QueryRequest<RongyunUserConditionField> request = new QueryRequest<>();
            // Messaging users are keyed by member id with a fixed prefix, e.g. optId 42 is looked
            // up as "squirrel_member_42".
            request.addCondition(ConditionFunc.EQ, RongyunUserConditionField.userId, "squirrel_member_" + optId);
            // Only the userId and token columns are selected; see getSigFields.
            request.setFields(getSigFields());
            QueryResponse<UserSig> result = new QueryApi.Builder<UserSig>()
                    .setRequest(request)
                    .setType(new TypeReference<QueryResponse<UserSig>>() {})
                    .execute(ModelType.rongyunUser);
            RxUtils.subscriberFirstResult(emitter, result);
        });
    }

    @Override
    public Flowable<Boolean> loginEM(String username, String userSig) {
        return RxUtils.create(emitter -> {
            // The userSig argument is used as the connect token; success emits true once and then
            // completes.
            RongIMClient.connect(userSig, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    // A rejected token and any other connect error both surface as the same
                    // CODE_CUSTOM RxException, so the exception alone does not tell them apart.
                    emitter.onError(new RxException(RxException.CODE_CUSTOM, "IM登录失败！"));
                }

                @Override
                public void onSuccess(String s) {
                    emitter.onNext(true);
                    emitter.onComplete();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    emitter.onError(new RxException(RxException.CODE_CUSTOM, "IM登录失败！"));
                }
            });
        });
    }

    @Override
    public Flowable<User> queryById(Long id) {
        return RxUtils.create(emitter -> {
            QueryRequest<SquirrelMemberConditionField> request = new QueryRequest<>();
            // Reuses UserRemoteDataSource's field list, so the User returned here has the same
            // columns as that source's user queries.
            request.addFields(UserRemoteDataSource.getFields());
            request.addCondition(ConditionFunc.EQ, SquirrelMemberConditionField.id, id);
            QueryResponse<User> result = new QueryApi.Builder<User>()
                    .setRequest(request)
                    .setType(new TypeReference<QueryResponse<User>>() {})
                    .execute(ModelType.squirrelMember);
            RxUtils.subscriberFirstResult(emitter, result);
        });
    }

    @Override
    public Flowable<User> addAccount(User user) {
        return RxUtils.create(emitter -> {
            AddRequest<SquirrelMemberTypeField> request = new AddRequest<>();
            // The add request's field values come from the User via
            // UserRemoteDataSource.wrap2Fields.
            request.setFields(UserRemoteDataSource.wrap2Fields(user));
            AddResponse<User> result = new AddApi.Builder<User, SquirrelMemberTypeField>()
                    .addRequest(request)
                    .setType(new TypeReference<AddResponse<User>>() {})
                    .execute(ModelType.squirrelMember);
            RxUtils.subscriberFirstResult(emitter, result);
        });
    }

    @Override
    public Flowable<User> modAccount(User user) {
        return RxUtils.create(emitter -> {
            ModRequest<SquirrelMemberTypeField> request = new ModRequest<>();
            // The record to change is picked by user.getId(); its new values come from the same
            // wrap2Fields conversion that addAccount uses.
            request.setId(user.getId());
            request.setFields(UserRemoteDataSource.wrap2Fields(user));
            ModResponse<User> result = new ModApi.Builder<User, SquirrelMemberTypeField>()
                    .addRequest(request)
                    .setType(new TypeReference<ModResponse<User>>() {})
                    .execute(ModelType.squirrelMember);
            RxUtils.subscriberFirstResult(emitter, result);
        });
    }

    private Flowable<Operator> login(boolean isfetch, Map<UserTypeField, Object> params) {
        return RxUtils.create(emitter -> {
            // isfetch picks the UC action: true gives fetch, false gives login; both public
            // overloads pass true.
            UcAction action = isfetch ? UcAction.fetch : UcAction.login;
            UcResponse<Operator> result = new UcApi.Builder<Operator, UserTypeField>()
                    .setParams(params)
                    .setType(new TypeReference<UcResponse<Operator>>() {})
                    .execute(UcModelType.user, action);
            // Unlike the query methods in this class, the UC response goes to subscriberResult
            // rather than subscriberFirstResult.
            RxUtils.subscriberResult(emitter, result);
        });
    }

    private String[] getSigFields() {
        // Column names are the enum names of the two RongyunUser fields selected by getSig.
        return new String[]{RongyunUserTypeField.userId.name(), RongyunUserTypeField.token.name()};
    }
}
