/*
 * Turns an IM message that carries a talk command into an event for the RxBus, holding the command
 * and the group it applies to.
 */
package com.norvatec.college.rxevent;

import com.norvatec.college.data.bean.IMMessage;
import com.norvatec.college.utils.rx.RxBus;

public class CMDEvent extends RxBus.RxEvent {
    public static final String CMD_FORBID_TALK = "forbidTalk";
    public static final String CMD_ALLOW_TALK = "allowTalk";


    public String groupName;
    public String cmd;

    public static CMDEvent parse(IMMessage message) {
        CMDEvent event = new CMDEvent();
        String msg = message.getContent();
        // Any other content leaves both fields null. A null content throws, as any String switch
        // on null does.
        switch (msg) {
            case CMD_FORBID_TALK:
            case CMD_ALLOW_TALK:
                // The group is named by the message's username.
                event.groupName = message.getUsername();
                event.cmd = msg;
                break;
        }
        return event;
    }
}
