/*
 * Handles each packet received from the server, dispatching on its type string. Every packet first
 * cancels the timeout handling registered under its id. Session status and pull results are
 * broadcast through dedicated ExBroadcast calls. Revocations are rebroadcast with ids copied from
 * the body. Chat messages are converted, deduplicated, split when mixed, stored through the core
 * model and acknowledged with a read receipt. Every other type goes through preprocessPacket,
 * which performs side effects such as time sync, heartbeat bookkeeping, failure handling and
 * read-notify storage, and decides whether the generic BROADCAST_PACKET_RECEIVED is sent.
 */
package jd.cdyjy.jimcore.tcp;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;

import jd.cdyjy.jimcore.core.ipc_global.MyInfo;
import jd.cdyjy.jimcore.core.ipc_global.ServerTime;
import jd.cdyjy.jimcore.core.tcp.TcpConstant;
import jd.cdyjy.jimcore.core.tcp.core.AbstractCoreModel;
import jd.cdyjy.jimcore.core.tcp.core.ExBroadcast;
import jd.cdyjy.jimcore.core.utils.LogUtils;
import jd.cdyjy.jimcore.db.DbHelper;
import jd.cdyjy.jimcore.db.dbtable.TbChatMessages;
import jd.cdyjy.jimcore.tcp.protocol.BaseMessage;
import jd.cdyjy.jimcore.tcp.protocol.MessageFactory;
import jd.cdyjy.jimcore.tcp.protocol.down.down_iq_system_time_get;
import jd.cdyjy.jimcore.tcp.protocol.down.down_message_notice;
import jd.cdyjy.jimcore.tcp.protocol.down.down_message_read_notify;
import jd.cdyjy.jimcore.tcp.protocol.down.failure;
import jd.cdyjy.jimcore.tcp.protocol.down.message_ack;
import jd.cdyjy.jimcore.tcp.protocol.down.pull_result;
import jd.cdyjy.jimcore.tcp.protocol.down.revoke_message;
import jd.cdyjy.jimcore.tcp.protocol.down.session_status_result;
import jd.cdyjy.jimcore.tools.CoreCommonUtils;
import jd.cdyjy.jimcore.tools.GlobalUtils;

public class ReceivedProcessor {
    private final AbstractCoreModel mCoreModel;

    public ReceivedProcessor(AbstractCoreModel coreModel) {
        mCoreModel = coreModel;
    }

    /**
     * Sends a read receipt addressed to from2 with the group id and mid. Nothing is sent for a
     * null message or a mid outside 1..1,999,999,999.
     */
    private void sendReadNotify(TbChatMessages chatMessages) {
        if (chatMessages != null) {
            if (chatMessages.mid > 0 && chatMessages.mid < 2000000000L)
                mCoreModel.getCoreContext().sendPacket(
                        MessageFactory.createMessageReadReceipt(MyInfo.mMy.aid, MyInfo.mMy.pin, chatMessages.from2,
                                chatMessages.gid, chatMessages.mid));
        }
    }

    /**
     * A receipt for notice messages: there is no group id, and nothing is sent while no user is
     * logged in.
     */
    private void sendNoticeReadNotify(String to, long mid) {
        if (MyInfo.mMy != null)
            mCoreModel.getCoreContext()
                    .sendPacket(MessageFactory.createMessageReadReceipt(MyInfo.mMy.aid, MyInfo.mMy.pin,
                            to, null, mid));
    }

    private void processTbChatMsg(String bodyType, TbChatMessages chatMessages) {
        // Hands the message to the core model, tagged with the packet type that produced it.
        mCoreModel.putIncomeMsg(bodyType, chatMessages);
    }

    public void processPacket(BaseMessage baseMessage) {
        // Runs before any dispatch, so any reply, whatever its type, ends timeout handling for the
        // request that shares its id.
        mCoreModel.removeTimeoutHandleMessage(baseMessage.id);

        if (TextUtils.equals("session_status_result", baseMessage.type)) {
            // The body is cast without a type check; a null body skips the broadcast silently.
            if (baseMessage.mBody != null)
                ExBroadcast.notifyBROADCAST_SESSION_STATUS((session_status_result.Body) baseMessage.mBody);
        } else if (TextUtils.equals("pull_result", baseMessage.type)) {
            if (baseMessage.mBody != null)
                ExBroadcast.notifyBROADCAST_SESSION_PULL((pull_result.Body) baseMessage.mBody);
        } else if (TextUtils.equals("revoke_message", baseMessage.type)) {
            // Copies gid, sid, mid and uuid from the body onto the packet so that receivers of the
            // generic broadcast find them there. With a null body, the packet is still broadcast
            // with its original fields.
            if (baseMessage.mBody != null) {
                revoke_message.Body bodyRead = (revoke_message.Body) baseMessage.mBody;
                baseMessage.gid = bodyRead.gid;
                baseMessage.sid = bodyRead.sid;

                baseMessage.mid = bodyRead.mid;
                baseMessage.id = bodyRead.uuid;
            }

            Intent intent = new Intent(TcpConstant.BROADCAST_PACKET_RECEIVED);
            intent.putExtra("obj1", baseMessage);

            ExBroadcast.sendExBroadcast(intent);
        } else if (baseMessage.type.equals("duo_message") || baseMessage.type.equals("chat_message")) {
            LogUtils.e("TK", "-----------------------receive chat");
            // Needs MyInfo.mMy to be set, since the conversion uses the user's own pin.
            TbChatMessages chatMessages = TbChatMessages.convertToTbChatMsg(MyInfo.mMy.pin, baseMessage);
            LogUtils.e("TK", "-----------------------convert chat");
            // Invalid messages and messages already in the database are not stored, but the read
            // receipt below is still sent for them.
            if (CoreCommonUtils.isValidMsg(chatMessages) && !DbHelper.existChatMsg(chatMessages)) { // 有效并且不重复
                LogUtils.e("TK", "-----------------------process chat");
                if (baseMessage.type.equals("duo_message") || baseMessage.type.equals("chat_message")) {
                    // 图文混排消息拆分为多条消息，无法拆分时返回null
                    List<TbChatMessages> splitMessages = CoreCommonUtils.parseMixedImageAndTextMsg(chatMessages);
                    // Null means the message could not be split, so the original is stored;
                    // otherwise each part is stored in list order under the same type.
                    if (splitMessages == null) {
                        processTbChatMsg(baseMessage.type, chatMessages);
                    } else {
                        for (TbChatMessages message : splitMessages) {
                            processTbChatMsg(baseMessage.type, message);
                        }
                    }
                } else {
                    processTbChatMsg(baseMessage.type, chatMessages);
                }
            }

            // Runs for every chat packet, including duplicates, so a resent message is
            // acknowledged again.
            sendReadNotify(chatMessages);
        } else if (preprocessPacket(baseMessage)) {
            Intent intent = new Intent(TcpConstant.BROADCAST_PACKET_RECEIVED);
            intent.putExtra("obj1", baseMessage);

            ExBroadcast.sendExBroadcast(intent);
        }
    }

    /**
     * Returns whether the generic received broadcast should go out. It starts true and is turned
     * false for read notifies, heartbeat acks, acks without a body, failure codes 88, 5, 111 and
     * 110, and server_msg code 5.
     */
    private boolean preprocessPacket(BaseMessage baseMessage) {
        boolean notice = true;

        if ("unified_notice_message".equals(baseMessage.type)) {
            // Acknowledges the notice to the sender's pin only when the body really is a notice
            // body and a user is logged in; the packet is broadcast either way.
            if (baseMessage.mBody != null && baseMessage.mBody instanceof down_message_notice.Body) {
                if (MyInfo.mMy != null)
                    sendNoticeReadNotify(baseMessage.from.pin, baseMessage.mid);
            }
        } else if ("iq_system_time_get".equals(baseMessage.type)) {
            if (baseMessage.mBody != null) {
                ServerTime.syncServerTime(((down_iq_system_time_get.Body) baseMessage.mBody).datetime);
            }
        } else if (baseMessage.type.equals("message_read_notify")) {
            // 判断 read_mid 是否为空,如果为空，不做处理
            if (baseMessage.mBody != null) {
                down_message_read_notify.Body bodyRead = (down_message_read_notify.Body) baseMessage.mBody;

                // Collapses the list into one synthetic message with role 1, the user's own pin,
                // sessionKey taken from the body id, and mid set to the largest entry. For
                // example, mids [5, 12, 9] give mid 12; because the search starts at 0, a list of
                // only negative values leaves mid at 0.
                if (bodyRead.mids != null && !bodyRead.mids.isEmpty()) {
                    TbChatMessages chatMessages = new TbChatMessages();
                    chatMessages.role = 1;

                    chatMessages.mypin = MyInfo.mMy.pin;
                    chatMessages.sessionKey = bodyRead.id;

                    int mid = 0;
                    for (Integer itemMid : bodyRead.mids) {
                        if (itemMid > mid) {
                            mid = itemMid;
                        }
                    }
                    chatMessages.mid = mid;

                    mCoreModel.putIncomeMsg(baseMessage.type, chatMessages);
                }
            }

            // Read notifies are never broadcast, even when the body or the list is empty and
            // nothing was stored.
            notice = false;
        } else if ("ack".equals(baseMessage.type)
                || "shop_message_ack".equals(baseMessage.type)) {
            if (baseMessage.mBody != null) {
                message_ack.Body body = (message_ack.Body) baseMessage.mBody;
                // Only heartbeat acks are swallowed: their arrival time is stored in
                // RECV_HEARTBEAT_ACK_TIME and recorded through GlobalUtils. Other acks are
                // broadcast, and an ack without a body is not.
                if ("client_heartbeat".equals(body.type)) {
                    AbstractCoreModel.RECV_HEARTBEAT_ACK_TIME = System.currentTimeMillis();

                    GlobalUtils.rememberHeartbeatAck();

                    notice = false;
                }
            } else
                notice = false;
        } else if ("failure".equals(baseMessage.type)) {
            LogUtils.e("TTT", "receivedProcessor failure");
            if (baseMessage.mBody != null) {
                failure.Body bodyError = (failure.Body) baseMessage.mBody;
                LogUtils.e("TTT", "receivedProcessor failure2");
                // A failure reply to a chat message sets the local message with that packet id to
                // state 4, the same value SendProcessor writes for resends.
                if ("duo_message".equals(bodyError.type) || "chat_message".equals(bodyError.type)) {
                    DbHelper.updateMsgState(baseMessage.id, 4);
                }

                // Codes 88, 5 and 111 are passed to the core context's handler as message 1040
                // with the failure body as obj. Code 110 calls restart() on the core context. Both
                // paths skip the broadcast, while any other code, or a null body, is broadcast.
                if (88 == bodyError.code ||
                        5 == bodyError.code ||
                        111 == bodyError.code) {
                    Message message = Message.obtain();
                    message.what = 1040;
                    message.obj = bodyError;
                    mCoreModel.getCoreContext().sendHandlerMessage(message);
                    notice = false;
                } else if (110 == bodyError.code) {
                    mCoreModel.getCoreContext().restart();

                    notice = false;
                }
            }
        } else if (TextUtils.equals("server_msg", baseMessage.type) && baseMessage.mBody != null) {
            // server_msg bodies are read as failure bodies. Only code 5 is routed to handler
            // message 1040; other codes are broadcast.
            failure.Body bodyError = (failure.Body) baseMessage.mBody;
            if (5 == bodyError.code) {
                Message message = Message.obtain();
                message.what = 1040;
                message.obj = bodyError;
                mCoreModel.getCoreContext().sendHandlerMessage(message);
                notice = false;
            }
        }

        return notice;
    }
}
