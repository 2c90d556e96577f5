/*
 * Holds one chat message as a row of the chat_message table and converts it to and from the TCP
 * chat protocol. convertToTbChatMsg sends a locally built message to fillUpMsgChat and a received
 * one to fillDownMsgChat, and each of these flattens the protocol body and its chat info into this
 * object's fields. convertTbMSGToTcpUpChatMessage goes the other way, rebuilding an outgoing
 * protocol message from a stored row. Two static readers rebuild rows from a Cursor: one reads
 * fixed column positions, the other reads a small subset of columns by name. Fields marked
 * transient or @Transient hold per-screen state such as progress, bitmaps, listeners and
 * selection, and the integer constants give the values used by direction, state, mt,
 * attachmentState, role and waitForActionState.
 */
package jd.cdyjy.jimcore.db.dbtable;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Locale;

import jd.cdyjy.jimcore.core.dblib.annotation.Column;
import jd.cdyjy.jimcore.core.dblib.annotation.Table;
import jd.cdyjy.jimcore.core.dblib.annotation.Transient;
import jd.cdyjy.jimcore.core.dblib.entity.TbBase;
import jd.cdyjy.jimcore.core.ipc_global.MyInfo;
import jd.cdyjy.jimcore.core.ipc_global.ServerTime;
import jd.cdyjy.jimcore.tcp.protocol.BaseMessage;
import jd.cdyjy.jimcore.tcp.protocol.MessageFactory;
import jd.cdyjy.jimcore.tcp.protocol.down.TcpDownMessageChat;
import jd.cdyjy.jimcore.tcp.protocol.inquire.Doctor;
import jd.cdyjy.jimcore.tcp.protocol.inquire.Patient;
import jd.cdyjy.jimcore.tcp.protocol.up.TcpUpMessageChat;
import jd.cdyjy.jimcore.tools.CoreCommonUtils;

/**
 * chat_message db 对象
 */
@Table(name = "chat_message", execAfterTableCreated = "CREATE INDEX idx2 ON chat_message (mypin,sessionKey,state);" +
        "CREATE UNIQUE INDEX IF NOT EXISTS u8 ON chat_message (msgid,rawMid)")
public class TbChatMessages extends TbBase implements Serializable {
    /**
     * 消息渲染, 默认为null
     */
    @Column(column = "render")
    public String render;
    /**
     * 是收到的消息还是发出去的消息
     * @see #DIRECTION_UP
     * @see #DIRECTION_DOWN
     */
    @Column(column = "direction")
    public int direction;

    /**
     * Local account that owns the row. convertToTbChatMsg sets it from its from argument, and it
     * leads the idx2 index together with sessionKey and state.
     */
    @Column(column = "mypin")
    public String mypin;

    /* in[发送未收到回执, 成功, 失败, pending], out[消息已发送, 消息已送达, 文件图片过期]  */
    @Column(column = "state")
    public int state;

    /* 是否是撤回消息 0-不是,1-是  */
    @Column(column = "revokeFlag")
    public int revokeFlag;

    /**
     * Client message id. Both fill methods create one through MessageFactory when the protocol id
     * is null or empty. Together with rawMid it forms the unique index u8, so the table rejects a
     * second row with the same pair.
     */
    @Column(column = "msgid")
    public String msgid;

    /* 发送人账号 */
    @Column(column = "from2")
    public String from2;
    /* 接收人账号 */
    @Column(column = "to2")
    public String to2;

    /**
     * 保存sessionKey
     */
    @Column(column = "sessionKey")
    public String sessionKey;

    /**
     * 群组类型, 如果为订单聊天, 该字段需为'dd'
     */
    @Column(column = "groupKind")
    public String groupKind;

    /**
     * Group id. Only fillDownMsgChat sets it, so rows for locally sent messages leave it null.
     */
    @Column(column = "gid")
    public String gid;

    /**
     * Starts as an empty string, but the fill methods and the cursor readers overwrite it with
     * whatever their source holds, and that can be null.
     */
    @Column(column = "content")
    public String content = "";

    /**
     * 1,1对1
     * 2,订单会话
     * 3,营销会话
     * 9,自由群聊
     */
    @Column(column = "mode")
    public int mode;

    /**
     * Server-side message id. It is copied only from received messages, so a row built by
     * fillUpMsgChat keeps 0 here.
     */
    @Column(column = "mid")
    public long mid;

    /**
     * 如果是撤回消息, 保持被删除消息的mid不变
     */
    @Column(column = "rawMid")
    public long rawMid = 0l;

    /**
     * Kept in the string form the protocol sends. When a message carries no datetime, both fill
     * methods use ServerTime.getServerTime() instead.
     */
    @Column(column = "datetime")
    public String datetime;

    /**
     * Starts at -1 and no method in this class assigns it. convertToTbChatMsg hands the filled row
     * to CoreCommonUtils.formatMessageType afterwards.
     */
    @Expose
    @Column(column = "msgType")
    public int msgType = -1;

    @Column(column = "name")
    public String name;

    /**
     * loadFromDatabaseCursor reads this with getInt, so on that path only values within int range
     * come back intact.
     */
    @Column(column = "size")
    public long size;

    @Column(column = "type")
    public String type;

    /**
     * For received image messages this holds the result of CoreCommonUtils.formatImgUrl, not the
     * raw body url.
     */
    @Column(column = "url")
    public String url;

    /* 长度,语音用到 */
    @Column(column = "duration")
    public int duration;

    /* 缩略图保存地址 */
    @Column(column = "thumbnailPath")
    public String thumbnailPath;

    /**
     * Set to null for received messages and copied from body.localFilePath for locally sent ones.
     */
    @Column(column = "localPath")
    public String localPath;

    @Column(column = "desc")
    public String desc;

    @Column(column = "elapse")
    public long elapse;

    /**
     * @see #MS_DOWNLOAD_FILE_NULL
     * @see #MS_AUDIO_UNREAD
     */
    @Column(column = "attachmentState")
    public int attachmentState;

    /**
     * message type
     * @see #MT_CHAT
     * @see #MT_NOTICE
     */
    @Column(column = "mt")
    public int mt = 0;

    /**
     * 缩略图宽度
     */
    @Column(column = "thumbnailWidth")
    public int thumbnailWidth;
    /**
     * 缩略图高度
     */
    @Column(column = "thumbnailHeight")
    public int thumbnailHeight;

    @Column(column = "thumbnailUrl")
    public String thumbnailUrl;

    /**
     * 文件所属业务
     */
    @Column(column = "app")
    public String app;

    @Column(column = "clientType")
    public String clientType;

    /**
     * 用户 nickname
     */
    @Column(column = "diag_name")
    public String diag_name;

    /**
     * 用户 sex
     */
    @Column(column = "diag_sex")
    public int diag_sex;

    /**
     * 用户年龄
     */
    @Column(column = "diag_age")
    public String diag_age;

    /**
     * 患者首次提问
     */
    @Column(column = "diag_case")
    public String diag_case;

    /**
     * 自定义扩展字段
     */
    @Column(column = "ext")
    public String ext;

    /**
     * 问诊id
     */
    @Expose
    @Column(column = "diag_id")
    public String diag_id;

    /**
     * 订单状态
     */
    @Expose
    @Column(column = "diag_stu")
    @Transient
    public int diag_stu;

    /**
     * ref_button_str
     */
    @Transient
    public String refButtonStr;

    /**
     * ref_title
     */
    @Transient
    public String refTitle;

    /**
     * ref_content
     */
    @Transient
    public String refContent;

    /**
     * latest session
     */
    public String latestSession;

    /**
     * 模板id
     */
    @Column(column = "template_id")
    public String templateId;

    /**
     * 处方地址
     */
    @Column(column = "rx_url")
    public String rx_url;

    /**
     * 处方id
     */
    @Column(column = "rx_id")
    public String rx_id;

    /**
     * message type
     * @see #ROLE_MESSAGE
     * @see #ROLE_REFRESH_UNREAD
     */
    @Transient
    public int role = 0;

    public static final int ROLE_MESSAGE = 0;
    public static final int ROLE_REFRESH_UNREAD = 1;

    /**
     * 专家王牌服务id
     */
    @Column(column = "sid")
    public String sid;

    /**
     * 专家信息
     */
    @Expose
    @Transient
    public Doctor doctor;

    /**
     * 病人信息
     */
    @Expose
    @Transient
    public Patient patient;

    /**
     * 专家回复列表
     */
    @Column(column = "doctorReplyList")
    public String doctorReplyList;

    /**
     * 商品名称
     */
    public String skuName;

    /**
     * 主图片路径
     */
    public String mainImagePath;

    /**
     * 套餐中包含问诊次数
     */
    @Transient
    public String packageNum = "5";

    /**
     * 套餐有效期
     */
    @Transient
    public long expiredTime = 0;

    /**
     * 录病历地址
     */
    @Column(column = "records_url")
    public String medicalRecordsUrl;

    /**
     * 1级还是2级转诊
     */
    public int referDiagType;

    /**
     * 自定义消息payload
     */
    @Expose
    @Transient
    public String customJsonData;

    @Column(column = "physical_date")
    public String physicalDate;

    @Column(column = "physical_org")
    public String physicalOrg;

    /**
     * 主观题图片
     */
    @Expose
    @Column(column = "diseasePic")
    public String diseasePic;

    /**
     * 业务类型
     */
    @Expose
    @Transient
    public int diag_business_type;

    /**
     * 服务id
     */
    @Expose
    @Transient
    public int diag_service_type;

    /**
     * message type
     * @see #MT_CHAT
     * @see #MT_NOTICE
     */
    public static final int MT_CHAT = 0;
    /**
     * Values for mt, which starts at MT_CHAT.
     */
    public static final int MT_NOTICE = 1;

    /**
     * 是否之前撤回过
     */
    public boolean hasRevoked = false;

    /**
     * 文件消息各状态的说明文字, 下标为状态值
     */
    public static final String MS_FILE_MSG_EXPLAIN[] = new String[] {
            "文件失效", "下载完成", "下载失败",
            "开始下载", "点击下载", "上传成功",
            "上传失败", "取消上传", "开始上传"
    };
    public static final String AUDIO_KIND = "spx";
    public static final String VOICE_KIND = "voice";

    // 已经读取语音消息
    public static final int MS_AUDIO_READ = 10;
    /**
     * fillDownMsgChat stores MS_AUDIO_UNREAD in attachmentState when CoreCommonUtils.isVoiceMsg
     * accepts the row. MS_AUDIO_READ is the matching read value.
     */
    public static final int MS_AUDIO_UNREAD = 9;

    // 被设置为草稿
    public static final int MS_DRAFT = 11;
    // 被选中的
    @Transient
    public boolean checked = false;

    // 刷新联系人最后一条消息
    @Transient
    public boolean refreshContactLastMsg = true;

    // 消息的方向
    public static final int DIRECTION_UP = 1;
    /**
     * fillUpMsgChat sets direction to DIRECTION_UP and fillDownMsgChat sets it to DIRECTION_DOWN.
     */
    public static final int DIRECTION_DOWN = 2;

    // 消息的状态
    public static final int MS_READ = 0;
    /**
     * fillDownMsgChat stores MS_UNREAD as the state of every received row. Sent rows instead take
     * state from the protocol status.
     */
    public static final int MS_UNREAD = 1;
    public static final int MS_SENDING = 2;

    public static final int MS_SENT = 3;
    public static final int MS_FAILED = 4;
    public static final int MS_RECEIVED = 5;

    // 上传图片或视频失败
    public static final int MS_UPLOAD_FAIL = 6;
    public static final int MS_UPLOAD_SUCCESS = 5;

    public static final int MS_UPLOADING = MS_UPLOAD_FAIL;
    public static final int MS_UPLOAD_CANCEL = 7;
    public static final int MS_UPLOAD_START = 8;

    // 下载图片或视频的状态
    public static final int MS_DOWNLOAD_FILE_NULL = 0;
    /**
     * Values for attachmentState. MS_DOWNLOAD_FILE_NULL equals the int default of 0, so a fresh
     * row starts in that state.
     */
    public static final int MS_DOWNLOAD_FILE_NORMAL = -1;
    public static final int MS_DOWNLOAD_SUCCESS = 1;
    public static final int MS_DOWNLOAD_FAIL = 2;
    public static final int MS_DOWNLOAD_START = 3;
    public static final int MS_DOWNLOAD_TIPS = 4;

    // 等待本地动作, waitForActionState, 本动作的状态
    // @see {@link WFAS_*}
    @Transient
    public boolean waitForAction = false;
    /**
     * Values for waitForActionState, which starts at WFAS_WAITING.
     */
    public static final int WFAS_WAITING = 0; // 等待动作中
    public static final int WFAS_DOING = 1; // 处于正在执行动作的状态
    public static final int WFAS_END = 2; // 本动作已经执行完成
    /**
     * Declared volatile, so a write made on one thread is visible to other threads reading the
     * state without a lock.
     */
    @Transient
    public volatile int waitForActionState = WFAS_WAITING;

    // IMG是否已经缓存
    @Transient
    public transient boolean isGifLoad;

    /**
     * Java serialization skips transient fields, so after deserializing this Serializable object,
     * progress, bitmaps, listeners and views are back at their defaults.
     */
    @Transient
    public transient int progress; // 上传或下载进度

    @Transient
    public transient int smilyMsgResId;

    @Transient
    public transient CharSequence smileyMsg;

    @Transient
    public transient CharSequence tipMsg;

    @Transient
    public transient Object upLoadProgressListener;

    @Transient
    public transient Object downLoadProgressListener;

    @Transient
    public transient Bitmap imgBit;

    @Transient
    public transient boolean isAudioPlaying;

    @Transient
    public transient ImageView audioAnimation;


    @Transient
    public transient boolean fileImg;

    /**
     * Unlike the transient fields around it, mFFtData is not transient, so Java serialization
     * writes it out with the object.
     */
    @Transient
    public byte[] mFFtData; // FFT animation

    @Transient
    public transient int showWidth;

    @Transient
    public transient int showHeight;

    @Transient
    public String showDatetime;


    /**
     * Leaves every field at its declared default. The static readers and convertToTbChatMsg start
     * from this and then assign fields.
     */
    public TbChatMessages() { }

    /**
     * 按固定列下标从cursor读取对象
     * 当修改TbChatMessages的结构时，需要同步修改
     * @param cursor db result
     * @return 消息对象
     */
    @Deprecated
    public static TbChatMessages loadFromDatabaseCursor(Cursor cursor) {
        // Positions 0 to 50 must match the column order of the query that produced the cursor. If
        // one column is inserted or moved, every field after it receives the wrong column's value.
        TbChatMessages messages = new TbChatMessages();
        messages.id = cursor.getInt(0);
        messages.mypin = cursor.getString(1);
        messages.sessionKey = cursor.getString(2);
        messages.ext = cursor.getString(3);
        messages.direction = cursor.getInt(4);
        messages.state = cursor.getInt(5);
        messages.revokeFlag = cursor.getInt(6);
        messages.msgid = cursor.getString(7);
        messages.from2 = cursor.getString(8);
        messages.to2 = cursor.getString(9);
        messages.gid = cursor.getString(10);
        messages.content = cursor.getString(11);
        messages.groupKind = cursor.getString(12);
        messages.mode = cursor.getInt(13);
        messages.mid = cursor.getLong(14);
        messages.rawMid = cursor.getLong(15);
        messages.datetime = cursor.getString(16);
        messages.msgType = cursor.getInt(17);
        messages.name = cursor.getString(18);
        // size is a long but is read with getInt here.
        messages.size = cursor.getInt(19);
        messages.type = cursor.getString(20);
        messages.url = cursor.getString(21);
        messages.duration = cursor.getInt(22);
        messages.thumbnailPath = cursor.getString(23);
        messages.localPath = cursor.getString(24);
        messages.desc = cursor.getString(25);
        messages.elapse = cursor.getLong(26);
        messages.attachmentState = cursor.getInt(27);
        messages.mt = cursor.getInt(28);
        messages.thumbnailUrl = cursor.getString(29);
        messages.thumbnailWidth = cursor.getInt(30);
        messages.thumbnailHeight = cursor.getInt(31);
        messages.diag_name = cursor.getString(32);
        messages.diag_sex = cursor.getInt(33);
        messages.diag_age = cursor.getString(34);
        messages.diag_case = cursor.getString(35);
        messages.diag_id = cursor.getString(36);
        messages.templateId = cursor.getString(37);
        messages.rx_url = cursor.getString(38);
        messages.rx_id = cursor.getString(39);
        messages.sid = cursor.getString(40);
        messages.physicalDate = cursor.getString(41);
        messages.physicalOrg = cursor.getString(42);
        messages.medicalRecordsUrl = cursor.getString(43);
        messages.render = cursor.getString(44);
        // packageNum, expiredTime and the three ref fields are @Transient, yet they are read from
        // positions 45 to 49. The query must therefore supply them at exactly those positions.
        messages.packageNum = cursor.getString(45);
        messages.expiredTime = cursor.getLong(46);
        messages.refTitle = cursor.getString(47);
        messages.refContent = cursor.getString(48);
        messages.refButtonStr = cursor.getString(49);
        messages.diseasePic = cursor.getString(50);
        return messages;
    }

    /**
     * 按列名从cursor读取消息对象
     * @param cursor db result
     * @return 消息对象
     */
    public static TbChatMessages createFromDatabaseCursor(@NonNull Cursor cursor) {
        // Each index is looked up by column name, so column order does not matter here. Only id,
        // diag_id, content, sid, mid, datetime, the package fields and the ref fields are read.
        // Every other field keeps its default, for example direction stays 0 and msgType stays -1.
        TbChatMessages messages = new TbChatMessages();
        messages.id = cursor.getLong(cursor.getColumnIndex("id"));
        // 公共字段填充
        messages.diag_id = cursor.getString(cursor.getColumnIndex("diag_id"));
        messages.content = cursor.getString(cursor.getColumnIndex("content"));
        messages.sid = cursor.getString(cursor.getColumnIndex("sid"));
        messages.mid = cursor.getLong(cursor.getColumnIndex("mid"));
        messages.datetime = cursor.getString(cursor.getColumnIndex("datetime"));
        messages.packageNum = cursor.getString(cursor.getColumnIndex("packageNum"));
        messages.expiredTime = cursor.getLong(cursor.getColumnIndex("expiredTime"));
        messages.refTitle = cursor.getString(cursor.getColumnIndex("refTitle"));
        messages.refContent = cursor.getString(cursor.getColumnIndex("refContent"));
        messages.refButtonStr = cursor.getString(cursor.getColumnIndex("refButtonStr"));
        return messages;
    }

    @Override
    public String toString() {
        // Locale.CHINA fixes how %d values are formatted, whatever the device locale is. content
        // is printed in full.
        return String.format(Locale.CHINA, "id=[%d] # key=[%s] # groupKind=[%s] # from=[%s] # to=[%s] # mid=[%d] # rawMid=[%d] " +
                "# datetime=[%s] # content=[%s] # state=[%d] # mode=[%d] # role=[%d] # msgid=[%s] # ext=[%s] # mypin=[%s]",
                id, sessionKey, groupKind, from2, to2, mid, rawMid, datetime, content, state, mode, role, msgid, ext, mypin);
    }

    /**
     * @param from 接收该消息的本地account
     * @param btObj 上行或下行的聊天消息
     */
    public static TbChatMessages convertToTbChatMsg(String from, BaseMessage btObj) {
        // Stays null when the message has no body, and that null is what the method returns.
        TbChatMessages chatMessages = null;
        if (btObj instanceof TcpUpMessageChat) {
            TcpUpMessageChat msg = (TcpUpMessageChat) btObj;
            if (msg.mBody != null) {
                chatMessages = new TbChatMessages();
                chatMessages.mypin = from;
                chatMessages.fillUpMsgChat(msg);
            }
        } else if (btObj instanceof TcpDownMessageChat) {
            TcpDownMessageChat msg = (TcpDownMessageChat) btObj;
            if (msg.mBody != null) {
                chatMessages = new TbChatMessages();
                chatMessages.mypin = from;
                chatMessages.fillDownMsgChat(msg);
            }
        } else {
            // Any other BaseMessage subtype returns null before formatMessageType is reached.
            return null;
        }
        // Runs after the fill method, so it sees the type, content and url that the fill method
        // set.
        CoreCommonUtils.formatMessageType(chatMessages);
        // Whenever a row was built and the message has a sender, btObj.from is read here. Its app
        // replaces the value the fill method set.
        if (chatMessages!=null && btObj.from != null)
            chatMessages.app = btObj.from.app;
        return chatMessages;
    }

    /**
     * 本地生成的消息
     *
     * @param msg  TcpUpMessageChat
     */
    public void fillUpMsgChat(TcpUpMessageChat msg) {
        // The cast requires mBody to be the up-message Body class.
        TcpUpMessageChat.Body body = (TcpUpMessageChat.Body) msg.mBody;
        direction = DIRECTION_UP;
        // A null or empty protocol id is replaced by a generated one, so the row gets a msgid for
        // the u8 index.
        msgid = TextUtils.isEmpty(msg.id) ? MessageFactory.createMsgId() : msg.id;
        // Outgoing rows keep the protocol's status as their state rather than a fixed value.
        this.state = msg.status;
        this.revokeFlag = msg.revokeFlag;
        if (msg.from != null) {
            // Pins are lower-cased, so sessionKey, which is taken from to2, does not depend on the
            // case the sender used.
            from2 = msg.from.pin.toLowerCase();
            this.app = msg.from.app;
        }
        if (msg.to != null) {
            to2 = msg.to.pin.toLowerCase();
        }
        try {
            // When duration is null or not numeric, parseInt throws and the exception is
            // swallowed, leaving duration at its current value. For example, "12" gives 12, while
            // "" leaves a fresh row at 0.
            duration = Integer.parseInt(body.duration);
        } catch (Exception e) {
        }
        // 本地生成
        if (msg.datetime != null) {
            datetime = msg.datetime;
        } else {
            datetime = ServerTime.getServerTime();
        }
        type = body.type;
        url = body.url;
        content = body.content;
        ext = body.ext;
        // An outgoing row is keyed by its recipient. sessionKey is null if msg.to was null.
        sessionKey = to2;
        localPath = body.localFilePath;
        thumbnailPath = body.thumbnailPath;
        // Only this subset of the chat info is copied from an up message. Fields such as doctor,
        // patient and doctorReplyList come only from received messages.
        if (body.chatinfo != null) {
            sid = body.chatinfo.sid;
            diag_id = body.chatinfo.diagId;
            packageNum = body.chatinfo.packageNum;
            expiredTime = body.chatinfo.expiredTime;
            refTitle = body.chatinfo.title;
            refContent = body.chatinfo.content;
            refButtonStr = body.chatinfo.buttonStr;
            diseasePic = body.chatinfo.diseasePic;
        }
    }

    /**
     * 收到的消息
     *
     * @param msg 对象
     */
    public TcpDownMessageChat.Body fillDownMsgChat(TcpDownMessageChat msg) {
        // The cast requires mBody to be the down-message Body class.
        TcpDownMessageChat.Body body = (TcpDownMessageChat.Body) msg.mBody;
        direction = DIRECTION_DOWN;
        msgid = TextUtils.isEmpty(msg.id) ? MessageFactory.createMsgId() : msg.id;
        // Every received row starts unread, whatever status the protocol carries.
        this.state = MS_UNREAD;
        this.gid = msg.gid;
        this.revokeFlag = msg.revokeFlag;
        if (msg.from != null) {
            from2 = msg.from.pin.toLowerCase();
            this.app = msg.from.app;
        }
        // to2 is replaced only when the pin is non-empty. Otherwise it keeps its previous value,
        // which is null on a new row, and sessionKey is then not set below.
        if (msg.to != null && !TextUtils.isEmpty(msg.to.pin)) {
            to2 = msg.to.pin.toLowerCase();
        }
        try {
            duration = Integer.parseInt(body.duration);
        } catch (Exception e) {
        }
        // Same fallback as in fillUpMsgChat: the server time is used when the message has no
        // datetime.
        if (msg.datetime == null) {
            datetime = ServerTime.getServerTime();
        } else {
            datetime = msg.datetime;
        }
        this.mid = msg.mid;
        // 这个字段只对服务器发送下来的消息有效
        if (body.chatinfo != null) {
            sid = body.chatinfo.sid;
            diag_id = body.chatinfo.diagId;
            diag_stu = body.chatinfo.diagStu;
            diag_business_type = body.chatinfo.diagBusinessType;
            diag_service_type = body.chatinfo.diagServiceType;
            doctor = body.chatinfo.doctor;
            patient = body.chatinfo.patient;
            doctorReplyList = body.chatinfo.doctorReplyList;
            skuName = body.chatinfo.skuName;
            mainImagePath = body.chatinfo.mainImagePath;
            packageNum = body.chatinfo.packageNum;
            expiredTime = body.chatinfo.expiredTime;
            refTitle = body.chatinfo.title;
            refContent = body.chatinfo.content;
            refButtonStr = body.chatinfo.buttonStr;
            diseasePic = body.chatinfo.diseasePic;
            latestSession = body.chatinfo.latestSession;
            referDiagType = body.chatinfo.referDiagType;
            // 没有病人信息时用患者姓名和id补一个
            if (patient == null) {
                patient = new Patient();
                patient.setName(body.chatinfo.patientName);
                patient.setPatientId(body.chatinfo.patientId);
            }
            customJsonData = body.chatinfo.customJsonData;
        }

        // Uses body.rawMid when it is positive, otherwise the message's own mid. For example,
        // rawMid 0 with mid 500 gives 500, and rawMid 480 gives 480.
        this.rawMid = body.rawMid > 0 ? body.rawMid : msg.mid;
        this.type = body.type;
        this.content = body.content;
        this.render = body.render;
        // Runs after type and content are set, because isVoiceMsg inspects this object.
        if (CoreCommonUtils.isVoiceMsg(this)) {
            this.attachmentState = MS_AUDIO_UNREAD;
        }
        url = body.url;

        // 如果是图片消息需要做一次url转换
        if (CoreCommonUtils.isImgMsg(this)) {
            url = CoreCommonUtils.formatImgUrl(url);
        }
        if (to2 != null) {
            // If the recipient is the local pin, the session is keyed by the sender; otherwise it
            // is keyed by to2. For example, to2 "alice" with my pin "alice" and from2 "bob" gives
            // "bob", while to2 "g1" gives "g1". The equals check is case-sensitive against
            // MyInfo.mMy.pin.
            if (to2.equals(MyInfo.mMy.pin)) {
                sessionKey = from2.toLowerCase();
            } else {
                sessionKey = to2.toLowerCase();
            }
        }
        ext = body.ext;
        // A received row has no local file yet.
        localPath = null;
        if (body.template != null) {
            // templateId is set first because it decides how body.data is spread into fields
            // below.
            templateId = body.template.nativeId;
        }
        if (body.data != null) {
            diag_name = body.data.nickname;
            diag_age = body.data.age;
            diag_sex = body.data.gendar;
            // Exact string matches on templateId route body.data into different fields. Depending
            // on the group, content goes to diag_case, to content or to medicalRecordsUrl. Any
            // unlisted id takes diag_case from cause and medicalRecordsUrl from data.
            if ("00010001".equals(templateId) ||
                    "00010012".equals(templateId) ||
                    "00010006".equals(templateId)) {
                diag_case = body.data.content;
                medicalRecordsUrl = body.data.medicalRecordsUrl;
            } else if ("00010008".equals(templateId)) {
                content = body.data.content;
                medicalRecordsUrl = body.data.medicalRecordsUrl;
            } else if ("00010007".equals(templateId)) {
                content = body.data.content;
                diag_case = body.data.cause;
            } else if ("00010020".equals(templateId) ||
                    "00010011".equals(templateId)) {
                // This branch takes content from body.chatinfo rather than from body.data.
                content = body.chatinfo.departmentName;
                medicalRecordsUrl = body.data.medicalRecordsUrl;
            } else if ("00010010".equals(templateId)) {
                medicalRecordsUrl = body.data.content;
                content = body.chatinfo.latestSession;
            } else {
                diag_case = body.data.cause;
                medicalRecordsUrl = body.data.medicalRecordsUrl;
            }
            // Runs for every template and replaces any diag_id already taken from the chat info
            // above.
            diag_id = body.data.diagId;
            rx_url = body.data.rxUrl;
            rx_id = body.data.rxId;
            physicalDate = body.data.physicalTimeToStr;
            physicalOrg = body.data.physicalOrgName;
        }
        if (body.action != null &&
                !TextUtils.isEmpty(body.action.code)) {
            // The action code is checked after body.data has been routed, so this templateId
            // change does not alter the field routing above. It only affects code that reads
            // templateId later.
            if ("001004".equals(body.action.code)) {
                templateId = "001004";
            }
        }
        // Returns the body so a caller can read fields not copied here. convertToTbChatMsg ignores
        // the returned value.
        return body;
    }

    public BaseMessage convertTbMSGToTcpUpChatMessage() {
        // Dimensions and duration are sent as strings, so unset values go out as "0".
        TcpUpMessageChat.Body body = new TcpUpMessageChat.Body();
        body.type = type;
        body.content = content;
        body.url = url;
        body.height = String.valueOf(thumbnailHeight);
        body.width = String.valueOf(thumbnailWidth);
        body.duration = String.valueOf(duration);
        body.ext = ext;
        body.localFilePath = localPath;
        body.thumbnailPath = thumbnailPath;
        // Chat info is sent only when sid is non-empty. Without a sid, diag_id, the package fields
        // and the ref fields are left out even when they are set. The up body uses the ChatInfo
        // class from TcpDownMessageChat.
        if (!TextUtils.isEmpty(sid)) {
            body.chatinfo = new TcpDownMessageChat.ChatInfo();
            body.chatinfo.sid = sid;
            body.chatinfo.diagId = diag_id;
            body.chatinfo.packageNum = packageNum;
            body.chatinfo.expiredTime = expiredTime;
            body.chatinfo.title = refTitle;
            body.chatinfo.content = refContent;
            body.chatinfo.buttonStr = refButtonStr;
            body.chatinfo.diseasePic = diseasePic;
        }
        // The sender aid comes from MyInfo.mMy, while from2, to2, datetime and state come from the
        // row. Reusing msgid gives the outgoing message the same id as the stored row.
        return new TcpUpMessageChat(msgid, MyInfo.mMy.aid, from2, to2, datetime, state, body);
    }
}
