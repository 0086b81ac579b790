/*
 * Declares a fixed set of field constants that implement BaseTypeField and carry no behavior of
 * their own.
 */
package com.norvatec.college.sal.thor.api.pay.wechat;

import com.norvatec.college.sal.thor.api.BaseTypeField;

/**
 * As with any enum, name() gives each constant's exact spelling and ordinal() its position, so
 * renaming or reordering a constant changes both.
 */
public enum WechatPayTypeField implements BaseTypeField {

  container,
  refModelPk,
  openid,
  unionId,
  terminal,
  appId,
  packageStr,
  paySign,
  money,
  nonceStr,
  signType,
  partnerid,
  prepayid,
  sign,
  timeStamp,
  patientTel,
  patientName,
  dentistId,
  patientId,
  payChannelId,
  cashflowId,
  userType,
  wechatBizs,
  desc,
  type,
  channelId,
  orderId,
  squirrelMemberId,
  squirrelCourseId,
  squirrelCoursePackageId,
  squirrelCourseThemeId,
  squirrelCourseDiscountId,
  squirrelCourseDiscountDetailId,
  hasPayed,
  useNurse,
  hasShared;

}
