/*
 * Handles a failure packet from the server. After base processing, a processor registered for the
 * body's type runs first. The body's code then decides the outcome: a handler message posted
 * through the core context, a service restart, or a plain broadcast. needBroadcast starts true, so
 * codes 10–14, 19, 101, 112 and any unlisted code are broadcast. Every message with a non-null
 * body is finally serialized to JSON and recorded as a "failure" track.
 */
package jd.jszt.jimcorewrapper.tcp.protocol.common.basicMessage.down;

import android.os.Message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jd.jszt.jimcommonsdk.json.JsonProxy;
import jd.jszt.jimcommonsdk.log.LogProxy;
import jd.jszt.jimcore.core.tcp.core.ExBroadcast;
import jd.jszt.jimcore.core.tcp.core.ICoreContext;
import jd.jszt.jimcore.tcp.protocol.common.BaseMessage;
import jd.jszt.jimcore.tools.monitor.MonitorUtils;
import jd.jszt.jimcorewrapper.implementation.NotificationServiceImpl;
import jd.jszt.jimcorewrapper.tcp.serviceManager.ServiceManager;

public class TcpDownFailure extends BaseMessage
{
    private static final String TAG = "TcpDownFailure";

    /**
     * Callback that receives the whole failure message; it is looked up by the body's type string.
     */
    public interface IFailureProcessor
    {
        void process(TcpDownFailure msg);
    }
    /**
     * One shared map for the whole process, keyed by type; registering the same type again
     * replaces the earlier processor.
     */
    private static final Map<String, IFailureProcessor> failureProcessorMap = new HashMap<>();
    public static void register(String downType, IFailureProcessor processor)
    {
        failureProcessorMap.put(downType, processor);
    }

    public class User implements Serializable
    {
        @Expose
        @SerializedName("toApp")
        public String toApp;
        @Expose
        @SerializedName("toPin")
        public String toPin;
    }

    /**
     * Element type of Body.updateRosters; Gson fills the app, pin and terminal keys through the
     * annotations.
     */
    public class EncrptUser implements Serializable
    {
        @Expose
        @SerializedName("app")
        public String app;
        @Expose
        @SerializedName("pin")
        public String pin;
        @Expose
        @SerializedName("terminal")
        public int terminal;
    }

    public static class Body extends BaseBody
    {
        @Expose
        @SerializedName("code")
        public int code;//	 is 错误码
        @Expose
        @SerializedName("desc")
        public String desc;//string is 错误描述
        @Expose
        @SerializedName("msg")
        public String msg;//string is 返回的错误消息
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
        @SerializedName("state")
        public int state;
        @Expose
        @SerializedName("remain")
        public int remain;
        @Expose
        @SerializedName("max")
        public int max;//最大值

        @Expose
        @SerializedName("updateRosters")
        public ArrayList<EncrptUser> updateRosters;
    }


    @Override
    public void doProcess()
    {
        super.doProcess();
        // A null body skips the processor, the dispatch, the broadcast and the tracking.
        if(body == null) {
            return;
        }

        boolean needBroadcast = true;
        Body bodyy = (Body) body;
        // The processor runs before the code dispatch, so it sees the message even when a later
        // branch stops the broadcast.
        IFailureProcessor processor = failureProcessorMap.get(bodyy.type);
        if(processor != null)
            processor.process(this);
        // Each posting branch obtains a pooled Message, sets what and obj, and sends it only if
        // the core context exists. If the context is null the message is dropped, but
        // needBroadcast is still cleared. Example: code 5 with no context means nothing is posted
        // and nothing is broadcast.
        if(5 == bodyy.code){
            Message msg = Message.obtain();
            msg.what = 5;
            msg.obj = bodyy;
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
            // Code 92 is posted with what = 90, so its receiver handles it under the same what
            // value as code 90.
            Message msg = Message.obtain();
            msg.what = 90;
            msg.obj = bodyy;
            ICoreContext iCoreContext = NotificationServiceImpl.getCoreContext();
            if(iCoreContext != null)
                iCoreContext.sendHandlerMessage(msg);
            needBroadcast = false;
        }else if(101 == bodyy.code){
            // Unlike its neighbours, code 101 leaves needBroadcast true, so the packet is both
            // posted and broadcast.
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
            // Code 196 is posted with a 2000 ms delay rather than at once.
            Message msg = Message.obtain();
            msg.what = 196;
            msg.obj = bodyy;
            ICoreContext iCoreContext = NotificationServiceImpl.getCoreContext();
            if(iCoreContext != null)
                iCoreContext.sendHandlerMessage(msg, 2000L);
            needBroadcast = false;
        } else if (197 == bodyy.code) {
            if("auth".equals(bodyy.type)){
                Message msg = Message.obtain();
                msg.what = 197;
                msg.obj = bodyy;
                ICoreContext iCoreContext = NotificationServiceImpl.getCoreContext();
                if(iCoreContext != null)
                    iCoreContext.sendHandlerMessage(msg);
            }
            needBroadcast = false;
        } else if (198 == bodyy.code) {
            Message msg = Message.obtain();
            msg.what = 198;
            msg.obj = bodyy;
            ICoreContext iCoreContext = NotificationServiceImpl.getCoreContext();
            if(iCoreContext != null)
                iCoreContext.sendHandlerMessage(msg);

            needBroadcast = false;
            // Logs the whole message through toString, besides posting it.
            LogProxy.e(TAG, "doProcess: NOTIFY_FAILURE_198, msg = " + toString());
        } else if (199 == bodyy.code) {
            // Like 197, this posts only when type is "auth", but it posts with a 2000 ms delay.
            if("auth".equals(bodyy.type)) {
                Message msg = Message.obtain();
                msg.what = 199;
                msg.obj = bodyy;
                ICoreContext iCoreContext = NotificationServiceImpl.getCoreContext();
                if (iCoreContext != null)
                    iCoreContext.sendHandlerMessage(msg, 2000L);
            }
            needBroadcast = false;
        } else if (210002 == bodyy.code) {
            // Code 210002 reuses what = 5 but puts the msg string into obj. The handler for what 5
            // therefore gets a Body for code 5 and a String here.
            Message msg = Message.obtain();
            msg.what = 5;
            msg.obj = bodyy.msg;
            ICoreContext iCoreContext = NotificationServiceImpl.getCoreContext();
            if(iCoreContext != null)
                iCoreContext.sendHandlerMessage(msg);
            needBroadcast = false;
        } else if(210011 == bodyy.code) {
            Message msg = Message.obtain();
            msg.what = 210011;
            msg.obj = bodyy;
            ICoreContext iCoreContext = NotificationServiceImpl.getCoreContext();
            if(iCoreContext != null)
                iCoreContext.sendHandlerMessage(msg);
            needBroadcast = false;
        } else if (137 == bodyy.code) {
            Message msg = Message.obtain();
            msg.what = 137;
            msg.obj = bodyy;
            ICoreContext iCoreContext = NotificationServiceImpl.getCoreContext();
            if(iCoreContext != null)
                iCoreContext.sendHandlerMessage(msg);
            needBroadcast = false;
        }

        if(needBroadcast){
            ExBroadcast.notifyBroadcastPacketReceived(this);
        }

        // Tracking runs for every non-null body, whatever branch was taken. A failure to serialize
        // or record is caught and only logged, so the rest of processing is unaffected.
        try{
            MonitorUtils.putTrack("", "", "failure", JsonProxy.instance().toJson(this));
        }catch (Exception e){
            LogProxy.e(TAG, e.toString());
        }
    }
}
