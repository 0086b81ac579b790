/*
 * Four constants that implement ConditionField and add no behavior.
 */
package com.norvatec.college.sal.thor.api.squirrelMember;

import com.norvatec.college.sal.thor.api.ConditionField;

public enum SquirrelMemberConditionField implements ConditionField {

  realName,
  telephone,
  id,
  memberType;

}
