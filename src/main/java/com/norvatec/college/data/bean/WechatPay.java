/*
 * Holds the fields of one payment request: order, member and signing values, plus a list of
 * business entries. Three static factories build requests for a course, a course package or a
 * course theme. Each one tags a new WechatBiz with its own biz-type string and passes it, with a
 * numeric type code, to the private create helper. It then fills in the bought item's id and the
 * member id. The signing fields (nonceStr, paySign, sign, prepayid, partnerid and the rest) are
 * never set by the factories and can only be filled through their setters.
 */
package com.norvatec.college.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 微信支付.
 */
public class WechatPay implements Serializable {

    private String appId;
    private Long cashflowId;
    private String desc;
    /**
     * Boxed, so it may be null; the factories store whatever amount the caller passes, unchecked.
     */
    private Double money;
    private String nonceStr;
    private String openid;
    private String packageStr;
    private Long payChannelId;
    private String paySign;
    private String partnerid;
    private String prepayid;
    private String sign;
    private String signType;
    private Long squirrelCourseId;
    private Integer squirrelCoursePackageId;
    private Integer squirrelCourseThemeId;
    private Long squirrelMemberId;
    private String terminal;
    private String timeStamp;
    /**
     * Primitive, so it reads 0 until set; the factories here set 1 for a course, 3 for a package
     * and 4 for a theme.
     */
    private int type;

    /**
     * Every factory path sets this to 2 through create.
     */
    private Integer userType;
    /**
     * The getter returns this list itself and the setter stores the given reference, so changes
     * made through either are shared with the caller.
     */
    private List<WechatBiz> wechatBizs;

    public String getAppId() {
        return this.appId;
    }

    public String getPartnerid() {
        return this.partnerid;
    }

    /**
     * The parameter name differs in case from the field, but it is stored as given.
     */
    public void setPartnerid(String partnerId) {
        this.partnerid = partnerId;
    }

    public String getPrepayid() {
        return this.prepayid;
    }

    public void setPrepayid(String prepayId) {
        this.prepayid = prepayId;
    }

    public String getSign() {
        return this.sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Long getCashflowId() {
        return this.cashflowId;
    }

    public void setCashflowId(Long cashflowId) {
        this.cashflowId = cashflowId;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Double getMoney() {
        return this.money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public String getNonceStr() {
        return this.nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getOpenid() {
        return this.openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getPackageStr() {
        return this.packageStr;
    }

    public void setPackageStr(String packageStr) {
        this.packageStr = packageStr;
    }

    public Long getPayChannelId() {
        return this.payChannelId;
    }

    public void setPayChannelId(Long payChannelId) {
        this.payChannelId = payChannelId;
    }

    public String getPaySign() {
        return this.paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public String getSignType() {
        return this.signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getTerminal() {
        return this.terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getTimeStamp() {
        return this.timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Integer getUserType() {
        return this.userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public List<WechatBiz> getWechatBizs() {
        return this.wechatBizs;
    }

    public void setWechatBizs(List<WechatBiz> wechatBizs) {
        this.wechatBizs = wechatBizs;
    }

    public Long getSquirrelCourseId() {
        return this.squirrelCourseId;
    }

    public void setSquirrelCourseId(Long squirrelCourseId) {
        this.squirrelCourseId = squirrelCourseId;
    }

    public Long getSquirrelMemberId() {
        return this.squirrelMemberId;
    }

    public void setSquirrelMemberId(Long squirrelMemberId) {
        this.squirrelMemberId = squirrelMemberId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getSquirrelCoursePackageId() {
        return this.squirrelCoursePackageId;
    }

    public void setSquirrelCoursePackageId(Integer squirrelCoursePackageId) {
        this.squirrelCoursePackageId = squirrelCoursePackageId;
    }

    public Integer getSquirrelCourseThemeId() {
        return this.squirrelCourseThemeId;
    }

    public void setSquirrelCourseThemeId(Integer squirrelCourseThemeId) {
        this.squirrelCourseThemeId = squirrelCourseThemeId;
    }

    /**
     * Example: createCourseWechatPay(7L, 42L, 9.9, "x") gives type 1, one biz entry of type
     * "squirrelCourse", squirrelCourseId 42 and squirrelMemberId 7. The package and theme ids stay
     * null.
     */
    public static WechatPay createCourseWechatPay(Long uid, Long id, Double money, String desc) {
        WechatBiz wechatBiz = new WechatBiz();
        wechatBiz.setBizType("squirrelCourse");
        WechatPay ret = create(1, money, desc, wechatBiz);
        ret.setSquirrelCourseId(id);
        ret.setSquirrelMemberId(uid);
        return ret;
    }

    /**
     * The package id is an Integer, unlike the Long course id, and goes to squirrelCoursePackageId
     * with type code 3.
     */
    public static WechatPay createPackageWechatPay(Long uid, Integer id, Double money, String desc) {
        WechatBiz wechatBiz = new WechatBiz();
        wechatBiz.setBizType("squirrelCoursePackage");
        WechatPay ret = create(3, money, desc, wechatBiz);
        ret.setSquirrelCoursePackageId(id);
        ret.setSquirrelMemberId(uid);
        return ret;
    }

    /**
     * Same shape as the package factory, but with type code 4, and the id goes to
     * squirrelCourseThemeId.
     */
    public static WechatPay createThemeWechatPay(Long uid, Integer id, Double money, String desc) {
        WechatBiz wechatBiz = new WechatBiz();
        wechatBiz.setBizType("squirrelCourseTheme");
        WechatPay ret = create(4, money, desc, wechatBiz);
        ret.setSquirrelCourseThemeId(id);
        ret.setSquirrelMemberId(uid);
        return ret;
    }

    /**
     * Sets the fields shared by all three factories: the fixed terminal string, amount,
     * description, user type 2 and the type code. The caller sets the item-specific ids
     * afterwards.
     */
    private static WechatPay create(int type, Double money, String desc, WechatBiz wechatBiz) {
        WechatPay wechatPay = new WechatPay();
        wechatPay.setTerminal("client-squirrel");
        wechatPay.setMoney(money);
        wechatPay.setDesc(desc);
        wechatPay.setUserType(2);
        wechatPay.setType(type);
        // A fresh list for each request, so entries added to one request never show up in another.
        List<WechatBiz> wechatBizs = new ArrayList<>();
        wechatBizs.add(wechatBiz);
        wechatPay.setWechatBizs(wechatBizs);
        return wechatPay;
    }

}
