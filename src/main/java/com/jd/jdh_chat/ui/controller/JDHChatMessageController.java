/*
 * Keeps the chat screen's message list in step with messaging events. It configures the list view,
 * turns BaseMessage objects into JDHChatMessage rows, adds time rows based on a five-minute
 * comparison, and updates, revokes or removes rows by msgId or mid. Many updates are posted to a
 * Handler on the activity's main looper, so setConfig must run first: it creates that handler and
 * wires the adapter, scroll and drop-down listeners into the list. Rows are found by linear scans
 * over the list view's data, and "real" messages (non-null, nonzero timestamp, type not 1 or 2)
 * are told apart from other rows for time and boundary lookups. Playback, input, page loading and
 * image loading go to the owning JDHChatViewController, while message formatting and external view
 * holders come from the JDHMessageCallback.
 */
package com.jd.jdh_chat.ui.controller;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.dh.jdh_im.bean.BaseMessage;
import com.jd.dh.jdh_im.bean.ImageMessage;
import com.jd.dh.jdh_im.bean.VideoMessage;
import com.jd.dh.jdh_im.bean.VoiceMessage;
import com.jd.dh.uichat_list.adapter.JDHChatMessageAdapter;
import com.jd.dh.uichat_list.adapter.holder.JDHBaseChatMessageViewHolder;
import com.jd.dh.uichat_list.config.Container;
import com.jd.dh.uichat_list.config.OnListDropDownListener;
import com.jd.dh.uichat_list.config.OnListScrollListener;
import com.jd.dh.uichat_list.entry.JDHBaseMessage;
import com.jd.dh.uichat_list.widgets.JDHChatListView;
import com.jd.jdh_chat.contact.JDHMemberManager;
import com.jd.jdh_chat.contact.entry.JDHMemberInfo;
import com.jd.jdh_chat.im.JDHChatPageHelper;
import com.jd.jdh_chat.im.JDHIMManager;
import com.jd.jdh_chat.ui.callback.JDHMessageCallback;
import com.jd.jdh_chat.ui.config.JDHMessageConfig;
import com.jd.jdh_chat.ui.entry.JDHChatMessage;
import com.jd.jdh_chat.ui.viewholder.JDHChatMessageViewHolderFactory;
import com.jd.jdh_chat.util.JDHChatDateTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jd.jszt.chatmodel.tools.CommonUtils;

/**
 * 聊天界面相关消息列表操作controller
 */
public class JDHChatMessageController {

    /**
     * Owner controller; supplies the page helper, voice player, input and function controllers and
     * image loading used throughout this class.
     */
    private JDHChatViewController chatViewController;
    /**
     * Set in setConfig and may be null, so each use is guarded and falls back to null or to no
     * action.
     */
    private JDHMessageCallback callback;
    /**
     * Holds the displayed rows; every lookup here scans its getDatas() list, which mixes chat
     * messages with time rows.
     */
    private JDHChatListView messageListView;
    /**
     * Created in setConfig on the activity's main looper; every posted update assumes setConfig
     * has already run, otherwise handler is still null.
     */
    private Handler handler;
    /**
     * Supplies loginPin for getCurrentPin and is handed to view holders through getMessageConfig.
     */
    private JDHMessageConfig messageConfig;

    /**
     * 每个item的viewholder创建
     */
    private JDHChatMessageAdapter.JDHChatMessageAdapterCallback adapterCallback = new JDHChatMessageAdapter.JDHChatMessageAdapterCallback() {
        @Override
        public JDHBaseChatMessageViewHolder getViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
            // Passes this controller to the factory so each created holder can reach the public
            // methods below.
            return JDHChatMessageViewHolderFactory.getViewHolderByType(layoutInflater, parent, viewType, JDHChatMessageController.this);
        }
    };

    /**
     * 消息列表滚动状态
     */
    private OnListScrollListener onListScrollListener = new OnListScrollListener() {
        @Override
        public void onScrolling() {
            // Any scroll movement closes the keyboard and the function drawer through hideInput.
            hideInput();
        }

        /**
         * 当滚动停止，如果已经阅读了艾特消息则关掉艾特消息的引导浮窗
         */
        @Override
        public void onScrolled() {
            // The page helper may be null, so it is checked before its at-me state is read.
            JDHChatPageHelper jdhChatPageHelper = chatViewController.getPageHelper();
            // The tip is hidden only when the message identified by getMinUnreadAtmeMid is
            // currently visible.
            if (jdhChatPageHelper != null && jdhChatPageHelper.isMessageShowing(jdhChatPageHelper.getMinUnreadAtmeMid())) {
                jdhChatPageHelper.hideAtMsgTipPanel();
            }
        }
    };
    /**
     * 下拉加载
     */
    private OnListDropDownListener onListDropDownListener = new OnListDropDownListener() {
        @Override
        public void onDropDown() {
            // Without a page helper nothing can be loaded, so the drop-down indicator is closed at
            // once instead of staying open.
            if (chatViewController.getPageHelper() != null) {
                chatViewController.getPageHelper().loadMessage(true);
            } else {
                messageListView.onDropDownFinish();
            }
        }
    };

    /**
     * Package-private; the list view is bound now, but listeners and the handler are only attached
     * once setConfig runs.
     */
    JDHChatMessageController(JDHChatViewController controller, JDHChatListView jdhChatMessageList) {
        this.chatViewController = controller;
        messageListView = jdhChatMessageList;
    }

    /**
     * 初始化消息列表
     *
     * @param activity
     * @param config
     * @param callback
     */
    void setConfig(Activity activity, JDHMessageConfig config, JDHMessageCallback callback) {
        this.callback = callback;
        messageConfig = config;
        // Pull-up is disabled and drop-down enabled: new rows are appended at the bottom by
        // addNewMessage, while older history is requested by dropping down at the top.
        Container container = new Container();
        container.canPullUp = false;
        container.canDropDown = true;
        container.adapterCallback = adapterCallback;
        container.onListScrollListener = onListScrollListener;
        container.onListDropDownListener = onListDropDownListener;
        messageListView.initList(container);
        // Methods that post work must not be called before this line has run.
        handler = new Handler(activity.getMainLooper());
    }

    public JDHMessageCallback getCallBack() {
        return callback;
    }

    /**
     * 获取消息列表中所有图片消息和视频消息的列表
     *
     * @return
     */
    public List<BaseMessage> getImageAndVideoMessage() {
        // An empty list, never null, is returned when the list view has no rows.
        List<BaseMessage> msgs = new ArrayList<>();
        List<JDHBaseMessage> datas = messageListView.getDatas();
        if (datas == null || datas.size() == 0) {
            return msgs;
        }
        for (int i = 0; i < datas.size(); i++) {
            JDHBaseMessage baseMessage = datas.get(i);
            // Only rows wrapping an ImageMessage with messageType 5 or 6, or a VideoMessage with
            // messageType 9 or 10, are collected, in list order from top to bottom; rows with
            // other messageType values are skipped even when they wrap an image or video.
            if (baseMessage instanceof JDHChatMessage) {
                com.jd.dh.jdh_im.bean.BaseMessage msg = ((JDHChatMessage) baseMessage).baseMessage;
                //如果是图片
                if (msg instanceof ImageMessage) {
                    if (baseMessage.messageType == 5 || baseMessage.messageType == 6) {
                        msgs.add(msg);
                    }
                }
                //如果是视频
                if (msg instanceof VideoMessage) {
                    if (baseMessage.messageType == 9 || baseMessage.messageType == 10) {
                        msgs.add(msg);
                    }
                }
            }
        }
        return msgs;
    }

    /**
     * 查看大图
     *
     * @param baseMessage
     */
    public void showBigMedia(BaseMessage baseMessage) {
        // Any voice playback is stopped first, even when no callback is set to open the viewer.
        chatViewController.getVoicePlayController().stopPlaying();
        if (callback != null) {
            callback.showBigMedia(baseMessage);
        }
    }

    /**
     * 语音消息点击
     *
     * @param baseMessage 消息
     */
    public void onVoiceMessageClicked(VoiceMessage baseMessage) {
        // The click goes to the voice controller first; the callback is told afterwards, if one is
        // set.
        chatViewController.getVoicePlayController().onVoiceMessageClicked(baseMessage);
        if (callback != null) {
            callback.onVoiceMessageClick();
        }
    }

    /**
     * 当前消息是否正在播放
     *
     * @param msgId
     * @return
     */
    public boolean isVoicePlaying(String msgId) {
        // Answered entirely by the voice controller for the given msgId.
        return chatViewController.getVoicePlayController().isPlaying(msgId);
    }

    /**
     * 语音消息重新播放
     */
    public void rePlayVoice(VoiceMessage baseMessage) {
        chatViewController.getVoicePlayController().rePlayVoice(baseMessage);
    }

    /**
     * 获取消息配置
     *
     * @return
     */
    public JDHMessageConfig getMessageConfig() {
        return messageConfig;
    }

    /**
     * 返回外部类型消息样式的holder，需要外部有实现
     *
     * @param inflater
     * @param parent
     * @param viewType
     * @param controller
     * @return
     */
    public JDHBaseChatMessageViewHolder getMessageViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType, JDHChatMessageController controller) {
        // Returns null when no callback is set, so the caller has to cope with a missing holder.
        if (callback != null) {
            return callback.getMessageViewHolder(inflater, parent, viewType, controller);
        } else {
            return null;
        }
    }

    /**
     * 更新消息的状态
     *
     * @param msgId
     * @param msgState
     * @param tState
     */
    public void onUpdateMsgState(final String msgId, final long mid, final int msgState, final int tState, final String failureReason) {
        //状态为已撤回时按撤回成功处理
        if (msgState == 2) {
            // onRevokeResult only acts on code 1, so this reuses its success path with the current
            // time, and the row becomes a revoke tip rather than storing state 2 here.
            onRevokeResult(1, msgId, System.currentTimeMillis());
        } else {
            // The lookup runs later on the main looper, so the row is found by msgId as the list
            // stands then, not at call time.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int position = getMessagePositionByMsgId(msgId);
                    if (position >= 0) {
                        JDHBaseMessage baseMessage = getMessageByIndex(position);
                        if (baseMessage instanceof JDHChatMessage) {
                            com.jd.dh.jdh_im.bean.BaseMessage message = ((JDHChatMessage) baseMessage).baseMessage;
                            if (message != null) {
                                // state is always written; the fields below change only when their
                                // argument carries a usable value.
                                message.msgParam.state = msgState;
                                // A mid of zero or below keeps the stored mid.
                                if (mid > 0) {
                                    message.msgParam.mid = mid;
                                }
                                // tState values of -2 or lower keep the stored tState; for example
                                // passing -2 updates state only.
                                if (tState > -2) {
                                    message.msgParam.tState = tState;
                                }
                                // A null or empty reason keeps any earlier failure text.
                                if (!TextUtils.isEmpty(failureReason)) {
                                    message.failureBody = failureReason;
                                }
                                messageListView.notifyDataItemChanged(position);
                            }
                        }
                    }
                    //如果消息是列表的最后一条，则滑动到底部
                    List<JDHBaseMessage> datas = messageListView.getDatas();
                    // This check runs even when msgId was not found, and scrolls only when msgId
                    // matches the bottom row; the scroll is posted again with a 10 ms delay so it
                    // runs after this update.
                    if (datas != null && datas.size() > 0) {
                        String lastMsgId = datas.get(datas.size() - 1).msgId;
                        if (TextUtils.equals(msgId, lastMsgId)) {
                            scrollToBottom(10);
                        }
                    }
                }
            });
        }
    }

    /**
     * 根据消息id更新消息内容
     *
     * @param msgId
     * @param baseMessage
     * @param notify      是否需要刷新
     */
    public void onUpdateMsgParams(final String msgId, final BaseMessage baseMessage, final boolean notify) {
        // The row is found by the old msgId; after the swap its msgId is taken from the new
        // message, so later lookups must use the new id.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int position = getMessagePositionByMsgId(msgId);
                if (position >= 0) {
                    JDHBaseMessage msg = getMessageByIndex(position);
                    if (msg instanceof JDHChatMessage) {
                        JDHChatMessage jdhChatMessage = (JDHChatMessage) msg;
                        // Assumes baseMessage and its msgParam are non-null, since msgId is read
                        // from them on the next line.
                        jdhChatMessage.baseMessage = baseMessage;
                        jdhChatMessage.msgId = jdhChatMessage.baseMessage.msgParam.msgId;
                        // With notify false the data changes but the row is not redrawn until
                        // something else refreshes it.
                        if (notify) {
                            messageListView.notifyDataItemChanged(position);
                        }
                    }
                }
            }
        });

    }

    /**
     * 刷新某一项
     *
     * @param msgId
     */
    public void notifyDataItemChanged(final String msgId) {
        // An unknown msgId does nothing; the lookup runs against the list as it stands on the main
        // looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int position = getMessagePositionByMsgId(msgId);
                if (position >= 0) {
                    messageListView.notifyDataItemChanged(position);
                }
            }
        });

    }

    /**
     * 加入一条新的消息
     *
     * @param baseMessage
     */
    public void addNewMessage(final BaseMessage baseMessage) {
        // A null message is dropped once the posted work runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (baseMessage == null) {
                    return;
                }
                //格式化消息类型
                String pin = getCurrentPin();

                // messageType is first derived from the message and the current pin, then the
                // callback may override it; -1 after both means the message is not shown.
                JDHChatMessage newMsg = new JDHChatMessage(baseMessage);
                newMsg.formartMessageType(pin);
                if (callback != null) {
                    callback.formatMessageType(newMsg);
                }
                // Messages with an empty msgId are never seen as duplicates, because
                // isMessageExist returns false for them.
                if (newMsg.messageType != -1 && !isMessageExist(newMsg.msgId)) {
                    //消息新增不添加重复的
                    //在列表即将刷新前记录是否在列表最底部
                    boolean canPullUp = messageListView.getRecyclerView().canScrollVertically(1);
                    // A time row goes in ahead of the message when the list has no rows or when
                    // needTimeMessage finds the gap to the last real message large enough.
                    if (needTimeMessage(newMsg)) {
                        messageListView.addItemToBottom(createTimeMsg(newMsg));
                    }
                    //如果不做筛选直接添加到列表
                    messageListView.addItemToBottom(newMsg);
                    //只有原先不能上拉才进行刷新操作，否则用户体验不友好
                    //即原先能上拉说明，没有在最底部，则加动不会跟着动
                    if (!canPullUp) {
                        // Example: user at the bottom, canPullUp false, so the list follows the
                        // new message; user scrolled up reading history, canPullUp true, so the
                        // position is kept.
                        scrollToBottom();
                    }
                }
            }
        });
    }

    /**
     * 添加一条已格式化的消息
     *
     * @param jdhChatMessage
     * @param isScroll       是否需要判断添加时间
     */
    public void addNewMessage(final JDHChatMessage jdhChatMessage, final boolean isScroll) {
        // For an already formatted message: no pin formatting or callback runs, and a time row is
        // only considered when isScroll is true.
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (jdhChatMessage == null) {
                    return;
                }
                if (jdhChatMessage.messageType != -1 && !isMessageExist(jdhChatMessage.msgId)) {
                    //消息新增不添加重复的
                    //在列表即将刷新前记录是否在列表最底部
                    boolean canPullUp = messageListView.getRecyclerView().canScrollVertically(1);
                    if (isScroll && needTimeMessage(jdhChatMessage)) {
                        messageListView.addItemToBottom(createTimeMsg(jdhChatMessage));
                    }
                    //如果不做筛选直接添加到列表
                    messageListView.addItemToBottom(jdhChatMessage);
                    // Same rule as the other overload: follow the new row only if the list was
                    // already at the bottom.
                    if (!canPullUp) {
                        scrollToBottom();
                    }
                }
            }

        });
    }


    /**
     * 删除某条消息，如果该消息的前一条是时间或该消息的后一条是时间
     * 为了保持一致性，需要做一些调整。
     *
     * @param msgId
     */
    public void removeMessageByMsgId(final String msgId) {
        // Unlike most updates here this runs on the calling thread, not through the handler. An
        // unknown msgId (position -1) does nothing, and a row at position 0 is removed without any
        // time-row adjustment.
        final int position = getMessagePositionByMsgId(msgId);
        if (position == 0) {
            messageListView.removeItem(position);
        } else if (position > 0) {
            // 当前消息的前一条消息位置
            int lastPosition = position - 1;
            // 当前消息
            JDHBaseMessage currentMsg = getMessageByIndex(position);
            // 当前消息的前一条消息
            JDHBaseMessage lastMsg = getMessageByIndex(lastPosition);
            // 当前消息的后一条消息
            JDHBaseMessage nextMsg = getMessageByIndex(position + 1);
            // Example with [T0, A, T1, B, C], T rows being type 2, removing B at 3: lastMsg is T1,
            // nextMsg is C, lastlastMsg is A. If A and C still need a time row, T1 is retimed to C
            // and kept; otherwise B and T1 are both removed.
            if (lastMsg != null && lastMsg.messageType == 2) {
                // 删除消息的后一条消息不是空，且不是时间，则检查时间逻辑是否正常
                if (nextMsg != null && nextMsg.messageType != 2) {
                    JDHBaseMessage lastlastMsg = getMessageByIndex(position - 2);
                    // lastPosition 0 means the time row is at the very top with nothing older, so
                    // it is always kept and retimed to nextMsg.
                    if (lastlastMsg != null || lastPosition == 0) {
                        //判断剩下的两条消息之间是否需要保留时间
                        if (lastlastMsg == null || needTimeMessage(nextMsg, lastlastMsg)) {
                            // The cast assumes the type-2 row is a JDHChatMessage; its tip text is
                            // rebuilt from the new timestamp.
                            lastMsg.timestamp = nextMsg.timestamp;
                            JDHChatMessage newTimeChatMsg = ((JDHChatMessage) lastMsg);
                            newTimeChatMsg.msgTip = JDHChatDateTimeUtils.formatRecentChatDateTime(JDHChatDateTimeUtils.date2String(newTimeChatMsg.timestamp));
                            // Removing position first leaves lastPosition valid, since only rows
                            // after the removed one shift.
                            messageListView.removeItem(position);
                            messageListView.notifyDataItemChanged(lastPosition);
                        } else {
                            // 删除消息
                            messageListView.removeItem(position);
                            // 删除消息前的时间消息
                            messageListView.removeItem(lastPosition);
                        }
                    }
                } else {
                    // nextMsg is missing or is itself a time row, so T1 would head nothing; the
                    // higher index goes first so lastPosition still points at the time row.
                    messageListView.removeItem(position);
                    // 删除消息前的时间消息
                    messageListView.removeItem(lastPosition);
                }
            } else {
                // 需要保留时间信息
                if (nextMsg != null && nextMsg.messageType != 2 &&
                        needTimeMessage(nextMsg, lastMsg)) {
                    // Instead of being removed, the row is turned in place into a time row for
                    // nextMsg: it takes nextMsg's timestamp and baseMessage, a fresh id from
                    // CommonUtils.createMsgId so it no longer matches the deleted msgId, and a
                    // centered tip. Example: [A, B, C] removing B where A and C need a time row
                    // leaves [A, time, C].
                    currentMsg.messageType = 2;
                    currentMsg.timestamp = nextMsg.timestamp;
                    currentMsg.msgId = CommonUtils.createMsgId();
                    JDHChatMessage newTimeChatMsg = ((JDHChatMessage) currentMsg);
                    newTimeChatMsg.baseMessage = ((JDHChatMessage) nextMsg).baseMessage;
                    newTimeChatMsg.isShowCenter = true;
                    newTimeChatMsg.msgTip = JDHChatDateTimeUtils.formatRecentChatDateTime(JDHChatDateTimeUtils.date2String(nextMsg.timestamp));
                    messageListView.notifyDataItemChanged(position);
                } else {
                    // The row is simply dropped when nextMsg is null, is a time row, or is close
                    // enough in time to lastMsg.
                    messageListView.removeItem(position);
                }
            }
        }

    }

    /**
     * 加入更多的历史记录
     *
     * @param isFist 是否是首次加载
     */
    public void addHistoryMessage(final boolean isFist, final List<BaseMessage> messages, final boolean canDropDown) {
        // isFist true replaces the whole list; false prepends older history above the current
        // rows.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Empty results still end the drop-down animation and notify the page helper,
                // passing the same null or empty list.
                if (messages == null || messages.size() == 0) {
                    messageListView.onDropDownFinish();
                    if (getPageHelper() != null) {
                        getPageHelper().onHistoryMessageAdded(isFist, messages, canDropDown);
                        getPageHelper().onMessageLoaded(isFist, messages, canDropDown);
                    }
                    return;
                }

                // Sorts the caller's list in place, so the page helper later receives it newest
                // first.
                sortList(messages);
                //排序后的消息是由新到旧，所以逐条添加到头部
                List<JDHBaseMessage> list = new ArrayList<>();
                //当前列表中第一条消息
                JDHChatMessage lastMsg = null;
                // On a later page the comparison starts from the current top real message, so the
                // gap between it and the newest loaded message can get a time row; on first load
                // it starts at null.
                JDHBaseMessage firstBaseMsg = getFirstMsgItem();
                if (!isFist && firstBaseMsg instanceof JDHChatMessage) {
                    lastMsg = (JDHChatMessage) firstBaseMsg;
                }

                // Example: top row A, page [B, C] newest first. If B vs A needs a time row, list
                // becomes [time(A)] then [B, time(A)]; if C vs B does not, the result is [C, B,
                // time(A)], prepended above A.
                for (BaseMessage msg : messages) {
                    if (msg == null) {
                        continue;
                    }
                    //格式化消息类型
                    String pin = getCurrentPin();
                    //将BaseMessage转成JDHChatMessage
                    JDHChatMessage newMsg = new JDHChatMessage(msg);
                    // Same formatting as addNewMessage: default type from the pin, then the
                    // callback may override it.
                    newMsg.formartMessageType(pin);
                    if (callback != null) {
                        callback.formatMessageType(newMsg);
                    }
                    //移除掉不需要的数据
                    if (newMsg.messageType == -1) {
                        continue;
                    }
                    //加载更多的历史记录的时候不添加重复的
                    if (!isFist && isMessageExist(newMsg.msgId)) {
                        continue;
                    }
                    // The time row is built from lastMsg, the newer neighbour, and ends up
                    // directly above it; the oldest message of a page gets no time row above it
                    // until an older page is compared with it.
                    if (needTimeMessage(newMsg, lastMsg)) {
                        //添加时间
                        list.add(0, createTimeMsg(lastMsg));
                    }
                    list.add(0, newMsg);
                    lastMsg = newMsg;
                }
                if (list.size() > 0) {
                    if (isFist) {
                        messageListView.setNewData(list);
                    } else {
                        messageListView.addFrontData(list, canDropDown);
                    }
                } else {
                    //没有数据则关闭加载时动画
                    messageListView.onDropDownFinish();
                }
                //首次进来滑动到底部
                if (isFist) {
                    // First load always scrolls to the bottom, even when every message was
                    // filtered out.
                    scrollToBottom();
                }
                // Both callbacks get the original, now sorted, list rather than the filtered rows.
                if (getPageHelper() != null) {
                    getPageHelper().onHistoryMessageAdded(isFist, messages, canDropDown);
                    getPageHelper().onMessageLoaded(isFist, messages, canDropDown);
                }
            }
        });
    }


    /**
     * 根据时间顺序排序，由新到旧
     *
     * @param messageRecords
     */
    private void sortList(List<BaseMessage> messageRecords) {
        Collections.sort(messageRecords, new Comparator<BaseMessage>() {
            @Override
            public int compare(BaseMessage o1, BaseMessage o2) {
                // Newer timestamps sort first; messages of the same time keep their order. The
                // history loader depends on this newest-first order.
                return Long.compare(o2.msgParam.timestamp, o1.msgParam.timestamp);
            }
        });
    }


    /**
     * 获取顶部的消息
     *
     * @return
     */
    public JDHChatMessage getTopMessage() {
        // Returns the topmost real message, skipping time rows and zero-timestamp rows; null when
        // there is none or it is not a JDHChatMessage.
        JDHBaseMessage firstBaseMsg = getFirstMsgItem();
        if (firstBaseMsg instanceof JDHChatMessage) {
            return (JDHChatMessage) firstBaseMsg;
        }
        return null;
    }

    /**
     * 刷新正在展示的item
     */
    public void notifyShowingItem() {
        // A negative first, first beyond last, or last beyond the data makes the method return
        // without redrawing.
        int first = messageListView.getFirstVisibleItemPosition();
        int last = messageListView.getLastVisibleItemPosition();
        List<JDHBaseMessage> datas = messageListView.getDatas();
        if (datas == null || datas.size() <= 0) {
            return;
        }
        int size = datas.size();
        if (first < 0 || first > last || last >= size) {
            return;
        }
        // Each visible position is re-bound individually, both ends included.
        for (int i = first; i <= last; i++) {
            messageListView.notifyDataItemChanged(i);
        }
    }

    /**
     * 首屏第一条显示的消息
     *
     * @return
     */
    public JDHChatMessage getFirstShowMessage() {
        // The visible position goes straight to getItem; only a JDHChatMessage result is returned.
        int firstPosition = messageListView.getFirstVisibleItemPosition();
        JDHBaseMessage jdhBaseMessage = messageListView.getItem(firstPosition);
        if (jdhBaseMessage instanceof JDHChatMessage) {
            return (JDHChatMessage) jdhBaseMessage;
        }
        return null;
    }

    /**
     * 最后一条消息
     *
     * @return
     */
    public JDHChatMessage getBottomMessage() {
        // Bottom-most real message, found by scanning backward past time rows.
        JDHBaseMessage baseMessage = getPreMsgItem();
        if (baseMessage instanceof JDHChatMessage) {
            return (JDHChatMessage) baseMessage;
        }
        return null;
    }

    /**
     * 获取全部消息
     *
     * @return
     */
    public List<JDHChatMessage> getAllDatas() {
        // Only real messages are collected, so time rows and type-1 rows are left out; a new list
        // is returned, empty when nothing matches.
        List<JDHChatMessage> array = new ArrayList<>();
        List<JDHBaseMessage> datas = messageListView.getDatas();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                JDHBaseMessage baseMessage = datas.get(i);
                if (baseMessage instanceof JDHChatMessage && isRealMsg(baseMessage)) {
                    array.add((JDHChatMessage) baseMessage);
                }
            }
        }
        return array;
    }

    /**
     * 列表中当前消息是否存在
     *
     * @param msgId
     * @return
     */
    private boolean isMessageExist(String msgId) {
        List<JDHBaseMessage> datas = messageListView.getDatas();
        // An empty msgId returns false, so duplicate checks never block a message without an id.
        if (datas == null || datas.size() == 0 || TextUtils.isEmpty(msgId)) {
            return false;
        }
        boolean isExist = false;
        for (int i = 0; i < datas.size(); i++) {
            JDHBaseMessage msg = datas.get(i);
            if (TextUtils.equals(msgId, msg.msgId)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * 当前消息是否存在
     *
     * @param mid
     * @return
     */
    public boolean isMessageExist(long mid) {
        List<JDHBaseMessage> datas = messageListView.getDatas();
        // A mid of zero or below is treated as unknown and returns false.
        if (datas == null || datas.size() == 0 || mid <= 0) {
            return false;
        }
        boolean isExist = false;
        for (int i = 0; i < datas.size(); i++) {
            JDHBaseMessage msg = datas.get(i);
            if (msg instanceof JDHChatMessage) {
                BaseMessage baseMessage = ((JDHChatMessage) msg).baseMessage;
                if (baseMessage != null) {
                    // Only rows wrapping a BaseMessage are compared, by msgParam.mid.
                    if (mid == baseMessage.msgParam.mid) {
                        isExist = true;
                        break;
                    }
                }
            }
        }
        return isExist;
    }


    /**
     * 根据消息id获取消息
     *
     * @param msgId
     * @return
     */
    public JDHBaseMessage getMessageByMsgId(String msgId) {
        // Returns the first row with an equal msgId, time rows included; TextUtils.equals also
        // treats two nulls as equal.
        List<JDHBaseMessage> datas = messageListView.getDatas();
        if (datas == null || datas.size() == 0) {
            return null;
        }
        for (int i = 0; i < datas.size(); i++) {
            JDHBaseMessage jdhBaseMessage = datas.get(i);
            if (TextUtils.equals(msgId, jdhBaseMessage.msgId)) {
                return jdhBaseMessage;
            }
        }
        return null;
    }

    /**
     * 根据消息id获取相应的位置
     *
     * @param msgId
     * @return
     */
    private int getMessagePositionByMsgId(String msgId) {
        // Returns the first matching index or -1; callers test for -1 to skip work.
        List<JDHBaseMessage> datas = messageListView.getDatas();
        if (datas == null || datas.size() == 0) {
            return -1;
        }
        int index = -1;
        for (int i = 0; i < datas.size(); i++) {
            JDHBaseMessage baseMessage = datas.get(i);
            if (TextUtils.equals(msgId, baseMessage.msgId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 根据mid获取相应的位置
     *
     * @param mid
     * @return
     */
    private int getMessagePositionByMid(long mid) {
        // Same scan as isMessageExist(long) but returns the index; mid is not range-checked, so
        // any value is compared.
        List<JDHBaseMessage> datas = messageListView.getDatas();
        if (datas == null || datas.size() == 0) {
            return -1;
        }
        int index = -1;
        for (int i = 0; i < datas.size(); i++) {
            JDHBaseMessage msg = datas.get(i);
            if (msg instanceof JDHChatMessage) {
                BaseMessage baseMessage = ((JDHChatMessage) msg).baseMessage;
                if (baseMessage != null) {
                    if (mid == baseMessage.msgParam.mid) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * 根据index获取对象
     *
     * @param index
     * @return
     */
    private JDHBaseMessage getMessageByIndex(int index) {
        // Out-of-range indexes such as -1 or size give null instead of throwing;
        // removeMessageByMsgId relies on this when probing position+1 and position-2.
        List<JDHBaseMessage> datas = messageListView.getDatas();
        if (datas != null && datas.size() != 0
                && index >= 0 && index < datas.size()) {
            return datas.get(index);
        }
        return null;
    }


    /**
     * 每一条消息与列表中前一条真实消息比较相差时间，
     * 如果相差超过5分钟则显示时间否则不显示；列表为空时显示时间
     *
     * @param message 需要定位信息是否需要显示时间的消息
     * @return
     */
    private boolean needTimeMessage(JDHChatMessage message) {
        // Compares with the newest real message already in the list, so it must be called before
        // the new row is added.
        long messageTime = message.timestamp;
        List<JDHBaseMessage> baseMessages = messageListView.getDatas();
        // If the list has rows but no real message, getPrevMsgTime returns the message's own time
        // and the message is compared with itself; with no rows at all the answer is true.
        if (baseMessages != null && baseMessages.size() != 0) {
            long lastMessageTime = getPrevMsgTime(baseMessages, message);
            // A time row is wanted when compareDatetimeBetweenNMinutes with a 5-minute window
            // returns false.
            return !JDHChatDateTimeUtils.compareDatetimeBetweenNMinutes(lastMessageTime,messageTime, 5);
        } else {
            return true;
        }
    }

    /**
     * 比较两条不一定相邻的消息之间是否需要时间
     *
     * @param currentMessage 当前消息
     * @param lastMessage    之前的消息（不一定与之相邻）
     * @return
     */
    private boolean needTimeMessage(JDHBaseMessage currentMessage, JDHBaseMessage lastMessage) {
        //之前的消息为空，则不需要加入时间
        if (lastMessage == null) {
            // A null on either side means no time row, unlike the single-argument overload, which
            // returns true for an empty list.
            return false;
        }
        //当前消息为空，则不需要加入时间
        if (currentMessage == null) {
            return false;
        }
        long messageTime = currentMessage.timestamp;
        long lastMessageTime = lastMessage.timestamp;
        return !JDHChatDateTimeUtils.compareDatetimeBetweenNMinutes(lastMessageTime, messageTime, 5);
    }

    /**
     * 获取列表中最后一条真实消息的时间，没有则返回当前消息的时间
     *
     * @param baseMessages
     * @param chatMessage
     * @return
     */
    private long getPrevMsgTime(List<JDHBaseMessage> baseMessages, JDHBaseMessage chatMessage) {
        // Scans from the bottom up: i runs from size down to 1 and reads i-1, stopping at the
        // first real message.
        for (int i = baseMessages.size(); i > 0; i--) {
            JDHBaseMessage baseMessage = baseMessages.get(i - 1);
            if (isRealMsg(baseMessage)) {
                return baseMessage.timestamp;
            }
        }
        return chatMessage.timestamp;
    }

    /**
     * 该消息是否是真实存在的
     *
     * @param baseMessage
     * @return
     */
    private boolean isRealMsg(JDHBaseMessage baseMessage) {
        // Null, zero-timestamp, type-1 and type-2 rows all count as not real; the time lookups,
        // boundary lookups and getAllDatas depend on this filter.
        if (baseMessage == null) {
            return false;
        }
        if (baseMessage.timestamp == 0) {
            return false;
        }
        if (baseMessage.messageType == 1) {
            return false;
        }
        if (baseMessage.messageType == 2) {
            return false;
        }
        return true;
    }

    /**
     * 创建加入时间类型的消息，在chatMessage前加入时间信息
     *
     * @param chatMessage
     * @return
     */
    private JDHChatMessage createTimeMsg(JDHChatMessage chatMessage) {
        // The time row is built from the same BaseMessage reference as chatMessage through the
        // two-argument constructor.
        return new JDHChatMessage(chatMessage.baseMessage, true);
    }


    /**
     * 获取第一条的对象
     *
     * @return
     */
    private JDHBaseMessage getFirstMsgItem() {
        // Scans top-down for the first real message; null for an empty list or when only non-real
        // rows exist.
        List<JDHBaseMessage> datas = messageListView.getDatas();
        if (datas == null || datas.size() <= 0) {
            return null;
        }
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            JDHBaseMessage baseMessage = datas.get(i);
            if (isRealMsg(baseMessage)) {
                return baseMessage;
            }
        }
        return null;
    }

    /**
     * 获取底部的对象
     *
     * @return
     */
    private JDHBaseMessage getPreMsgItem() {
        // Mirror of getFirstMsgItem, scanning bottom-up.
        List<JDHBaseMessage> datas = messageListView.getDatas();
        if (datas == null || datas.size() <= 0) {
            return null;
        }
        int end = datas.size() - 1;
        for (int i = end; i >= 0; i--) {
            JDHBaseMessage baseMessage = datas.get(i);
            if (isRealMsg(baseMessage)) {
                return baseMessage;
            }
        }
        return null;
    }

    /**
     * 设置EditText内容
     *
     * @param text
     */
    public void setEditText(String text) {
        chatViewController.getChatInputController().resetEditText(text);
    }


    /**
     * 重新发送消息
     *
     * @param message
     */
    public void resendMessage(BaseMessage message) {
        // Ignored when there is no page helper.
        if (chatViewController.getPageHelper() != null) {
            chatViewController.getPageHelper().reSendMessage(message);
        }
    }

    /**
     * 头像点击
     *
     * @param message
     * @param memberInfo
     */
    public void onHeaderClicked(JDHChatMessage message, JDHMemberInfo memberInfo) {
        if (callback != null) {
            callback.onHeaderClicked(message, memberInfo);
        }
    }

    /**
     * 格式化风险标识
     * 如果没有则返回null
     *
     * @param chatMessage
     * @return
     */
    public CharSequence formatMessageRiskTip(JDHChatMessage chatMessage) {
        // Null means no risk tip; without a callback there is never one.
        if (callback != null) {
            return callback.formatMessageRiskTip(chatMessage);
        }
        return null;
    }

    /**
     * 撤回消息
     *
     * @param message
     */
    public void revokeMessage(BaseMessage message) {
        // Only forwards the request; the row itself is not changed here.
        if (chatViewController.getPageHelper() != null) {
            chatViewController.getPageHelper().revokeMessage(message);
        }
    }

    /**
     * 撤回消息的结果
     *
     * @param code
     * @param msgId
     * @param sendTime
     */
    public void onRevokeResult(final int code, final String msgId, final long sendTime) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Other codes do nothing, including the bottom-row scroll check.
                if (code == 1) {
                    //撤回成功
                    int position = getMessagePositionByMsgId(msgId);
                    if (position >= 0) {
                        JDHBaseMessage baseMessage = getMessageByIndex(position);
                        if (baseMessage instanceof JDHChatMessage) {
                            JDHChatMessage message = (JDHChatMessage) baseMessage;
                            BaseMessage jdhMessage = message.baseMessage;
                            if (jdhMessage != null) {
                                // With no pin the row is set to messageType -1 and the method
                                // returns before redrawing or scrolling.
                                String sender = getCurrentPin();
                                if (TextUtils.isEmpty(sender)) {
                                    message.messageType = -1;
                                    return;
                                }
                                // Sender and pin are compared ignoring case; isMe picks the row:
                                // messageType 19 with the self tip, or 18 with the sender's name.
                                boolean isMe = sender.equalsIgnoreCase(jdhMessage.msgParam.sender.toLowerCase());
                                jdhMessage.msgParam.state = 2;
                                if (isMe) {
                                    message.messageType = 19;
                                    message.msgTip = "您撤回了一条消息";
                                } else {
                                    message.messageType = 18;
                                    // The name is looked up by the lowercased sender pin and
                                    // placed before the revoke text.
                                    String name = JDHMemberManager.getInstance().getMemberNameByPin(jdhMessage.msgParam.sender.toLowerCase());
                                    message.msgTip = name + "撤回了一条消息";
                                }
                                message.isShowCenter = true;
                                messageListView.notifyDataItemChanged(position);
                            }
                        }
                    }
                    //如果消息是列表的最后一条，则滑动到底部
                    List<JDHBaseMessage> datas = messageListView.getDatas();
                    if (datas != null && datas.size() > 0) {
                        String lastMsgId = datas.get(datas.size() - 1).msgId;
                        if (TextUtils.equals(msgId, lastMsgId)) {
                            scrollToBottom(10);
                        }
                    }
                }
            }
        });
    }


    /**
     * 隐藏键盘和面板
     */
    public void hideInput() {
        // Runs on every scroll through onListScrollListener.
        chatViewController.getChatInputController().hideImm();
        chatViewController.getChatFunctionController().closeFunctionDrawer();
    }

    /**
     * 滚动到底部
     */
    public void scrollToBottom() {
        // Scrolls at once on the calling thread; the overload below posts the scroll instead.
        messageListView.scrollToBottom();
    }

    /**
     * Delay is in milliseconds; this class uses 10 after state or revoke updates and 250 after a
     * link update.
     */
    public void scrollToBottom(long delayTime) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (messageListView != null) {
                    messageListView.scrollToBottom();
                }
            }
        }, delayTime);
    }

    /**
     * Scrolls to the row whose wrapped message has this mid; an unknown mid does nothing.
     */
    public void scrollToMessage(long mid) {
        int position = getMessagePositionByMid(mid);
        if (position >= 0) {
            messageListView.scrollToPosition(position);
        }
    }

    /**
     * Both loadImage overloads pass their arguments unchanged to the view controller.
     */
    public boolean loadImage(ImageView view, String url, int defResId, int errResId, int scale) {
        return chatViewController.loadImage(view, url, defResId, errResId, scale);
    }

    public boolean loadImage(ImageView view, String url, String encryptKey, int defResId, int errResId) {
        return chatViewController.loadImage(view, url, encryptKey, defResId, errResId);
    }

    /**
     * May return null; callers in this class check before use.
     */
    public JDHChatPageHelper getPageHelper() {
        return chatViewController.getPageHelper();
    }


    /**
     * 是否滚动到了底部
     *
     * @return
     */
    public boolean hasScrolledToBottom() {
        // Negates canScroller(false); hasScrolledToTop below does the same with true.
        return !messageListView.canScroller(false);
    }

    /**
     * 是否滚动到了顶部
     *
     * @return
     */
    public boolean hasScrolledToTop() {
        return !messageListView.canScroller(true);
    }

    public String getCurrentPin() {
        // A non-empty configured loginPin wins; otherwise the IM manager's current login pin is
        // used.
        if (messageConfig != null && !TextUtils.isEmpty(messageConfig.loginPin)) {
            return messageConfig.loginPin;
        }
        return JDHIMManager.getInstance().getCurrentLoginPin();
    }

    /**
     * 更新链接消息的链接文本和标题
     *
     * @param msgId
     */
    public void updateTextLink(String msgId, CharSequence linkText, String title) {
        // Runs on the calling thread and takes the first JDHChatMessage with this msgId.
        JDHChatMessage linkMsg = null;
        List<JDHBaseMessage> datas = messageListView.getDatas();
        if (datas == null || datas.size() == 0) {
            return;
        }
        int position = -1;
        for (int i = 0; i < datas.size(); i++) {
            JDHBaseMessage message = datas.get(i);
            if (TextUtils.equals(msgId, message.msgId) && message instanceof JDHChatMessage) {
                linkMsg = (JDHChatMessage) message;
                position = i;
                break;
            }
        }
        // Only messageType 3 and 4 rows are updated; other types and unknown ids are left alone.
        if (linkMsg != null && (linkMsg.messageType == 4 ||
                linkMsg.messageType == 3)) {
            // Whether the list is at the bottom is read before the change, so a row that grows can
            // be followed by a scroll after 250 ms.
            boolean canPullUp = hasScrolledToBottom();
            linkMsg.linkText = linkText;
            linkMsg.msgTip = title;
            messageListView.notifyDataItemChanged(position);
            if (canPullUp) {
                scrollToBottom(250);
            }
        }
    }

    /**
     * 更新图片消息的图片链接
     *
     * @param msgId
     * @param imgUrl
     */
    public void updateImageUrl(String msgId, String imgUrl) {
        // Runs on the calling thread, like updateTextLink, and takes the first JDHChatMessage with
        // this msgId.
        JDHChatMessage messageInstance = null;
        List<JDHBaseMessage> datas = messageListView.getDatas();
        if (datas == null || datas.size() == 0) {
            return;
        }
        int position = -1;
        for (int i = 0; i < datas.size(); i++) {
            JDHBaseMessage message = datas.get(i);
            if (TextUtils.equals(msgId, message.msgId) && message instanceof JDHChatMessage) {
                messageInstance = (JDHChatMessage) message;
                position = i;
                break;
            }
        }
        if (messageInstance != null) {
            // Only rows backed by an ImageMessage change; the URL is written into that message and
            // the row is redrawn.
            if (messageInstance.baseMessage instanceof ImageMessage) {
                ((ImageMessage) messageInstance.baseMessage).imgUrl = imgUrl;
                messageListView.notifyDataItemChanged(position);
            }
        }
    }

    /**
     * Redraws the row for this mid without changing its data; an unknown mid does nothing.
     */
    public void resetMessage(long mid) {
        int position = getMessagePositionByMid(mid);
        if (position >= 0) {
            messageListView.notifyDataItemChanged(position);
        }
    }
}
