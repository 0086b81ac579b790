/*
 * Declares field constants that implement BaseTypeField; the constants hold no values and define
 * no methods.
 */
package com.norvatec.college.sal.thor.api.squirrelMember;

import com.norvatec.college.sal.thor.api.BaseTypeField;

public enum SquirrelMemberTypeField implements BaseTypeField {

  container,
  refModelPk,
  id,
  realName,
  telephone,
  avatar,
  photo,
  gender,
  tags,
  title,
  desc,
  memberType,
  areas,
  areaTags,
  squirrelCoins,
  addTime;

}
