/*
 * Registers message-type strings and their message classes in the core library's static
 * registries, and hands those registries back to callers. The static block runs once, when this
 * class is first initialized. It registers four down types and one up type. Down classes go
 * through the core's own add method, with debug logging of each class and its nested classes. Up
 * classes are put straight into the core's up map.
 */
package jd.jszt.jimcorewrapper.tcp.messageType;

import android.util.Log;

import java.util.HashMap;

import jd.jszt.jimcore.tcp.protocol.common.BaseMessage;
import jd.jszt.jimcorewrapper.tcp.protocol.common.basicMessage.down.TcpDownAck;
import jd.jszt.jimcorewrapper.tcp.protocol.common.basicMessage.down.TcpDownAuthResult;
import jd.jszt.jimcorewrapper.tcp.protocol.common.basicMessage.down.TcpDownFailure;
import jd.jszt.jimcorewrapper.tcp.protocol.common.basicMessage.down.TcpDownServerMsg;
import jd.jszt.jimcorewrapper.tcp.protocol.common.basicMessage.up.TcpUpAuth;

public class MessageType
{

    /**
     * Log tag for the debug lines that down-class registration writes.
     */
    public static final String TAG = MessageType.class.getSimpleName();
    /** 下行消息类型-认证结果*/
    public static final String MESSAGE_DOWN_AUTH   = "auth_result";
    /** 下行消息类型-Ack*/
    public static final String MESSAGE_DOWN_ACK = "ack";
    /** 下行消息类型-失败*/
    public static final String MESSAGE_DOWN_FAILURE = "failure";
    /** 下行消息类型-Server_MSG*/
    public static final String MESSAGE_DOWN_SERVER_MSG = "server_msg";
    /** 上行消息-Auth*/
    public static final String MESSAGE_UP_AUTH = "auth";
    /** 下行消息-out */
    public static final String MESSAGE_OUT = "out";

    public static final String MESSAGE_HEARTBEAT = "client_heartbeat";


    /**
     * Returns the core's static map object itself, so any change made through the result also
     * changes the shared registry.
     */
    public static HashMap<String, Class<? extends BaseMessage>> getTcpDownProtocolTypeClasses(){
        return jd.jszt.jimcore.tcp.messageType.MessageType.tcpDownProtocolTypeClasses;
    }

    public static HashMap<String, Class<? extends BaseMessage.BaseBody>> getTcpDownProtocolTypeBodyClasses(){
        return jd.jszt.jimcore.tcp.messageType.MessageType.tcpDownProtocolTypeBodyClasses;
    }

    /**
     * Until this block has run, none of these five types are registered by this class; reading any
     * static member of the class triggers it.
     */
    static
    {
        addTcpDownProtocolClass(MESSAGE_DOWN_FAILURE, TcpDownFailure.class);
        addTcpDownProtocolClass(MESSAGE_DOWN_AUTH, TcpDownAuthResult.class);
        addTcpDownProtocolClass(MESSAGE_DOWN_ACK, TcpDownAck.class);
        addTcpDownProtocolClass(MESSAGE_DOWN_SERVER_MSG, TcpDownServerMsg.class);
        addTcpUpProtocolClass(MESSAGE_UP_AUTH, TcpUpAuth.class);
    }

    /**
     * Logging is the only work added on top of the core call, and it happens before and after the
     * delegate. A null downClass throws at getSimpleName, before anything is registered.
     */
    public static void addTcpDownProtocolClass(String downType, Class<? extends BaseMessage> downClass)
    {
        Log.d(TAG,"addTcpDownProtocolClass() called with: type = [" + downType + "], clazz = [" + downClass.getSimpleName() + "]");
        jd.jszt.jimcore.tcp.messageType.MessageType.addTcpDownProtocolClass(downType, downClass);
        for(Class c : downClass.getDeclaredClasses())
        {
            Log.d(TAG,"addTcpDownProtocolClass() called with: Declared clazz = [" + c.getSimpleName() + "]");
        }
    }

    public static void addTcpDownProtocolBodyClass(String downType, Class downClass)
    {
        jd.jszt.jimcore.tcp.messageType.MessageType.addTcpDownProtocolBodyClass(downType, downClass);
    }

    /**
     * HashMap.put replaces any class already stored under the same upType, so the last
     * registration wins.
     */
    public static void addTcpUpProtocolClass(String upType, Class<? extends BaseMessage> upClass)
    {
        jd.jszt.jimcore.tcp.messageType.MessageType.tcpUpProtocolTypeClasses.put(upType, upClass);
        for(Class c : upClass.getDeclaredClasses())
        {
        }
    }
}
