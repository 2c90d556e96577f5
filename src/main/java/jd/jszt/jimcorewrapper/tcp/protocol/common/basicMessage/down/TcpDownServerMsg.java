/*
 * Handles server-message packets with the same dispatch shape as the failure handler: processor by
 * type, then code-based posting or broadcast. It differs on several codes: code 5 posts the
 * msgtext string, 197 suppresses the broadcast only when type is "auth", 198 posts and still
 * broadcasts, 199 posts for any type, and 210002 posts the Body itself. There is no branch for
 * code 137 and no tracking step.
 */
package jd.jszt.jimcorewrapper.tcp.protocol.common.basicMessage.down;

import android.os.Message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import jd.jszt.jimcore.core.tcp.core.ExBroadcast;
import jd.jszt.jimcore.core.tcp.core.ICoreContext;
import jd.jszt.jimcore.tcp.protocol.common.BaseMessage;
import jd.jszt.jimcorewrapper.implementation.NotificationServiceImpl;
import jd.jszt.jimcorewrapper.tcp.serviceManager.ServiceManager;

public class TcpDownServerMsg extends BaseMessage
{
    private static final String TAG = "TcpDownServerMsg";

    /**
     * A separate interface from TcpDownFailure's one of the same name; its processors live in this
     * class's own map.
     */
    public interface IFailureProcessor
    {
        void process(TcpDownServerMsg msg);
    }
    /**
     * Shared by the whole process and keyed by type; a later register call for the same type
     * replaces the earlier processor.
     */
    private static final Map<String, IFailureProcessor> failureProcessorMap = new HashMap<>();
    public static void register(String downType, IFailureProcessor processor)
    {
        failureProcessorMap.put(downType, processor);
    }

    /**
     * A missing "code" key leaves 0 here, which matches no branch, so the packet is broadcast.
     */
    public static class Body extends BaseBody
    {
        @Expose
        @SerializedName("code")
        public int code;//	 is 错误码
        @Expose
        @SerializedName("desc")
        public String desc;//string is 错误描述
        @Expose
        @SerializedName("msgtext")
        public String msgtext;//string 提示语
        @Expose
        @SerializedName("type")
        public String type;
        @Expose
        @SerializedName("subType")
        public int subType;
        @Expose
        @SerializedName("mVer")
        public int mVer;
        @Expose
        @SerializedName("remain")
        public int remain;
    }


    @Override
    public void doProcess()
    {
        super.doProcess();
        // A null body returns before the processor runs and before any broadcast.
        if(body == null) {
            return;
        }

        boolean needBroadcast = true;
        Body bodyy = (Body) body;
        IFailureProcessor processor = failureProcessorMap.get(bodyy.type);
        if(processor != null)
            processor.process(this);
        // Code 5 posts msgtext, a String, while code 210002 posts the Body under the same what =
        // 5. The receiver must accept either type.
        if(5 == bodyy.code) {
            Message msg = Message.obtain();
            msg.what = 5;
            msg.obj = bodyy.msgtext;
            ICoreContext iCoreContext = NotificationServiceImpl.getCoreContext();
            if(iCoreContext != null)
                iCoreContext.sendHandlerMessage(msg);
            needBroadcast = false;
        } else if(10 == bodyy.code || 11 == bodyy.code || 12 == bodyy.code
                || 13 == bodyy.code || 14 == bodyy.code || 19 == bodyy.code) {
            needBroadcast = true;
        }else if(90 == bodyy.code){
            Message msg = Message.obtain();
            msg.what = 90;
            msg.obj = bodyy;
            ICoreContext iCoreContext = NotificationServiceImpl.getCoreContext();
            if(iCoreContext != null)
                iCoreContext.sendHandlerMessage(msg);
            needBroadcast = false;
        }else if(91 == bodyy.code){
            Message msg = Message.obtain();
            msg.what = 91;
            msg.obj = bodyy;
            ICoreContext iCoreContext = NotificationServiceImpl.getCoreContext();
            if(iCoreContext != null)
                iCoreContext.sendHandlerMessage(msg);
            needBroadcast = false;
        }else if(92 == bodyy.code){
            // Code 92 is posted under what = 90, the same value code 90 uses.
            Message msg = Message.obtain();
            msg.what = 90;
            msg.obj = bodyy;
            ICoreContext iCoreContext = NotificationServiceImpl.getCoreContext();
            if(iCoreContext != null)
                iCoreContext.sendHandlerMessage(msg);
            needBroadcast = false;
        }else if(101 == bodyy.code){
            // Code 101 keeps needBroadcast true, so it is both posted and broadcast.
            Message msg = Message.obtain();
            msg.what = 101;
            msg.obj = bodyy;
            ICoreContext iCoreContext = NotificationServiceImpl.getCoreContext();
            if(iCoreContext != null)
                iCoreContext.sendHandlerMessage(msg);
        } else if(105 == bodyy.code){
            Message msg = Message.obtain();
            msg.what = 105;
            msg.obj = bodyy;
            ICoreContext iCoreContext = NotificationServiceImpl.getCoreContext();
            if(iCoreContext != null)
                iCoreContext.sendHandlerMessage(msg);
            needBroadcast = false;
        } else if (110 == bodyy.code) {
            //重启服务
            ServiceManager.getInstance().restart();
            needBroadcast = false;
        } else if (111 == bodyy.code) {
            Message msg = Message.obtain();
            msg.what = 111;
            msg.obj = bodyy;
            ICoreContext iCoreContext = NotificationServiceImpl.getCoreContext();
            if(iCoreContext != null)
                iCoreContext.sendHandlerMessage(msg);
            needBroadcast = false;

        } else if(112 == bodyy.code){
            //不处理，照常广播
        } else if (196 == bodyy.code) {
            // Code 196 is delivered after a 2000 ms delay.
            Message msg = Message.obtain();
            msg.what = 196;
            msg.obj = bodyy;
            ICoreContext iCoreContext = NotificationServiceImpl.getCoreContext();
            if(iCoreContext != null)
                iCoreContext.sendHandlerMessage(msg, 2000L);
            needBroadcast = false;
        } else if (197 == bodyy.code) {
            // Example: code 197 with type "auth" is posted and not broadcast; with any other type
            // it is only broadcast.
            if("auth".equals(bodyy.type)){
                Message msg = Message.obtain();
                msg.what = 197;
                msg.obj = bodyy;
                ICoreContext iCoreContext = NotificationServiceImpl.getCoreContext();
                if(iCoreContext != null)
                    iCoreContext.sendHandlerMessage(msg);
                needBroadcast = false;
            }
        } else if (198 == bodyy.code) {
            // needBroadcast is never cleared here, so code 198 is posted and also broadcast.
            Message msg = Message.obtain();
            msg.what = 198;
            msg.obj = bodyy;
            ICoreContext iCoreContext = NotificationServiceImpl.getCoreContext();
            if(iCoreContext != null)
                iCoreContext.sendHandlerMessage(msg);
        } else if (199 == bodyy.code) {
            // Code 199 is posted with a 2000 ms delay whatever the type, and it is not broadcast.
            Message msg = Message.obtain();
            msg.what = 199;
            msg.obj = bodyy;
            ICoreContext iCoreContext = NotificationServiceImpl.getCoreContext();
            if(iCoreContext != null)
                iCoreContext.sendHandlerMessage(msg, 2000L);
            needBroadcast = false;
        } else if (210002 == bodyy.code) {
            Message msg = Message.obtain();
            msg.what = 5;
            msg.obj = bodyy;
            ICoreContext iCoreContext = NotificationServiceImpl.getCoreContext();
            if(iCoreContext != null)
                iCoreContext.sendHandlerMessage(msg);
            needBroadcast = false;
        } else if (210011 == bodyy.code) {
            Message msg = Message.obtain();
            msg.what = 210011;
            msg.obj = bodyy;
            ICoreContext iCoreContext = NotificationServiceImpl.getCoreContext();
            if(iCoreContext != null)
                iCoreContext.sendHandlerMessage(msg);
            needBroadcast = false;
        }

        // Broadcasting is the last step; this class records no tracking entry.
        if(needBroadcast){
            ExBroadcast.notifyBroadcastPacketReceived(this);
        }
    }
}
