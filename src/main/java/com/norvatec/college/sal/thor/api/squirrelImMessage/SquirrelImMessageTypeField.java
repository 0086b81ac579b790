package com.norvatec.college.sal.thor.api.squirrelImMessage;

import com.norvatec.college.sal.thor.api.BaseTypeField;

/**
 * Field keys for a stored chat message. replyImMessage is the relation to the message replied to.
 */
public enum SquirrelImMessageTypeField implements BaseTypeField {

  id,
  messageId,
  audioLength,
  toGroupname,
  messageType,
  fromUsername,
  toUsername,
  type,
  videoLength,
  videoSize,
  content,
  addTime,
  replyImMessageId,
  replyImMessage;

}
