/*
 * Static helpers for the chat core that classify stored chat messages, check that they are usable,
 * and prepare their display data. getMsgType runs a message through ordered checks on mode,
 * render, name, sender, revokeFlag, type and templateId to get a numeric type code.
 * formatMessageType stores that code in msgType once and, for image codes, builds a thumbnail
 * download URL and a display size. parseMixedImageAndTextMsg uses a recursive parser to cut HTML
 * content with embedded pictures into picture and text segments, and turns each segment into its
 * own message. Many checks compare against the current user's pin in MyInfo.mMy and the settings
 * in App.jimConfig, so both must be set before these helpers run. The remaining methods format
 * sizes, file names, image URLs and @-mention tags.
 */
package jd.cdyjy.jimcore.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import jd.cdyjy.commonlib.JDNDKToolUtil;
import jd.cdyjy.jimcore.App;
import jd.cdyjy.jimcore.R;
import jd.cdyjy.jimcore.core.http.HttpType;
import jd.cdyjy.jimcore.core.ipc_global.MyInfo;
import jd.cdyjy.jimcore.core.tcp.TcpConstant;
import jd.cdyjy.jimcore.core.utils.ImageUtils;
import jd.cdyjy.jimcore.core.utils.LogUtils;
import jd.cdyjy.jimcore.db.DbHelper;
import jd.cdyjy.jimcore.db.dbtable.TbChatMessages;
import jd.cdyjy.jimcore.tcp.protocol.BaseMessage;
import jd.cdyjy.jimcore.tcp.protocol.ExtProp;
import jd.cdyjy.jimcore.tcp.protocol.MessageFactory;

/**
 * Holds only static members and keeps no state of its own; instance-like context comes from the
 * global MyInfo.mMy, App.jimConfig and TcpConstant values read at call time.
 */
@SuppressLint("HandlerLeak")
public class CoreCommonUtils
{
    /**
     * Log tag made from the fully qualified class name, used by the parsing methods below.
     */
    private static final String TAG = CoreCommonUtils.class.getName();
    /**
     * Time spans in milliseconds, each built from the one before: 1000 ms per second, 60 seconds
     * per minute, 60 minutes per hour, 24 hours per day, 7 days per week.
     */
    public static final int INTERVAL_UNIT_MILLISSECOND = 1;
    public static final int INTERVAL_UNIT_SECOND = 1000;
    public static final int INTERVAL_UNIT_MINUTE = 60000;
    public static final int INTERVAL_UNIT_HOUR = 3600000;
    public static final int INTERVAL_UNIT_DAY = 86400000;
    public static final int INTERVAL_UNIT_WEEK = 604800000;
    /**
     * Ninety days, 86,400,000 × 90 = 7,776,000,000 ms; it is a long because it is larger than the
     * int maximum of about 2.147 billion.
     */
    public static final long INTERVAL_UNIT_3MONTH = 7776000000L;

    /**
     * Values of TbChatMessages.render; getMsgType treats a text message with either render as a
     * tip (code 0).
     */
    public static final String MSG_SYS = "sys";
    public static final String MSG_TIPS = "tips";

    /**
     * Template ids compared with TbChatMessages.templateId; each is only checked when the message
     * type is MSG_KIND_TEMPLATE2.
     */
    public static final String MSG_KIND_TRANSFER_WAIT_CONFIRM = "00010020"; // 转诊待确认
    public static final String MSG_KIND_RX = "00010002";
    public static final String MSG_KIND_DIAG = "00010001"; // 问诊卡片
    public static final String MSG_KIND_CONSULT_SUMMARY = "00010007"; // 结束问诊卡
    public static final String MSG_KIND_PHYSICAL = "00010003";
    public static final String MSG_KIND_FREE_INQUIRY = "00010005";
    public static final String MSG_KIND_PHONE_INQUIRY = "00010006";
    public static final String MSG_KIND_BOOKING = "00010008";
    public static final String MSG_KIND_SEND_PRODUCT = "00010025"; // 推荐购买卡缺省推荐
    public static final String MSG_KIND_PREPAR_INQUIRE_TABLE = "00010021"; // 患者发送问诊表白卡
    public static final String MSG_KIND_FOLLOWUP_SCALE_TABLE = "00010016"; // 医生发送量表白卡
    public static final String MSG_KIND_FOLLOWUP_INQUIRE_TABLE = "00010017"; // 医生发送问询表白卡
    public static final String MSG_KIND_FOLLOWUP_DOCTOR_TEACH = "00010018"; // 医生发送教学白卡
    public static final String MSG_KIND_FOLLOWUP_PATIENT_DONE = "00010019"; // 患者完成随访白卡
    public static final String MSG_KIND_FOLLOWUP_FOLLOWUP = "00010015"; // 患者收到的写康健档案随访卡

    public static final String MSG_KIND_TRANSFER_RECEIVE = "001004";
    public static final String MSG_KIND_TRANSFER_CHAT_HISTORY = "00010010";
    public static final String MSG_KIND_TRANSFER_REJECTED = "00010011";
    public static final String MSG_KIND_TRANSFER_PRODUCT_DETAILS = "00010013";

    public static final String MSG_KIND_VIDEO_DIAG = "00010012";
    // 视频状态卡片msg
    public static final String MSG_KIND_VIDEO_CALL_STATUS = "00010053";
    // 视频接诊状态卡片msg
    public static final String MSG_KIND_VIDEO_CALL_REMINDER = "00010055";
    // 问诊单
    public static final String MSG_KIND_CONSULTATION_SHEET = "00010026";
    // 相关疾病建议
    public static final String MSG_KIND_CONSULTATION_SUGGEST = "00010027";
    // 处方单
    public static final String MSG_KIND_CONSULTATION_REPORT = "00010028";
    // 医生服务总结卡
    public static final String MSG_KIND_DOCTOR_SERVICE_SUMMARY = "00010057";

    public static final String MSG_KIND_DIAGSTART = "textSysDiagStart";
    public static final String MSG_KIND_DIAGEND = "textSysDiagEnd";
    public static final String MSG_KIND_TIPS = "textTips";
    public static final String MSG_KIND_TIPRX = "textTipsRx";

    /**
     * Values compared with TbChatMessages.type by the isXxxMsg predicates below.
     */
    public static final String MSG_KIND_TEXT = "text";
    public static final String MSG_KIND_IMAGE = "image";
    public static final String MSG_KIND_VOICE = "voice";
    public static final String MSG_KIND_FILE = "file";
    public static final String MSG_KIND_NOTICE = "notice_message";
    public static final String MSG_KIND_TEMPLATE2 = "template2";
    static String REGEX_SHOW_LABLE = "@%s ";
    /**
     * Lazy pattern for one mention tag; the ".*?" stops at the first "></@>", so two tags on one
     * line match separately.
     */
    static String REGEX_LABLE = "<@ uid=.*?></@>";
    /**
     * Format that builds a mention tag for a uid; its output has the shape that REGEX matches.
     */
    public static String REGEX_CHAT_MSG_LABLE = "<@ uid=\"%s\"></@>";
    public static final Pattern REGEX = Pattern.compile(REGEX_LABLE);
    /**
     * Lazy pattern for the first double-quoted run, quotes included; replaceATUidToName uses it to
     * pull the uid out of a tag.
     */
    static String REGEX_CONTENT = "\".*?\"";
    public static final Pattern REGEXUID = Pattern.compile(REGEX_CONTENT);
    /**
     * 图文消息中图片链接标签的开头
     */
    private static final String PICTURE_LINK_LABLE = "<a rel=\"gallery\" title=\"\"";
    /**
     * Matches an anchor element that wraps an img with class "message-img"; the lazy parts make
     * each match end at the first "/></a>", so it captures one picture tag at a time.
     */
    public static final String MESSAGE_CHAT_PICTURE_REGEX = "<a.*?href=.*?><img class=\"message-img\".*?src=.*?/></a>";
    public static final Pattern MESSAGE_CHAT_PICTURE_PATTERN = Pattern.compile(MESSAGE_CHAT_PICTURE_REGEX);

    /**
     * Formats a byte count with 1024 as the step: below 1024 it prints whole bytes, below 1024 ×
     * 1024 kilobytes, otherwise megabytes.
     */
    @SuppressLint("DefaultLocale")
    public static String formatSizeShow(long size)
    {
        String sizestr = null;
        // Floating division keeps the fraction, so 1536 bytes gives 1.5 and not 1.
        double kbzise = size / 1024.d;
        if (kbzise < 1)
        {
            // Example: 500 bytes gives "500 B"; negative sizes also land here because they are
            // below 1.
            sizestr = size+" B";
        }
        else
        {
            // "#.##" keeps up to two decimals and drops trailing zeros, so 1536 bytes becomes "1.5
            // K" and 2048 becomes "2 K".
            DecimalFormat df = new DecimalFormat("#.##");

            double mbsize = kbzise / 1024;
            if (mbsize < 1)
            {
                sizestr = df.format(kbzise)+" K";
            }

            else
            {
                // Anything of one megabyte or more is shown in M, with no larger unit; 2,621,440
                // bytes gives "2.5 M".
                sizestr = df.format(mbsize)+" M";
            }
        }

        return sizestr ;

    }

    /**
     * Quotes every item and joins them with spit between start and endString; for ["a","b"] with
     * ",", "[" and "]" the result is ["a","b"] in quotes. A null list gives an empty string and an
     * empty list gives start followed by endString.
     */
    public static String makeToArrayString(List<String> list, String spit, String start, String endString)
    {
        StringBuffer ret = new StringBuffer();
        if (list != null)
        {
            ret.append(start);
            for (String key : list)
            {
                ret.append("\"");
                ret.append(key);
                ret.append("\"");
                ret.append(spit);
            }
            // Removes one character after the loop, which is the trailing separator when spit is a
            // single character; the guard keeps an empty list from cutting the last character of
            // start.
            if (!list.isEmpty())
            {
                ret.deleteCharAt(ret.length() - 1);
            }
            ret.append(endString);
        }
        return ret.toString();
    }

    /**
     * Chooses a key from the native helper according to TcpConstant.CORE_MODE and IS_TIMLINE_MODE.
     */
    public static String getKey(){
        String k;
        // 问诊模式
        if (TcpConstant.CORE_MODE == 7){
            k = JDNDKToolUtil.getInquireKey();
        } else {
            if (TcpConstant.IS_TIMLINE_MODE){
                k = JDNDKToolUtil.getTimlineKey();
            } else {
                k = JDNDKToolUtil.getLiteKey();
            }
        }
        // When CORE_MODE is 7, a non-empty App.jimConfig.appKey replaces the native key; an empty
        // or null appKey keeps the native one.
        if (TcpConstant.CORE_MODE == 7){
            String appKey = App.jimConfig.appKey;
            if (!TextUtils.isEmpty(appKey)){
                k = appKey;
            }
        }
        return k;
    }

    public static boolean isGroupKind(TbChatMessages msg)
    {
        // Both gid and groupKind must be non-empty; a gid alone is not enough.
        return !TextUtils.isEmpty(msg.gid) && !TextUtils.isEmpty(msg.groupKind) ;
    }

    public static boolean isRightMsg(TbChatMessages msg)
    {
        // Decides if a message is drawn on the current user's side. The app must equal the
        // configured appId, and then the message must either come from the current user, be a
        // video call status card or consult summary card addressed to the current user, or be a
        // transfer wait-confirm card from a fixed sender. msg.app may be null, but from2 must not
        // be, since equals is called on it.
        return App.jimConfig.appId.equals(msg.app)
                && (msg.from2.equals(MyInfo.mMy.pin)
                || (isVideoCallStatusCard(msg) && msg.to2.equals(MyInfo.mMy.pin))
                || (isConsultSummaryMsg(msg) && msg.to2.equals(MyInfo.mMy.pin))
                || (isTransferWaitConfirmMsg(msg) && msg.from2.equals("@im.messaging.example")));
    }
    /**
     * 是否是聊天消息
     * @param msg
     * @return
     */
    public static boolean isChatMsg(TbChatMessages msg)
    {
        // Any non-empty name makes this false, so file messages that carry a name are not chat
        // messages here, and getMsgType returns -2 for them unless their mode marks them as tips.
        return TextUtils.isEmpty(msg.name);
    }

    /**
     * 是否文件消息
     * @param msg
     * @return
     */
    public static boolean isFileMsg(TbChatMessages msg)
    {
        return MSG_KIND_FILE.equals(msg.type);
    }

    /**
     * 是否语音消息
     * @param msg
     * @return
     */
    public static boolean isVoiceMsg(TbChatMessages msg)
    {
        return MSG_KIND_VOICE.equals(msg.type);
    }

    /**
     * 是否图片消息
     * @param msg
     * @return
     */
    public static boolean isImageChatMsg(TbChatMessages msg)
    {
        return MSG_KIND_IMAGE.equals(msg.type);
    }

    /**
     * 是否文本消息
     * @param msg
     * @return
     */
    public static boolean isTextChatMsg(TbChatMessages msg)
    {
        return MSG_KIND_TEXT.equals(msg.type);
    }
    /**
     * 是否聊天模版消息
     */
    public static boolean isTemplateMsg(TbChatMessages msg)
    {
        return MSG_KIND_TEMPLATE2.equals(msg.type);
    }
    /**
     * 是否问诊消息
     */
    public static boolean isDiagMsg(TbChatMessages msg)
    {
        // True for either the plain diagnosis card template or the video diagnosis card template.
        return (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_DIAG.equals(msg.templateId)) ||
                (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_VIDEO_DIAG.equals(msg.templateId));
    }

    /**
     * 是否处方模版消息
     */
    public static boolean isRxMsg(TbChatMessages msg)
    {
        return (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_RX.equals(msg.templateId));
    }

    /**
     * 是否是撤回的消息
     * @param msg
     * @return
     */
    public static boolean isRevokeMessage(TbChatMessages msg)
    {
        // Only the value 1 marks a revoke; any other value counts as a normal message.
        return  msg.revokeFlag == 1;
    }

    /**
     * 是否结束问诊消息
     */
    public static boolean isConsultSummaryMsg(TbChatMessages msg)
    {
        return (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_CONSULT_SUMMARY.equals(msg.templateId));
    }
    /**
     * 是否体检报告消息
     */
    public static boolean isPhysicalTemplateMsg(TbChatMessages msg)
    {
        return (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_PHYSICAL.equals(msg.templateId));
    }
    /**
     * 是否服务模版消息
     */
    public static boolean isFreeInquiryTemplateMsg(TbChatMessages msg)
    {
        return (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_FREE_INQUIRY.equals(msg.templateId));
    }
    /**
     * 是否更多服务购买
     */
    public static boolean isSendProductMsg(TbChatMessages msg)
    {
        return (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_SEND_PRODUCT.equals(msg.templateId));
    }
    public static boolean isVideoCallStatusCard(TbChatMessages msg)
    {
        return (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_VIDEO_CALL_STATUS.equals(msg.templateId));
    }
    public static boolean isVideoCallReminderCard(TbChatMessages msg)
    {
        return (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_VIDEO_CALL_REMINDER.equals(msg.templateId));
    }
    public static boolean isDoctorServiceSummaryCard(TbChatMessages msg){
        return (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_DOCTOR_SERVICE_SUMMARY.equals(msg.templateId));
    }
    /**
     * 是否电话问诊模版消息
     */
    public static boolean isPhoneInquiryTemplateMsg(TbChatMessages msg)
    {
        return (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_PHONE_INQUIRY.equals(msg.templateId));
    }
    /**
     * 是否预约服务消息
     */
    public static boolean isBookingMsg(TbChatMessages msg)
    {
        return (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_BOOKING.equals(msg.templateId));
    }
    /**
     * 是否线上消息转诊待确认消息
     */
    public static boolean isTransferWaitConfirmMsg(TbChatMessages msg)
    {
        return (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_TRANSFER_WAIT_CONFIRM.equals(msg.templateId));
    }
    /**
     * 是否线上消息转诊拒绝确认消息
     */
    public static boolean isTransferRejectedConfirmMsg(TbChatMessages msg)
    {
        return (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_TRANSFER_REJECTED.equals(msg.templateId));
    }
    /**
     * 是否线上消息转诊接收确认消息
     */
    public static boolean isTransferReceiveConfirmMsg(TbChatMessages msg)
    {
        return (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_TRANSFER_RECEIVE.equals(msg.templateId));
    }
    /**
     * 是否转诊聊天历史消息
     */
    public static boolean isTransferChatHistoryMsg(TbChatMessages msg)
    {
        return (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_TRANSFER_CHAT_HISTORY.equals(msg.templateId));
    }

    public static boolean isProductDetailsMsg(TbChatMessages msg){
        return (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_TRANSFER_PRODUCT_DETAILS.equals(msg.templateId));
    }
    public static boolean isDoctorFollowupWhiteCardMsg(TbChatMessages msg)
    {
        // Groups three template ids (scale table, inquiry table, teaching card) under one result,
        // so getMsgType gives them one shared code for each side.
        return (MSG_KIND_TEMPLATE2.equals(msg.type) &&
                (MSG_KIND_FOLLOWUP_SCALE_TABLE.equals(msg.templateId) ||
                        MSG_KIND_FOLLOWUP_INQUIRE_TABLE.equals(msg.templateId) ||
                        MSG_KIND_FOLLOWUP_DOCTOR_TEACH.equals(msg.templateId)));
    }
    public static boolean isPatientFollowupWhiteCardMsg(TbChatMessages msg)
    {
        return (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_FOLLOWUP_PATIENT_DONE.equals(msg.templateId));
    }
    /**
     * 患者已填完的问诊表白卡
     */
    public static boolean isPatientPreparInquireWhiteCardMsg(TbChatMessages msg)
    {
        return (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_PREPAR_INQUIRE_TABLE.equals(msg.templateId));
    }
    /**
     * 随访卡
     */
    public static boolean isFollowUpMsg(TbChatMessages msg)
    {
        return (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_FOLLOWUP_FOLLOWUP.equals(msg.templateId));
    }

    /**
     * 按消息显示类型判断是否图片消息
     * @param msg
     * @return
     */
    public static boolean isImgMsg(TbChatMessages msg)
    {
        // 3 and 8 are the codes getMsgType returns for an image sent by the current user and for
        // one received, so this only works after msgType has been set.
        return 8 == msg.msgType || 3 == msg.msgType;
    }

    /**
     * 是否是全局Tip消息
     *
     * @param msg
     * @return
     */
    public static boolean isGlobalTip(TbChatMessages msg)
    {
        // Code 0 is what getMsgType returns for tips, including text messages rendered as tips or
        // sys.
        return msg.msgType == 0;
    }

    /**
     * 是否是有效的消息
     * @param msg
     * @return
     */
    public static boolean isValidMsg(TbChatMessages msg)
    {
        // Checks run from cheapest to most specific; the first failed check logs and returns
        // false.
        if (msg == null)
        {
            LogUtils.e("TK","--------------msg = null");
            return false;
        }

        if (-2 == msg.msgType) {

            LogUtils.e("TK","--------------msg = MSG_TYPE_INVALID");
            return false;
        }

        // A missing sender or receiver is allowed only for group messages, which are recognised by
        // a non-empty gid.
        if (TextUtils.isEmpty(msg.from2) || TextUtils.isEmpty(msg.to2)){

            if (TextUtils.isEmpty(msg.gid)){
                LogUtils.e("TK","--------------msg = from2  to2 = null");
                return false;
            }
        }

        // Rejects one-to-one messages that involve neither side as the current user; this is
        // skipped while MyInfo.mMy is null, and group messages always pass.
        if (MyInfo.mMy != null && !MyInfo.mMy.pin.equals(msg.from2) && !MyInfo.mMy.pin.equals(msg.to2))
        {
            if (TextUtils.isEmpty(msg.gid))
            {
                LogUtils.e("TK","--------------msg = not me");
                return false;
            }
        }

        // Changes the message: a missing id gets a fresh one from MessageFactory, so callers can
        // rely on msgid afterwards.
        if (TextUtils.isEmpty(msg.msgid))
        {
            msg.msgid = MessageFactory.createMsgId();
        }

        // A null content is replaced with an empty string, then only file, voice, image and
        // template messages stay valid, since they can show without a text body; a null-content
        // text message returns false.
        if (msg.content == null)
        {
            msg.content = "";

            if (isFileMsg(msg)){
                return true;
            }

            if (isVoiceMsg(msg)){
                return true;
            }

            if (isImageChatMsg(msg)){
                return true;
            }

            if (isTemplateMsg(msg)){
                return true;
            }

            return false;
        }
        return true;
    }

    /**
     * 是否问诊单消息
     * @param msg
     * @return
     */
    public static boolean isConsultationSheetMsg(TbChatMessages msg)
    {
        return (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_CONSULTATION_SHEET.equals(msg.templateId));
    }
    /**
     * 是否相关疾病建议消息
     * @param msg
     * @return
     */
    public static boolean isConsultationSuggestMsg(TbChatMessages msg)
    {
        return (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_CONSULTATION_SUGGEST.equals(msg.templateId));
    }
    /**
     * 是否处方单消息
     * @param msg
     * @return
     */
    public static boolean isConsultationReportMsg(TbChatMessages msg)
    {
        return (MSG_KIND_TEMPLATE2.equals(msg.type) && MSG_KIND_CONSULTATION_REPORT.equals(msg.templateId));
    }

    public static boolean isRealMsg(TbChatMessages msg)
    {
        // Needs a non-empty datetime and a mode that is neither a tip (isTipsMsg) nor 10002, 2001
        // or 10001.
        return !TextUtils.isEmpty(msg.datetime) && !isTipsMsg(msg.mode)
                && (10002 != msg.mode)
                && (2001 != msg.mode)
                && (10001 != msg.mode) ;
    }

    /**
     * Maps a message to an int code, first match wins. Mode-based tips, dates and divider tips
     * come first, then text rendered as tips or sys, then chat messages split by isRightMsg into
     * two code sets. Example: a prescription template sent by the current user gives 1, the same
     * template received gives 6. Anything not matched, including every message with a non-empty
     * name, gives -2.
     */
    public static int getMsgType(TbChatMessages msg)
    {
        // Mode checks go before any type check, so a tip-mode message gets 0 whatever its type.
        if (CoreCommonUtils.isTipsMsg(msg.mode))
        {
            return 0;
        }
        if (CoreCommonUtils.isDateMsg(msg.mode))
        {
            return 12;
        }
        if (CoreCommonUtils.isDivideTip(msg.mode))
        {
            return 11;
        }

        // Text messages marked tips or sys by render are shown as tips (0) even when they are chat
        // messages.
        if (CoreCommonUtils.isTextChatMsg(msg)
                && (MSG_TIPS.equals(msg.render) || MSG_SYS.equals(msg.render)))
        {
            return 0;
        }
        if (CoreCommonUtils.isChatMsg(msg))
        {
            if (CoreCommonUtils.isRightMsg(msg))
            {
                // Revoke is checked before the kind checks, so a revoked message of any kind gets
                // 45 on this side.
                if (CoreCommonUtils.isRevokeMessage(msg))
                {
                    return 45;
                }
                if (CoreCommonUtils.isRxMsg(msg))
                {
                    return 1;
                }
                if (CoreCommonUtils.isConsultSummaryMsg(msg))
                {
                    return 17;
                }
                if (CoreCommonUtils.isBookingMsg(msg))
                {
                    return 18;
                }
                if (CoreCommonUtils.isTransferWaitConfirmMsg(msg))
                {
                    return 19;
                }
                if (CoreCommonUtils.isFollowUpMsg(msg))
                {
                    return 21;
                }
                if (CoreCommonUtils.isDoctorFollowupWhiteCardMsg(msg))
                {
                    return 22;
                }
                // The plain type checks (image, text, voice) do not overlap with the template
                // checks above them, because templates have type MSG_KIND_TEMPLATE2.
                if (CoreCommonUtils.isImageChatMsg(msg))
                {
                    return 3;
                }
                if (CoreCommonUtils.isTextChatMsg(msg))
                {
                    return 2;
                }
                if (CoreCommonUtils.isVoiceMsg(msg))
                {
                    return 4;
                }
                if (CoreCommonUtils.isFreeInquiryTemplateMsg(msg))
                {
                    return 15;
                }
                if (CoreCommonUtils.isConsultationSheetMsg(msg))
                {
                    return 43;
                }
                if (CoreCommonUtils.isConsultationSuggestMsg(msg))
                {
                    return 37;
                }
                if (CoreCommonUtils.isConsultationReportMsg(msg))
                {
                    return 41;
                }
                if (CoreCommonUtils.isSendProductMsg(msg))
                {
                    return 35;
                }
                if (CoreCommonUtils.isVideoCallStatusCard(msg))
                {
                    return 47;
                }

                // The right side has no branch for diagnosis, physical, phone inquiry, transfer
                // rejected, transfer receive, chat history, product details, patient follow-up or
                // reminder cards, so such messages drawn on this side fall through to -2.
                if (isDoctorServiceSummaryCard(msg)){
                    return 49;
                }
            }
            else
            {
                // Received-side branch; revoked received messages get 44, the pair of 45 above.
                if (CoreCommonUtils.isRevokeMessage(msg))
                {
                    return 44;
                }
                if (CoreCommonUtils.isRxMsg(msg))
                {
                    return 6;
                }
                if (CoreCommonUtils.isConsultSummaryMsg(msg))
                {
                    return 27;
                }
                if (CoreCommonUtils.isBookingMsg(msg))
                {
                    return 29;
                }
                if (CoreCommonUtils.isTransferWaitConfirmMsg(msg))
                {
                    return 30;
                }
                if (CoreCommonUtils.isTransferRejectedConfirmMsg(msg))
                {
                    return 31;
                }
                if (CoreCommonUtils.isTransferReceiveConfirmMsg(msg))
                {
                    return 50;
                }
                if (CoreCommonUtils.isTransferChatHistoryMsg(msg))
                {
                    return 20;
                }
                if (CoreCommonUtils.isProductDetailsMsg(msg))
                {
                    return 24;
                }
                if (CoreCommonUtils.isFollowUpMsg(msg))
                {
                    return 32;
                }
                if (CoreCommonUtils.isDoctorFollowupWhiteCardMsg(msg))
                {
                    return 33;
                }
                if (CoreCommonUtils.isPatientFollowupWhiteCardMsg(msg))
                {
                    return 23;
                }
                if (CoreCommonUtils.isPatientPreparInquireWhiteCardMsg(msg))
                {
                    return 25;
                }
                if (CoreCommonUtils.isImageChatMsg(msg))
                {
                    return 8;
                }
                if (CoreCommonUtils.isTextChatMsg(msg))
                {
                    return 7;
                }
                if (CoreCommonUtils.isVoiceMsg(msg))
                {
                    return 9;
                }
                // Diagnosis cards, both plain and video, exist only on the received side and get
                // 10.
                if (CoreCommonUtils.isDiagMsg(msg))
                {
                    return 10;
                }
                if (CoreCommonUtils.isPhysicalTemplateMsg(msg))
                {
                    return 13;
                }
                if (CoreCommonUtils.isPhoneInquiryTemplateMsg(msg))
                {
                    return 16;
                }
                if (CoreCommonUtils.isFreeInquiryTemplateMsg(msg))
                {
                    return 28;
                }
                if (CoreCommonUtils.isConsultationSheetMsg(msg))
                {
                    return 42;
                }
                if (CoreCommonUtils.isConsultationSuggestMsg(msg))
                {
                    return 36;
                }
                if (CoreCommonUtils.isConsultationReportMsg(msg))
                {
                    return 40;
                }
                if (CoreCommonUtils.isSendProductMsg(msg))
                {
                    return 34;
                }
                if (CoreCommonUtils.isVideoCallStatusCard(msg))
                {
                    return 46;
                }
                if (CoreCommonUtils.isVideoCallReminderCard(msg))
                {
                    return 48;
                }
            }
        }
        // -2 is the fallback that formatMessageType treats as an unknown type.
        return -2;
    }

    /**
     * 格式化输出文件信息
     *
     * @param msg
     * @return
     */
    public static String formatFileMsgContent(TbChatMessages msg)
    {
        String sz;
        // MyInfo.mMy must be set; the wording changes with whether the current user sent the file,
        // and the size goes through formatSizeShow, so 2048 bytes shows as "2 K".
        if (MyInfo.mMy.pin.equals(msg.from2))
        {
            sz = String.format("您发送了文件：[%s],大小[%s]", msg.name, formatSizeShow(msg.size));
        }
        else
        {
            sz = String.format("您收到文件：[%s],大小[%s]", msg.name, CoreCommonUtils.formatSizeShow(msg.size));
        }
        return sz;
    }

    /**
     * 格式化语音信息
     *
     * @param msg
     * @return
     */
    public static String formatVoiceMsgContent(TbChatMessages msg)
    {

        // Returns a fixed label; the message argument is not read.
        return String.format("[语音]");
    }

    /**
     * 格式化图片信息
     *
     * @param msg
     * @return
     */
    public static String formatImageMsgContent(TbChatMessages msg)
    {

        return String.format("[图片]");
    }
    /**
     * 将内容中的 @ 用户标签替换为 "@uid " 的显示文本
     *
     * @return
     */
    public static String replaceATUidToName(String content)
    {
        // Example: content with the tag <@ uid="u1"></@> becomes "@u1 ". Any exception while
        // matching logs the input and returns it unchanged.
        try
        {
            if (TextUtils.isEmpty(content))
            {
                return content;
            }
            // The matcher runs over the original content while replacements go into result, so
            // replacing does not disturb the scan.
            Matcher matcher = REGEX.matcher(content);
            String result = content;
            while (matcher.find())
            {
                String uidlable = matcher.group();
                if (!TextUtils.isEmpty(uidlable))
                {
                    // The first quoted value inside the tag is the uid; a tag with no quotes is
                    // left as it is.
                    Matcher matcheruid = REGEXUID.matcher(uidlable);
                    if (matcheruid.find())
                    {
                        String uid = matcheruid.group();
                        if (!TextUtils.isEmpty(uid))
                        {
                            // Strips the surrounding quotes that REGEXUID includes: "\"u1\""
                            // becomes "u1".
                            uid = uid.substring(1, uid.length() - 1);
                            // String.replace changes every copy of the same tag at once; later
                            // matches of the same tag then find nothing left to replace.
                            result = result.replace(uidlable, String.format(REGEX_SHOW_LABLE, uid));
                        }
                    }
                }
            }
            return result;
        }
        catch (Exception e)
        {
            LogUtils.d("TAG2", "escATWho original:" +content );
            LogUtils.d("TAG2", "escATWho Exception:" +e.toString() );
            return content;

        }
    }

    /**
     * 设置指定的消息类型
     *
     * @param msg
     * @return
     */
    public static TbChatMessages formatMessageType(TbChatMessages msg)
    {
        // Works only when msgType is -1, so a message is classified once and repeat calls do
        // nothing. A null message is returned as null.
        if (msg != null && -1 == msg.msgType)
        {
            msg.msgType = getMsgType(msg);
            // Unknown messages keep -2 and get no image or state processing.
            if (-2 == msg.msgType)
            {
                return msg;
            }
            // Must run after getMsgType, since isImgMsg reads the code just stored in msgType.
            if (isImgMsg(msg))
            {
                formatDownloadThumbnailUrl(msg);
            }

            // Tip messages and diagnosis cards are forced to state 0.
            if (isGlobalTip(msg))
            {
                msg.state = 0;
            }

            if (isDiagMsg(msg))
            {
                msg.state = 0;
            }
        }
        return msg;
    }
    /**
     * Reads the width and height of the first image property in the ext JSON; empty input or no
     * properties gives {0, 0}.
     */
    public static int[] getImageProp(String jsonData){
        int[] imageProp = new int[2];
        if (!TextUtils.isEmpty(jsonData)){
            List<ExtProp.ImageProp> list = ExtProp.ImageProp.getObj(jsonData);
            if (list!=null && !list.isEmpty()){
                ExtProp.ImageProp imageProp1 = list.get(0);
                imageProp[0] = imageProp1.w;
                imageProp[1] = imageProp1.h;
            }
        }
        return imageProp;
    }

    public static boolean isGifImg(String name){
        // The check ignores case, so "A.GIF" counts as a GIF.
        if (!TextUtils.isEmpty(name) && name.toLowerCase().endsWith(".gif")){
            return true;
        }
        return false;
    }

    /**
     * For a GIF the original URL is also used as the thumbnail URL and no scaled thumbnail is
     * built; every other image needs one.
     */
    private static boolean checkNeedImageThumbnail(TbChatMessages msg){
        boolean isNeed = true;
        if (isGifImg(msg.url)){
            msg.thumbnailUrl = msg.url;
            return false;
        }
        return isNeed;
    }

    /**
     * 构建下载图片的规格的URL
     * @param msg
     */
    public static void formatDownloadThumbnailUrl(TbChatMessages msg)
    {
        // When url is empty, the first URL that matches the resource pattern is taken from the
        // HTML content, which needs the application context.
        if (TextUtils.isEmpty(msg.url)){
            msg.url = CoreCommonUtils.getUrlFromHtml(App.getAppContext(),
                    msg.content);
        }
        // The GIF case returns here, before the try, so computerImageViewSize in the finally block
        // is not run for it.
        if (!checkNeedImageThumbnail(msg)){
            return;
        }
        try
        {
            // A local original or an existing thumbnail file means no download URL is needed; both
            // returns still pass through the finally block that sets the display size.
            if (isFileExist(msg.localPath))
            {
             return;
            }
            if (isFileExist(msg.thumbnailPath))
            {
                return;
            }
            // An existing thumbnailUrl is kept, so the URL is built only once per message.
            if (!TextUtils.isEmpty(msg.url) && TextUtils.isEmpty(msg.thumbnailUrl))
            {
                int width = 0;
                int height = 0;
                int size = 0;
                String orignalFileName = "";
                // The first ext image property gives the file name, byte size and pixel size that
                // choose the download size.
                if (!TextUtils.isEmpty(msg.ext))
                {
                    List<ExtProp.ImageProp> props = null;
                    props = ExtProp.ImageProp.getObj(msg.ext);
                    if (props != null && !props.isEmpty())
                    {
                        ExtProp.ImageProp prop = props.get(0);
                        orignalFileName = prop.name;
                        size = prop.size;
                        width = prop.w;
                        height = prop.h;
                    }
                }

                // Thumbnail bounds come from ImageUtils; the larger target side is turned to
                // follow the image orientation below.
                int thumbnail_width = ImageUtils.THUMBNAIL_WIDTH;
                int thumbnail_height =  ImageUtils.THUMBNAIL_HEIGHT;
                //下载图片的大小规格
                int donwload_image_width = 0;
                int donwload_image_height = 0;
                // When size or either dimension is missing or zero, the default thumbnail bounds
                // are used in the else branch.
                if(size >0 && width >0 && height >0)
                {
                    // Images under 20 × 1024 = 20,480 bytes get height 0, which makes the check
                    // further down use the full URL instead of a scaled one.
                    if(size < 20*1024)
                    {
                        donwload_image_width = thumbnail_width;
                        donwload_image_height = 0;
                    }
                    else
                    {
                        // For a landscape image the width and height targets are swapped, so 800 ×
                        // 400 is scaled against the swapped bounds.
                        if(width > height)
                        {
                            donwload_image_width  = thumbnail_height;
                            donwload_image_height = thumbnail_width;
                        }
                        else
                        {
                            donwload_image_width  = thumbnail_width;
                            donwload_image_height = thumbnail_height;
                        }
                        // Only images that reach the target on either side are scaled down by
                        // computerDownloadScaleSize; smaller ones get height 0 and so keep the
                        // original URL.
                        if(width >= donwload_image_width ||  height >= donwload_image_height )
                        {
                            PointF fa = ImageUtils.computerDownloadScaleSize(width, height,
                                    donwload_image_width, donwload_image_height);
                            donwload_image_width = (int)fa.x;
                            donwload_image_height = (int)fa.y;
                        }
                        else
                        {
                            donwload_image_height  = 0;
                        }
                    }

                }
                else
                {
                    // With no usable image properties both target dimensions are set, so a sized
                    // URL is always requested in this case.
                    donwload_image_width  = thumbnail_width;
                    donwload_image_height = thumbnail_height;
                }
                String thumbnail = "";

                // A sized URL is built only when both dimensions are positive; a zero in either
                // means the original URL is used as the thumbnail.
                if(donwload_image_width>0 && donwload_image_height >0)
                {
                    thumbnail = ImageUtils.splitUrl(msg.url, donwload_image_width, donwload_image_height);
                }
                else
                {
                    thumbnail = msg.url;
                 }

                msg.thumbnailUrl = thumbnail;
            }
        }
        finally
        {
            // Runs on every path out of the try, including the early returns for existing files.
            computerImageViewSize(msg);
        }
    }
    /**
     * 缩略图尺寸大小
     * @param msg
     */

    public static void computerImageViewSize(TbChatMessages msg)
    {
        // The default box is 50 × 50 scaled by screen density; the cast applies to mDensity + 0.5
        // before the multiply, so a density of 2.0 gives 2 and a box of 100 × 100.
        int width = 50;
        int height = 50;
        width = (int)(ImageUtils.mDensity+0.5)*width;
        height = (int)(ImageUtils.mDensity+0.5)*height;
        msg.thumbnailWidth = width;
        msg.thumbnailHeight = height;
        // When a thumbnail file path is set, the bitmap's real size is read and scaled for
        // display, replacing the default box; any exception keeps the default.
        if(!TextUtils.isEmpty(msg.thumbnailPath))
        {
            try
            {
                int[] originalWithHeigh = ImageUtils.getBtimapWidthAndHeight(msg.thumbnailPath);
                if (originalWithHeigh != null)
                {
                    PointF computerSize = ImageUtils.computerDisplayScaleSize(originalWithHeigh[0], originalWithHeigh[1]);
                    width = (int) computerSize.x;
                    height = (int) computerSize.y;
                    msg.thumbnailWidth = width;
                    msg.thumbnailHeight = height;
                }
            }
            catch (Exception e)
            {

            }
        }
    }

    /**
     * 解析图文消息
     * @param msg
     * @return
     */
    public static List<TbChatMessages> parseMixedImageAndTextMsg(TbChatMessages msg){
        // Splits the content into picture and text segments; the result is used only when there
        // are at least two, otherwise the method returns null and the message stays as one.
        List<PictureAndTextMessage> msgList = paresMessageChatWithPictureAndText(null, msg.content, 0);

        if (msgList != null && msgList.size() > 1){
            long mid = msg.mid;
            int dbMid = DbHelper.getBaseCountMsgId(msg.sid);
            LogUtils.d(TAG, "parseMixedImageAndTextMsg.dbMid="+dbMid);
            List<TbChatMessages> resultList = new ArrayList<TbChatMessages>(msgList.size());
            List<ExtProp.ImageProp> imgPropList = null;
            if (!TextUtils.isEmpty(msg.ext)){
                imgPropList = ExtProp.ImageProp.getObj(msg.ext);
            }
            // The first segment keeps the original msgid, and every later one gets a new id; all
            // keep the original datetime and mid, so they stay grouped together.
            String msgId  = msg.msgid;
            String datetime = msg.datetime;
            for(int i=0; i< msgList.size(); i++){

                PictureAndTextMessage pictureAndTextMessage = msgList.get(i);
                String imgProp = null;
                if (i > 0){
                    msgId = MessageFactory.createMsgId();
                }
                // Image properties from ext are matched to a picture segment by the file name at
                // the end of its URL; if several share the name, the last match wins.
                if (imgPropList != null && isIncludePictureLinkLable(pictureAndTextMessage.content)){
                    String orignalPicUrl = getUrlFromHtml(App.getAppContext(), pictureAndTextMessage.content);
                    if (!TextUtils.isEmpty(orignalPicUrl)){
                        String imgFileName = CoreCommonUtils.getFileName(orignalPicUrl);
                        if (!TextUtils.isEmpty(imgFileName)){
                            for (ExtProp.ImageProp imageProp : imgPropList){
                                if (imgFileName.equals(imageProp.name)){
                                    imgProp = imageProp.getJson();
                                }
                            }
                        }
                    }
                }
                // Each segment is rebuilt as a downstream chat protocol message with the original
                // sender, receiver, app and client type, then turned back into a table row for the
                // current user.
                BaseMessage baseMessage = MessageFactory.createTcpDownMessageChat(msgId, MyInfo.mMy.aid, msg.from2, msg.to2,
                        msg.app, msg.clientType, pictureAndTextMessage.content,
                        msg.duration, datetime, mid, imgProp);
                TbChatMessages message = TbChatMessages.convertToTbChatMsg(MyInfo.mMy.pin, baseMessage);
                if (message != null)
                {
                    LogUtils.d(TAG, "parseMixedImageAndTextMsg.CommonUtil.图文分解后的聊天协议= "
                            + message.toString());
                    // Only the last segment leaves refreshContactLastMsg unchanged, so only it can
                    // update the contact's last message.
                    if (i != msgList.size()-1){
                        message.refreshContactLastMsg = false;
                    }
                    resultList.add(message);
                }
            }
            // The temporary segment list is cleared once the messages are built.
            msgList.clear();
            return resultList;
        }

        return null;

    }

    /**
     * 计算一个URL路径生成一个对应的缓存图片名称
     * @param url
     * @return
     */
    public static String getFilenameForUrl(String url)
    {
        // Names a cache file after the URL's hash code, which can be negative; a hash of -42 gives
        // "-42.urlimage". The URL must not be null, and different URLs can share a hash.
        int cache = url.hashCode();
        String filename = cache + ".urlimage";
        return filename;
    }


    /**
     * 检查文件是否存在
     * @param filename
     * @return
     */
    public static boolean isFileExist(String filename)
    {
        // Null or empty paths are reported as missing without touching the file system.
        if (TextUtils.isEmpty(filename)){
            return false;
        }
        File file = new File(filename);
        return file.exists();
    }
    /**
     * Returns the text after the last "/", or null when there is no slash or the slash is the
     * first character: "dir/a.png" gives "a.png", while "a.png" and "/a.png" both give null. A
     * null path returns null.
     */
    public static final String getFileName(String path)
    {
        if(path ==null)
        {
            return path;
        }
        String filename = null;
        int index = path.lastIndexOf("/");
        if(index > 0)
        {
            filename = path.substring(index+1);
        }
        return filename;
    }

    /**
     * One segment from the picture and text parser; type is "PICTURE" for a matched picture tag
     * and "TEXT" otherwise. The constructor is package-private, so only this package creates
     * segments.
     */
    public static class PictureAndTextMessage{
        public String type;
        public String content;

        PictureAndTextMessage()
        {
        }

        @Override
        public String toString()
        {
            return "PictureAndTextMessage [type=" + type + ", content=" + content + "]";
        }


    }

    /**
     * Adds segments to msgList in order and returns it. Example: "hi <picture tag> bye" gives TEXT
     * "hi ", PICTURE tag, TEXT " bye". Segments that are only whitespace are dropped. An empty
     * input with a null list returns null, and a depth of 100 or more also returns null.
     */
    public static List<PictureAndTextMessage> paresMessageChatWithPictureAndText(List<PictureAndTextMessage> msgList, String orignal, int rescursiveDepth){
        if (rescursiveDepth >= 100){
            return null;
        }
        if (!TextUtils.isEmpty(orignal)){
            if (msgList == null){
                msgList = new ArrayList<PictureAndTextMessage>();
            }
            // The full-tag regex decides if any picture remains; when none does, the whole rest is
            // one text segment.
            if (isIncludePictureLinkLable(orignal)){
                // The rest starts with the fixed link prefix, so the tag found by the regex is cut
                // off the front.
                if (isStartWithPictureLinkLable(orignal)){
                    String picLable = paresPictureLable(orignal);
                    String next = null;
                    if (!TextUtils.isEmpty(picLable)){
                        PictureAndTextMessage sa = new PictureAndTextMessage();
                        sa.type = "PICTURE";
                        sa.content = picLable;
                        msgList.add(sa);
                        // Cuts the front by the tag's length; this relies on the regex match
                        // starting at index 0, which the prefix check above is meant to ensure.
                        next = orignal.substring(picLable.length());
                    } else{
                        PictureAndTextMessage sa = new PictureAndTextMessage();
                        sa.type = "TEXT";
                        sa.content = PICTURE_LINK_LABLE;
                        msgList.add(sa);
                        // When the prefix is there but no full tag matches, the prefix itself
                        // becomes text and is skipped, so each call still uses up some input.
                        next = orignal.substring(PICTURE_LINK_LABLE.length());
                    }
                    paresMessageChatWithPictureAndText(msgList, next, rescursiveDepth);
                } else{
                    // Text before the first link prefix becomes its own segment; if the prefix is
                    // missing, the whole string is taken as text.
                    int firstIndex = orignal.indexOf(PICTURE_LINK_LABLE);
                    if (firstIndex < 0){
                        firstIndex = orignal.length();
                    }
                    String frontSubstring = orignal.substring(0, firstIndex);
                    if (isHasValidChar(frontSubstring)){
                        PictureAndTextMessage sb = new PictureAndTextMessage();
                        sb.type = "TEXT";
                        sb.content = frontSubstring;
                        msgList.add(sb);
                    }
                    // Recurses on the part from the prefix on, which takes the prefix branch next.
                    paresMessageChatWithPictureAndText(msgList, orignal.substring(firstIndex), rescursiveDepth);
                }
            } else{

                if (isHasValidChar(orignal)){
                    PictureAndTextMessage sc = new PictureAndTextMessage();
                    sc.type = "TEXT";
                    sc.content = orignal;
                    msgList.add(sc);
                }
                // Replacing the string with itself empty gives "", so this call adds nothing and
                // returns at once.
                paresMessageChatWithPictureAndText(msgList, orignal.replace(orignal, ""), rescursiveDepth);
            }
        }

        return msgList;
    }

    /**
     * 是否包含 图文 协议标签
     * @param original
     * @return
     */
    public static boolean isIncludePictureLinkLable(String original)
    {
        if (TextUtils.isEmpty(original))
        {
            return false;
        }

        // find() looks anywhere in the string, not only at its start.
        Matcher matcher = MESSAGE_CHAT_PICTURE_PATTERN.matcher(original);
        if (matcher.find()) {
            String content = matcher.group(0);
            return true;
        }
        return false;
    }
    /**
     * 判断是否以图文协议标签开头
     * @param originString
     * @return
     */
    private static boolean isStartWithPictureLinkLable(String originString){
        if (!TextUtils.isEmpty(originString)){
            // Exact literal prefix test, stricter than the regex: a picture tag whose attributes
            // come in another order matches the regex but not this.
            return originString.startsWith(PICTURE_LINK_LABLE);
        }
        return false;
    }
    /**
     * 用正则表达式提取图文协议标签
     * @param orignal
     * @return
     */
    private static String paresPictureLable(String orignal){
        if (TextUtils.isEmpty(orignal)){
            return null;
        }

        // Returns the first full picture tag found anywhere in the input, or null.
        Matcher matcher = MESSAGE_CHAT_PICTURE_PATTERN.matcher(orignal);
        if (matcher.find()) {
            String content = matcher.group(0);
            return matcher.group(0);
        }

        return null;
    }
    /**
     * 从html文本标签中 提取图片的链接地址
     * @param original
     * @return
     */
    public static String getUrlFromHtml(Context context, String original)
    {
        if (!TextUtils.isEmpty(original))
        {
            // The URL pattern comes from the string resource jimcore_url_rules and is compiled on
            // each call; the first match is returned, or null. A non-null context is needed when
            // the input is non-empty.
            String string = context.getResources().getString(R.string.jimcore_url_rules);
            Pattern pattern = Pattern.compile(string);
            Matcher matcher = pattern.matcher(original);
            if (matcher.find())
            {
                String group = matcher.group();
                return group;
            }
        }
        return null;
    }

    /**
     * 判断字符串是否包含非空白字符
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public static boolean isHasValidChar(String str) throws PatternSyntaxException
    {
        if (!TextUtils.isEmpty(str))
        {
            // Looks for any one non-whitespace character, so "  \n" gives false and " a " gives
            // true.
            String regexStr = "[^\\s]";
            Pattern p = Pattern.compile(regexStr);
            Matcher matcher = p.matcher(str);
            return matcher.find();
        }
        return false;
    }

    /**
     * 格式化图片URL
     * @return
     */
    public static String formatImgUrl(String url){
        if (TextUtils.isEmpty(url)){
            return url;
        }

        // Values without an http or https scheme are taken as relative and get the
        // HttpType.HTTP_IMG prefix; full URLs are left as they are.
        if (!url.startsWith("http://") && !url.startsWith("https://")){
            url = HttpType.HTTP_IMG + url;
        }

        return url;
    }

    /** 格式化健康档案图片URL
     * @param url
     * @return
     */
    public static String formatHealthImgUrl(String url) {
        //当为空时,则直接return
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Relative values that contain "jfs/" keep only the part from "jfs/" on and get the fixed
        // host plus a "/nethpim/" folder; values starting with "http" always take the else branch,
        // even with "jfs/".
        if (!url.startsWith("http") && url.contains("jfs/")) {
            return "https://image.health-media.example/nethpim/"+url.substring(url.indexOf("jfs/"));
        } else {
            String subUrl = "";
            //剔除协议和域名，保留其后的路径拼接
            if (url.indexOf("//")!= -1) {
                // Splitting "x//host/a/b.png" on "//" and then on "/" gives host, a, b.png; the
                // host part is dropped and subUrl becomes "/a/b.png". A URL with no path after the
                // host leaves subUrl empty.
                String[] beforeSubstring = url.split("//");
                if (beforeSubstring.length >1) {
                    if (beforeSubstring[1].indexOf("/") != -1) {
                        String[] afterSubstring = beforeSubstring[1].split("/");
                        if (afterSubstring.length >1) {
                            for(int i = 1; i< afterSubstring.length ; i++) {
                                subUrl +="/"+afterSubstring[i];
                            }
                        }
                    }
                }
            } else {
                // A value without "//" is taken as a path; "a/b.png" becomes "/a/b.png".
                subUrl = url.startsWith("/") ? url : "/" + url;
            }
            // Every non-empty input that does not take the "jfs/" branch is moved onto the fixed
            // image host, with its original host dropped.
            url = "https://image.health-media.example"+subUrl;
        }
        return url;
    }

    public static boolean isDateMsg(int mode)
    {
        // Mode 10002 is the date mode; getMsgType maps it to 12.
        return 10002 == mode;
    }

    public static boolean isDivideTip(int mode)
    {
        return 10001 == mode;
    }

    /**
     * True unless mode is one of five special values: 10000, -10000, 10001, 10002 or 10003.
     */
    public static boolean isRealChatMsgClass(int mode)
    {
        return (10002 != mode)
                && (10000 != mode)
                && (-10000 != mode)
                && (10001 != mode)
                && (10003 != mode);
    }

    public static boolean isTipsMsg(int mode)
    {
        // Tip modes are 2 through 27 inclusive plus 10000 and 10003; mode 5 is a tip, mode 28 is
        // not.
        return (mode >= 2 && mode <= 27)
                || (10000 == mode)
                || (10003 == mode);
    }
}
