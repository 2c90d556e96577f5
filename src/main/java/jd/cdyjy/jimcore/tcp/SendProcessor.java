/*
 * Handles outgoing packets. filter passes only chat and duo messages, presence and heartbeats;
 * other types return with no effect. preprocessPacket marks resent chat messages in the database
 * and suppresses heartbeats, so only chat, duo and presence packets are announced through
 * ExBroadcast.notifyBROADCAST_PACKET_SENT.
 */
package jd.cdyjy.jimcore.tcp;

import jd.cdyjy.jimcore.core.tcp.core.AbstractCoreModel;
import jd.cdyjy.jimcore.core.tcp.core.ExBroadcast;
import jd.cdyjy.jimcore.core.utils.LogUtils;
import jd.cdyjy.jimcore.db.DbHelper;
import jd.cdyjy.jimcore.tcp.protocol.BaseMessage;

public class SendProcessor {
    private final static String TAG = "SendProcessor";

    private final AbstractCoreModel mCoreModel;

    public SendProcessor(AbstractCoreModel coreModel) {
        mCoreModel = coreModel;
    }

    public boolean filter(BaseMessage baseMessage) {
        if (baseMessage.type.equals("duo_message") || baseMessage.type.equals("chat_message")) {
            return true;
        } else if (baseMessage.type.equals("presence")) {
            return true;
        } else if (baseMessage.type.equals("client_heartbeat")) {
            return true;
        }

        return false;
    }

    public void processPacket(BaseMessage baseMessage) {
        if (!filter(baseMessage))
            return;

        if (preprocessPacket(baseMessage)) {
            LogUtils.d(TAG, "processPacket.packet=" + baseMessage.toString());
            ExBroadcast.notifyBROADCAST_PACKET_SENT(baseMessage);
        }
    }

    private boolean preprocessPacket(BaseMessage baseMessage) {
        boolean send = true;

        if (baseMessage.type.equals("duo_message") || baseMessage.type.equals("chat_message")) {
            // A send state of 3 sets the stored message to state 4 and clears resendTime. Any
            // other state leaves both alone, and the packet is still broadcast.
            if (3 == baseMessage.sendState) {
                DbHelper.updateMsgState(baseMessage.id, 4);
                baseMessage.resendTime = 0;
            }
        } else if (baseMessage.type.equals("client_heartbeat")) {
            // Heartbeats pass the filter but are never announced as sent.
            send = false;
        }

        return send;
    }
}
