/*
 * Converts chat-model message beans into the app's message objects and back. transformMessages
 * runs each list element through transformMessage, which picks the wrapper class by the bean's
 * runtime type. reverseMessage hands the opposite direction to the message's own reverse(). A null
 * input gives null at every level, so a null entry in a list becomes a null element in the result
 * rather than being skipped.
 */
package com.jd.dh.jdh_im.util;

import com.jd.dh.jdh_im.bean.BaseMessage;
import com.jd.dh.jdh_im.bean.CustomMessage;
import com.jd.dh.jdh_im.bean.EmojiMessage;
import com.jd.dh.jdh_im.bean.FileMessage;
import com.jd.dh.jdh_im.bean.ImageMessage;
import com.jd.dh.jdh_im.bean.SystemMessage;
import com.jd.dh.jdh_im.bean.TextMessage;
import com.jd.dh.jdh_im.bean.VideoMessage;
import com.jd.dh.jdh_im.bean.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

import jd.jszt.chatmodel.bean.BaseMsgBean;
import jd.jszt.chatmodel.bean.EmojiMsgBean;
import jd.jszt.chatmodel.bean.FileMsgBean;
import jd.jszt.chatmodel.bean.ImageMsgBean;
import jd.jszt.chatmodel.bean.SystemMsgBean;
import jd.jszt.chatmodel.bean.TemplateCardBean;
import jd.jszt.chatmodel.bean.TextMsgBean;
import jd.jszt.chatmodel.bean.VideoMsgBean;
import jd.jszt.chatmodel.bean.VoiceMsgBean;

public class TransformUtil {
    /**
     * The ArrayList overload keeps the concrete list type for callers that need it; the output has
     * the same size and order as the input.
     */
    public static ArrayList<BaseMessage> transformMessages(ArrayList<BaseMsgBean> msgBeanArrayList) {
        ArrayList<BaseMessage> ret = null;
        if( msgBeanArrayList != null ) {
            ret = new ArrayList<>(msgBeanArrayList.size());
            for( BaseMsgBean msgBean : msgBeanArrayList ) {
                ret.add(TransformUtil.transformMessage(msgBean));
            }
        }
        return ret;
    }

    public static List<BaseMessage> transformMessages(List<BaseMsgBean> msgBeanArrayList) {
        List<BaseMessage> ret = null;
        if( msgBeanArrayList != null ) {
            ret = new ArrayList<>(msgBeanArrayList.size());
            for( BaseMsgBean msgBean : msgBeanArrayList ) {
                ret.add(TransformUtil.transformMessage(msgBean));
            }
        }
        return ret;
    }

    /**
     * The type tests run in order and the first match wins, so a bean of one of the listed types
     * gets its specific wrapper.
     */
    public static BaseMessage transformMessage(BaseMsgBean msgBean) {
        BaseMessage ret = null;
        if( msgBean != null ) {
            if( msgBean instanceof TextMsgBean ) {
                ret = new TextMessage((TextMsgBean) msgBean);
            } else if( msgBean instanceof EmojiMsgBean ) {
                //emoji
                ret = new EmojiMessage((EmojiMsgBean) msgBean);
            } else if( msgBean instanceof ImageMsgBean ) {
                ret = new ImageMessage((ImageMsgBean) msgBean);
            } else if( msgBean instanceof SystemMsgBean ) {
                ret = new SystemMessage((SystemMsgBean) msgBean);
            } else if( msgBean instanceof FileMsgBean) {
                //文件消息
                ret = new FileMessage((FileMsgBean) msgBean);
            } else if( msgBean instanceof VoiceMsgBean) {
                //语音消息
                ret = new VoiceMessage((VoiceMsgBean) msgBean);
            } else if( msgBean instanceof VideoMsgBean) {
                //视频消息
                ret = new VideoMessage((VideoMsgBean) msgBean);
            } else if( msgBean instanceof TemplateCardBean ) {
                //模板卡片消息
                ret = new CustomMessage((TemplateCardBean) msgBean);
            } else if( msgBean instanceof  BaseMsgBean ) {
                ret = new BaseMessage(msgBean);
            }

        }
        return ret;
    }




    /**
     *  消息对象转化回消息存储对象
     */
    public static BaseMsgBean reverseMessage(BaseMessage message){
        // A null message returns null instead of calling reverse().
        if(message != null){
            return message.reverse();
        }
        return null;
    }
}
