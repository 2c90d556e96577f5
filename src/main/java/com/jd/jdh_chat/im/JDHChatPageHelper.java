/*
 * Connects one chat page's lifecycle and its chat view to an IM chat service. onChatPageCreate
 * checks its input and builds the service with this object as its listener. The service then calls
 * back into the listener overrides (onInitFinish, onLoadResult, onReceiveMsg, state updates),
 * which push messages and states into the view's message controller. Send, resend and
 * upload-result methods forward to the service or to the image and video send helpers, and put the
 * saved message into the view whether saving succeeded or failed. Paging state (isLoading,
 * currentLastMessage) and the unread-@-me state (unreadAtMeCount, minUnreadAtMeMid,
 * needAutoScrollToAtMe) are shared by loadMessage, goMinUnReadAtMeMsg and the history callbacks.
 * Many methods do nothing while the service or view is null, and several empty hooks are left for
 * subclasses to override.
 */
package com.jd.jdh_chat.im;

import android.text.TextUtils;

import com.jd.dh.jdh_im.bean.AtUser;
import com.jd.dh.jdh_im.bean.BaseMessage;
import com.jd.dh.jdh_im.bean.ImageMessage;
import com.jd.dh.jdh_im.bean.VideoMessage;
import com.jd.dh.jdh_im.bean.VoiceMessage;
import com.jd.dh.jdh_im.core.JdhImChatServiceImpl;
import com.jd.dh.jdh_im.listener.JdhChatModeListenerAdapter;
import com.jd.dh.jdh_im.listener.JdhImDownloadListener;
import com.jd.dh.jdh_im.listener.JdhSendMsgResult;
import com.jd.jdh_chat.im.entry.JDHImageSendParam;
import com.jd.jdh_chat.im.listener.JDHChatLoginListener;
import com.jd.jdh_chat.im.listener.JDHImageSendCallback;
import com.jd.jdh_chat.im.listener.JDHImageUploadCallback;
import com.jd.jdh_chat.im.listener.JDHVideoUploadCallback;
import com.jd.jdh_chat.ui.JDHChatView;
import com.jd.jdh_chat.ui.entry.JDHChatMessage;
import com.jd.jdh_chat.util.JDHChatURLUtils;
import com.jd.jdh_chat.util.JDHLogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extends the listener adapter, so it overrides only the callbacks it uses. It is itself the
 * listener passed to the service at create time.
 */
public class JDHChatPageHelper extends JdhChatModeListenerAdapter {

  /**
   * Protected so subclasses can reach the view. It is set to null in onChatPageDestroy, which is
   * why every UI update in the callbacks checks it first.
   */
  protected JDHChatView chatView;

  /**
   * Null until onChatPageCreate and again after onChatPageDestroy. Load, send and resend calls
   * that go through the service are skipped while it is null.
   */
  private JdhImChatServiceImpl chatService;

  /**
   * Set to true whenever a history request goes out, from loadMessage, goMinUnReadAtMeMsg or
   * onHistoryMessageAdded. It is cleared only at the start of onHistoryMessageAdded, so
   * loadMessage refuses new requests until that runs.
   */
  private boolean isLoading = false;

  /**
   * Count handed over by onShowAtMsgTipPanel. It is used and reset to 0 only when
   * onHistoryMessageAdded actually shows the tip panel for the first batch.
   */
  private int unreadAtMeCount;

  /**
   * Set when a jump to the unread @-me message needs older history first. onHistoryMessageAdded
   * checks it on non-first batches to keep paging toward that message.
   */
  private boolean needAutoScrollToAtMe = false;
  /**
   * Server mid of the oldest unread message that mentions the user; -1 means there is no target.
   * Every path that hides the tip panel also resets it to -1, except the "already showing" branch
   * in onHistoryMessageAdded.
   */
  private long minUnreadAtMeMid = -1L;
  /**
   * Last element of the most recent non-empty batch from onInitFinish or onLoadResult, passed to
   * loadMoreMessage as the paging anchor. It is null until the first non-empty batch, and an empty
   * batch leaves it unchanged.
   */
  private BaseMessage currentLastMessage = null;

  /**
   * Starts as an empty string and is set in onChatPageCreate. onReceiveMsg only accepts messages
   * whose sessionId equals it.
   */
  private String currentSessionId = "";

  /**
   * Only stores the view. The service stays null until onChatPageCreate, so sends and loads made
   * before that do nothing.
   */
  public JDHChatPageHelper(JDHChatView chatView) {
    this.chatView = chatView;
  }

  /**
   * The checks run in order and throw IllegalStateException: the SDK must be initialised,
   * sessionId must be non-empty, and a single chat also needs a non-empty toPin and toApp. Group
   * chats skip the last check. A null params becomes an empty map before it reaches the service.
   */
  public void onChatPageCreate(String sessionId, String toPin, String toApp, boolean isGroupChat,
      HashMap<String, Object> params) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onChatPageCreate(" + sessionId + ", " + isGroupChat + ")");
    if (!JDHIMManager.getInstance().hasInitStats()) {
      throw new IllegalStateException("Please initialize SDK first");
    }
    if (TextUtils.isEmpty(sessionId)) {
      throw new IllegalStateException("sessionId can not be null");
    }
    if (!isGroupChat) {
      if (TextUtils.isEmpty(toPin) || TextUtils.isEmpty(toApp)) {
        throw new IllegalStateException("toPin and toApp can not be null in Single chat");
      }
    }

    // Stored before the service is created, so the session filter in onReceiveMsg is already in
    // place for any message the service delivers.
    currentSessionId = sessionId;
    if (params == null) {
      params = new HashMap<>();
    }
    // The manager's current session is set here and cleared back to "" in onChatPageDestroy.
    JDHIMManager.getInstance().setCurrentSessionId(sessionId);
    // Group chats are built from the session id and params alone; single chats also pass the
    // peer's toPin and toApp.
    if (isGroupChat) {
      this.chatService = JdhImChatServiceImpl.initGroupChat(sessionId, params, this);
    } else {
      this.chatService = JdhImChatServiceImpl.initSingleChat(sessionId, toPin, toApp, params, this);
    }
  }

  /**
   * Forwards the resume to the service; does nothing before create or after destroy.
   */
  public void onChatPageResume() {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onChatPageResume()");
    if (chatService != null) {
      chatService.doChatResume();
    }
  }

  /**
   * The extra string is forwarded to the service. Voice playback is stopped whenever the view is
   * still attached, even if the service is already null.
   */
  public void onChatPageStop(String extra) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onChatPageStop()");
    if (chatService != null) {
      chatService.doChatStop(extra);
    }
    if (null != chatView) {
      chatView.getViewController().getVoicePlayController().stopPlaying();
    }
  }

  /**
   * The manager's session id is cleared unconditionally. The service and view are released only
   * when the service was non-null. After this, send callbacks that arrive late find chatView null
   * and skip their UI updates.
   */
  public void onChatPageDestroy(String extra) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onChatPageDestroy()");
    JDHIMManager.getInstance().setCurrentSessionId("");
    if (chatService != null) {
      chatService.doChatDestroy(extra);
      chatService = null;
      chatView = null;
    }
  }

  public JDHChatView getChatView() {
    return chatView;
  }

  /**
   * Passes the new peer pin to the service; ignored while no service exists.
   */
  public void updateChatToPin(String userPin) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.updateChatToPin()");
    if (chatService != null) {
      chatService.updateChatParams(userPin);
    }
  }

  /**
   * Same as loadMessage(false), so the drop-down hook is not called.
   */
  public boolean loadMessage() {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.loadMessage()");
    return loadMessage(false);
  }

  /**
   * Returns true only when a request was really issued. For example, two quick calls: the first
   * sets isLoading and returns true, the second returns false until onHistoryMessageAdded clears
   * the flag. With fromClick the onDropDownSuccess hook runs before the request. The anchor is
   * currentLastMessage, which can be null before any batch has arrived.
   */
  public boolean loadMessage(boolean fromClick) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.loadMessage(" + fromClick + ")");
    if (chatService != null) {
      if (isLoading) {
        return false;
      }
      JDHLogUtils.getInstance().d("JDHChatPageHelper.loadMessage()...begin to loaded");
      isLoading = true;
      if (fromClick) {
        this.onDropDownSuccess();
      }
      chatService.loadMoreMessage(currentLastMessage);
      return true;
    }
    return false;
  }

  /**
   * Empty hook for subclasses, called by loadMessage(true) before the history request goes out.
   */
  public void onDropDownSuccess() {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onDropDownSuccess()");
    //to override
  }

  /**
   * Jumps toward the unread @-me message through a cascade of cases, and returns true only when
   * the target is older than everything loaded so far. Example: target 80, first shown mid 100,
   * top mid 50 means it is loaded, so the view scrolls and the method returns false. Target 30
   * with top 50 means older history is needed, so it returns true. Target 120 with first shown 100
   * counts as already showing, so only the panel is hidden.
   */
  public boolean goMinUnReadAtMeMsg() {
    boolean result = false;
    if (chatService != null) {
      long mid = minUnreadAtMeMid;
      JDHLogUtils.getInstance().d("goMinUnReadAtMeMsg ... mid = " + mid);
      // A negative mid means there is no target, so the state is reset and the panel hidden.
      if (mid < 0) {
        minUnreadAtMeMid = -1L;
        hideAtMsgTipPanel();
        result = false;
      } else if (isMessageShowing(mid)) {
        JDHLogUtils.getInstance().d("goMinUnReadAtMeMsg ... isMessageShowing");
        minUnreadAtMeMid = -1L;
        hideAtMsgTipPanel();
        result = false;
      } else if (isMessageLoaded(mid)) {
        JDHLogUtils.getInstance().d("goMinUnReadAtMeMsg ... isMessageLoaded");
        minUnreadAtMeMid = -1L;
        hideAtMsgTipPanel();
        scrollToMessage(mid);
        result = false;
      } else {
        // The flag is set before isLoading is checked. If a load is already in flight, its
        // onHistoryMessageAdded will continue the jump, and the method still returns true without
        // sending a second request.
        needAutoScrollToAtMe = true;
        JDHLogUtils.getInstance().d("goMinUnReadAtMeMsg ... isLoading = " + isLoading);
        if (!isLoading) {
          isLoading = true;
          BaseMessage baseMessage = null;
          if (chatView != null) {
            JDHChatMessage jdhChatMessage = chatView.getViewController().getChatMessageController().getTopMessage();
            if (jdhChatMessage != null) {
              baseMessage = jdhChatMessage.baseMessage;
            }
          }
          if (baseMessage == null) {
            JDHLogUtils.getInstance().d("goMinUnReadAtMeMsg ... begin to  = goMinUnReadAtMeMsg : baseMessage = null");
          } else {
            JDHLogUtils.getInstance().d("goMinUnReadAtMeMsg ... begin to  = goMinUnReadAtMeMsg : baseMessage = " + baseMessage.msgParam.mid);
          }
          // The request is anchored at the timestamp of the top message, or 0 when the view has no
          // top message.
          chatService.goMinUnReadAtMeMsg((baseMessage == null ? 0L : baseMessage.msgParam.timestamp));
        }
        result = true;
      }
    } else {
      hideAtMsgTipPanel();
      minUnreadAtMeMid = -1L;
      result = false;
    }

    return result;
  }

  public long getMinUnreadAtmeMid() {
    return minUnreadAtMeMid;
  }

  /**
   * True only when mid is strictly greater than the mid of the first shown message. A negative
   * mid, a missing view or a missing first message gives false. A target equal to the first shown
   * mid counts as not showing, so callers fall through to the loaded check and scroll.
   */
  public boolean isMessageShowing(long mid) {
    boolean result = false;
    if (chatView != null && mid >= 0) {
      JDHChatMessage jdhChatMessage = chatView.getViewController().getChatMessageController().getFirstShowMessage();
      if (jdhChatMessage != null && jdhChatMessage.baseMessage != null && mid > jdhChatMessage.baseMessage.msgParam.mid) {
        result = true;
      }
    }

    return result;
  }

  /**
   * True when mid is at least the top message's mid. Callers check isMessageShowing first, so this
   * case means the message is in the list but off screen.
   */
  public boolean isMessageLoaded(long mid) {
    boolean result = false;
    if (chatView != null && mid >= 0) {
      JDHChatMessage jdhChatMessage = chatView.getViewController().getChatMessageController().getTopMessage();
      if (jdhChatMessage != null && jdhChatMessage.baseMessage != null && mid >= jdhChatMessage.baseMessage.msgParam.mid) {
        result = true;
      }
    }

    return result;
  }

  /**
   * Negative mids, including the -1 "no target" value, are ignored.
   */
  public void scrollToMessage(long mid) {
    if (chatView != null && mid >= 0) {
      chatView.getViewController().getChatMessageController().scrollToMessage(mid);
    }
  }

  /**
   * Only logs the pin here; subclasses can override it to fetch member data.
   */
  public void getMemberInfo(String userPin) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.getMemberInfo() ... userPin = " + userPin);
  }

  /**
   * Asks the message controller to refresh its showing items; does nothing once the view is gone.
   */
  public void notifyShowingItem() {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.notifyShowingItem()");
    if (chatView != null) {
      chatView.getViewController().getChatMessageController().notifyShowingItem();
    }
  }

  /**
   * isLoading is cleared first so later loads are allowed again. Phase one runs only for the first
   * batch when @-me messages are pending. It asks the service for the oldest unread mid and shows
   * the panel if that mid is positive and not visible; the count is reset only in that case. Phase
   * two runs only for later batches while an auto-scroll is pending. It repeats the
   * showing/loaded/fetch cascade, so history is paged batch by batch until the target is loaded.
   */
  public void onHistoryMessageAdded(boolean isFirst, List<BaseMessage> baseMessages, boolean hasMore) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onHistoryMessageAdded() ... isFirst = " + isFirst);
    isLoading = false;
    if (chatService != null && unreadAtMeCount > 0 && isFirst) {
      long mid = chatService.getMinUnreadAtmeMid();
      // Requires a positive mid, while goMinUnReadAtMeMsg accepts 0 as a target.
      if (mid > 0 && !isMessageShowing(mid)) {
        showAtMsgTipPanel(unreadAtMeCount, mid);
        minUnreadAtMeMid = mid;
        unreadAtMeCount = 0;
      }
    }
    JDHLogUtils.getInstance().d("onHistoryMessageAdded ... needAutoScrollToAtMe = " + needAutoScrollToAtMe);
    // The first batch is excluded, so only pages fetched after a jump request continue the
    // auto-scroll.
    if (needAutoScrollToAtMe && chatService != null && !isFirst) {
      needAutoScrollToAtMe = false;
      long mid = minUnreadAtMeMid;
      JDHLogUtils.getInstance().d("onHistoryMessageAdded ... mid = " + mid);
      // The flag has already been cleared above, so a missing target stops the auto-scroll.
      if (mid <= 0) {
        // nothing to scroll to
      } else if (isMessageShowing(mid)) {
        JDHLogUtils.getInstance().d("onHistoryMessageAdded ... isMessageShowing");
      } else if (isMessageLoaded(mid)) {
        JDHLogUtils.getInstance().d("onHistoryMessageAdded ... isMessageLoaded");
        minUnreadAtMeMid = -1L;
        hideAtMsgTipPanel();
        scrollToMessage(mid);
      } else {
        // The flag and isLoading are re-armed before the next older page is requested, so the next
        // onHistoryMessageAdded repeats this check.
        needAutoScrollToAtMe = true;
        isLoading = true;
        BaseMessage baseMessage = null;
        if (chatView != null) {
          JDHChatMessage jdhChatMessage = chatView.getViewController().getChatMessageController().getTopMessage();
          if (jdhChatMessage != null) {
            baseMessage = jdhChatMessage.baseMessage;
          }
        }
        if (baseMessage == null) {
          JDHLogUtils.getInstance().d("onHistoryMessageAdded ... begin to  = goMinUnReadAtMeMsg : baseMessage = null");
        } else {
          JDHLogUtils.getInstance().d("onHistoryMessageAdded ... begin to  = goMinUnReadAtMeMsg : baseMessage = " + baseMessage.msgParam.mid);
        }
        chatService.goMinUnReadAtMeMsg((baseMessage == null ? 0L : baseMessage.msgParam.timestamp));
      }
    }
  }

  /**
   * Empty hook for subclasses.
   */
  public void onMessageLoaded(boolean isFirst, List<BaseMessage> baseMessages, boolean hasMore) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onMessageLoaded()");
    //to override
  }

  /**
   * Empty hook called after a message is added to the view. isReceived is false for this page's
   * own sends and resends, and true for messages from onReceiveMsg.
   */
  public void onNewMessageAdded(BaseMessage imMessage, boolean isReceived) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onNewMessageAdded()");
    //to override
  }

  /**
   * Empty hook called from onHistoryMessageAdded with the pending count and the target mid.
   */
  public void showAtMsgTipPanel(int unreadAtMeCount, long mid) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.showAtMsgTipPanel()");
    //to override
  }

  /**
   * Empty hook called wherever the @-me target is dropped or reached.
   */
  public void hideAtMsgTipPanel() {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.hideAtMsgTipPanel()");
    //to override
  }

  /**
   * Sends plain text with no @ list, no params and riskCheck false.
   */
  public void sendTextMessage(String text) {
    sendTextMessage(text, null, null, false);
  }

  /**
   * Sends text with an @ list, default params and riskCheck false.
   */
  public void sendTextMessage(String text, ArrayList<AtUser> atList) {
    sendTextMessage(text, atList, null, false);
  }

  /**
   * Both outcomes add the returned message to the view and call onNewMessageAdded, so a failed
   * save still shows as a row. Only a successful save is also reported to the manager through
   * onNewMessageSended. Nothing happens while the service is null.
   */
  public void sendTextMessage(String text, ArrayList<AtUser> atList, HashMap<String, Object> params, boolean riskCheck) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.sendTextMessage()");
    if (chatService != null) {
      if (params == null) {
        params = new HashMap<>();
      }
      // A params map supplied by the caller is modified in place with the "riskCheck" entry.
      params.put("riskCheck", riskCheck);
      chatService.sendTextMessage(text, atList, params, new JdhSendMsgResult() {
        @Override
        public void onSavedSuccess(BaseMessage baseMessage) {
          if (chatView != null) {
            chatView.getViewController().getChatMessageController().addNewMessage(baseMessage);
          }
          onNewMessageAdded(baseMessage, false);
          JDHIMManager.getInstance().onNewMessageSended(baseMessage);
        }

        @Override
        public void onSavedFailed(BaseMessage baseMessage) {
          if (chatView != null) {
            chatView.getViewController().getChatMessageController().addNewMessage(baseMessage);
          }
          onNewMessageAdded(baseMessage, false);
        }
      });
    }
  }

  /**
   * params is passed through unchanged and may be null; no "riskCheck" entry is added. Unlike
   * text, success is not reported to the manager.
   */
  public void sendTempleCard(String pos, String bizData, HashMap<String, Object> params) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.sendTempleCard()");
    if (chatService != null) {
      chatService.sendTempleCard(pos, bizData, params, new JdhSendMsgResult() {
        @Override
        public void onSavedSuccess(BaseMessage baseMessage) {
          if (chatView != null) {
            chatView.getViewController().getChatMessageController().addNewMessage(baseMessage);
          }
          onNewMessageAdded(baseMessage, false);
        }

        @Override
        public void onSavedFailed(BaseMessage baseMessage) {
          if (chatView != null) {
            chatView.getViewController().getChatMessageController().addNewMessage(baseMessage);
          }
          onNewMessageAdded(baseMessage, false);
        }
      });
    }
  }

  /**
   * Sends the image with an empty params map and riskCheck false.
   */
  public void sendImageMessage(String imagePath) {
    sendImageMessage(imagePath, null, false);
  }

  /**
   * Sends the video with an empty params map.
   */
  public void sendVideoMessage(String videoLocalPath) {
    sendVideoMessage(videoLocalPath, null);
  }

  /**
   * A null params becomes an empty map. No "riskCheck" entry is added for videos. Both outcomes
   * add the message to the view.
   */
  public void sendVideoMessage(String videoLocalPath, HashMap<String, Object> params) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.sendVideoMessage()");
    if (chatService != null) {
      params = params == null ? new HashMap<>() : params;
      chatService.sendVideoMessage(videoLocalPath, params, new JdhSendMsgResult() {
        @Override
        public void onSavedSuccess(BaseMessage baseMessage) {
          if (chatView != null) {
            chatView.getViewController().getChatMessageController().addNewMessage(baseMessage);
          }
          onNewMessageAdded(baseMessage, false);
        }

        @Override
        public void onSavedFailed(BaseMessage baseMessage) {
          if (chatView != null) {
            chatView.getViewController().getChatMessageController().addNewMessage(baseMessage);
          }
          onNewMessageAdded(baseMessage, false);
        }
      });
    }
  }

  /**
   * isBigImage is true only for an existing regular file larger than 5 * 1024 * 1024 = 5,242,880
   * bytes. For example, a 6,000,000-byte file is flagged, while an empty path, a missing file or a
   * directory gives false. The flag and the params with "riskCheck" go to the service, and both
   * outcomes add the row.
   */
  public void sendImageMessage(String imagePath, HashMap<String, Object> params, boolean riskCheck) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.sendImageMessage()");
    if (chatService != null) {
      if (params == null) {
        params = new HashMap<>();
      }
      params.put("riskCheck", riskCheck);
      boolean isBigImage = false;
      if (!TextUtils.isEmpty(imagePath)) {
        File file = new File(imagePath);
        if (file != null && file.exists() && file.isFile()) {
          long size = file.length();
          if (size > 5 * 1024 * 1024) {
            isBigImage = true;
          }
        }
      }
      chatService.sendImageMessage(imagePath, isBigImage, params, new JdhSendMsgResult() {
        @Override
        public void onSavedSuccess(BaseMessage baseMessage) {
          if (chatView != null) {
            chatView.getViewController().getChatMessageController().addNewMessage(baseMessage);
          }
          onNewMessageAdded(baseMessage, false);
        }

        @Override
        public void onSavedFailed(BaseMessage baseMessage) {
          if (chatView != null) {
            chatView.getViewController().getChatMessageController().addNewMessage(baseMessage);
          }
          onNewMessageAdded(baseMessage, false);
        }
      });
    }
  }

  /**
   * The update is posted through chatView.post. chatView is checked again inside the runnable
   * because onChatPageDestroy can set it to null before the runnable runs.
   */
  public void updateMessageTextLink(String msgId, CharSequence link, String tags) {
    if (chatView != null) {
      chatView.post(new Runnable() {
        @Override
        public void run() {
          if (null != chatView) {
            chatView.getViewController().getChatMessageController().updateTextLink(msgId, link, tags);
          }
        }
      });
    }
  }

  /**
   * Goes through the image send helper rather than chatService, so it does not check whether the
   * service exists. When the message is created, it is added as a new row and the hook runs. On
   * failure the row's state is set with the fixed values 0, 5 and -2. Transfer progress is ignored
   * here; the caller's upload callback is passed on to the helper.
   */
  public void sendImageMessage(JDHImageSendParam param, final JDHImageUploadCallback callback) {
    JDHImageMessageSendHelper.getInstance().sendNewImageMessage(param, callback, new JDHImageSendCallback() {
      @Override
      public void onMessageFail(String msgId, int code, String msg) {
        if (null != chatView) {
          chatView.getViewController().getChatMessageController().onUpdateMsgState(msgId,
                  0, 5, -2, "");
        }
      }

      @Override
      public void onMessageInTransit(String msgId, long current, long total) {
      }

      @Override
      public void onMessageCreated(BaseMessage imMessage) {
        if (null != chatView) {
          chatView.getViewController().getChatMessageController().addNewMessage(imMessage);
        }

        onNewMessageAdded(imMessage, false);
      }
    });
  }

  /**
   * Video counterpart of the helper-based image send, with the same row handling and the same
   * fixed values on failure.
   */
  public void sendVideoMessage(JDHImageSendParam param, final JDHVideoUploadCallback callback) {
    JDHVideoMessageSendHelper.getInstance().sendNewVideoMessage(param, callback, new JDHImageSendCallback() {
      @Override
      public void onMessageFail(String msgId, int code, String msg) {
        if (null != chatView) {
          chatView.getViewController().getChatMessageController().onUpdateMsgState(msgId,
              0, 5, -2, "");
        }
      }

      @Override
      public void onMessageInTransit(String msgId, long current, long total) {
      }

      @Override
      public void onMessageCreated(BaseMessage imMessage) {
        if (null != chatView) {
          chatView.getViewController().getChatMessageController().addNewMessage(imMessage);
        }

        onNewMessageAdded(imMessage, false);
      }
    });
  }

  /**
   * Resends through the image helper with the stored original and scaled paths and JSON params.
   * When the message is created, the existing row's state is updated from the message's own state
   * and tState instead of adding a new row as the first-send path does.
   */
  public void resendImageMessage(ImageMessage imMessage, String originImageLocalPath, String scaleImageLocalPath, HashMap<String, String> originImageJsonParam,
                                 HashMap<String, String> scaleImageJsonParam, final JDHImageUploadCallback callback) {
    JDHImageMessageSendHelper.getInstance().resendImageMessage(imMessage, originImageLocalPath, scaleImageLocalPath,
        originImageJsonParam, scaleImageJsonParam, callback, new JDHImageSendCallback() {
          @Override
          public void onMessageFail(String msgId, int code, String msg) {
            if (null != chatView) {
              chatView.getViewController().getChatMessageController().onUpdateMsgState(msgId,
                  0, 5, -2, "");
            }
          }

          @Override
          public void onMessageInTransit(String msgId, long current, long total) {
          }

          @Override
          public void onMessageCreated(BaseMessage imMessage) {
            if (null != chatView) {
              chatView.getViewController().getChatMessageController().onUpdateMsgState(imMessage.msgParam.msgId,
                  0l, imMessage.msgParam.state, imMessage.msgParam.tState, "");
            }
          }
        });
  }

  /**
   * Resends the video through chatService.resendMessage. reSendMessage uses this for every
   * VideoMessage without a failure body. Both outcomes add the message to the view.
   */
  public void resendVideoKeyMessage(VideoMessage imMessage) {
    if (chatService != null) {
      chatService.resendMessage(imMessage, new JdhSendMsgResult() {
        @Override
        public void onSavedSuccess(BaseMessage baseMessage) {
          if (chatView != null) {
            chatView.getViewController().getChatMessageController().addNewMessage(baseMessage);
          }
          onNewMessageAdded(baseMessage, false);
        }

        @Override
        public void onSavedFailed(BaseMessage baseMessage) {
          if (chatView != null) {
            chatView.getViewController().getChatMessageController().addNewMessage(baseMessage);
          }
          onNewMessageAdded(baseMessage, false);
        }
      });
    }
  }

  /**
   * Resends the video through the video helper with the stored paths and params. Like the image
   * version, it updates the existing row's state on creation instead of adding a row.
   */
  public void resendVideoKeyMessage(VideoMessage imMessage, String originVideoPath, String scaleVideoPath, HashMap<String, String> originVideoJsonParam,
                                    HashMap<String, String> scaleVideoJsonParam, final JDHVideoUploadCallback callback) {

    JDHVideoMessageSendHelper.getInstance().resendVideoMessage(imMessage, originVideoPath, scaleVideoPath,
            originVideoJsonParam, scaleVideoJsonParam, callback, new JDHImageSendCallback() {
              @Override
              public void onMessageFail(String msgId, int code, String msg) {
                if (null != chatView) {
                  chatView.getViewController().getChatMessageController().onUpdateMsgState(msgId,
                          0, 5, -2, "");
                }
              }

              @Override
              public void onMessageInTransit(String msgId, long current, long total) {
              }

              @Override
              public void onMessageCreated(BaseMessage imMessage) {
                if (null != chatView) {
                  chatView.getViewController().getChatMessageController().onUpdateMsgState(imMessage.msgParam.msgId,
                          0l, imMessage.msgParam.state, imMessage.msgParam.tState, "");
                }
              }
            });
  }

  /**
   * Marks the row with the fixed values 0, 5 and -2 and an empty risk tip.
   */
  public void onImageMessageUploadFailed(String msgId) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onImageMessageUploadFailed(" + msgId + ")");
    if (null != chatView) {
      chatView.getViewController().getChatMessageController().onUpdateMsgState(msgId, 0, 5,
          -2, "");

    }
  }

  /**
   * Same state values as the overload above, but carries the given riskTips text to the row.
   */
  public void onImageMessageUploadFailed(String msgId, String riskTips) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onImageMessageUploadFailed(" + msgId + ")");
    if (null != chatView) {
      chatView.getViewController().getChatMessageController().onUpdateMsgState(msgId, 0, 5,
          -2, riskTips);

    }
  }

  /**
   * msgId is the local row's id, and baseMessage.msgParam.msgId is the id of the message the
   * service saved. onUpdateMsgParams links the two, with true on success and false on failure.
   * Only the failure path also sets a state, on the saved message's id.
   */
  public void onImageMessageUploadSuccess(final String msgId, final String originUrl, final String scaleUrl,
                                          final ConcurrentHashMap<String, Object> params) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onImageMessageUploadSuccess(" + msgId + ")");
    if (chatService != null) {
      // The ConcurrentHashMap is copied into a HashMap for the service. The copy constructor
      // throws NullPointerException if params is null.
      HashMap<String, Object> cacheParams = new HashMap<>(params);
      chatService.sendImageMessage(originUrl, scaleUrl, cacheParams, new JdhSendMsgResult() {
        @Override
        public void onSavedSuccess(BaseMessage baseMessage) {
          JDHLogUtils.getInstance().d("JDHChatPageHelper.onImageMessageUploadSuccess.onSavedSuccess("
              + baseMessage.msgParam.msgId + ", " + msgId + ")");
          if (null != chatView) {
            chatView.getViewController().getChatMessageController().onUpdateMsgParams(msgId, baseMessage, true);
          }
        }

        @Override
        public void onSavedFailed(BaseMessage baseMessage) {
          JDHLogUtils.getInstance().d("JDHChatPageHelper.onImageMessageUploadSuccess.onSavedFailed("
              + baseMessage.msgParam.msgId + ", " + msgId + ")");
          if (null != chatView) {
            chatView.getViewController().getChatMessageController().onUpdateMsgParams(msgId, baseMessage, false);
            chatView.getViewController().getChatMessageController().onUpdateMsgState(baseMessage.msgParam.msgId, 0,
                5, -2, "");
          }
        }
      });
    }
  }

  /**
   * Like the image upload failure, except the last state value passed is 6 instead of -2.
   */
  public void onVideoMessageUploadFailed(String msgId, String riskTips) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onVideoMessageUploadFailed(" + msgId + ")");
    if (null != chatView) {
      chatView.getViewController().getChatMessageController().onUpdateMsgState(msgId, 0, 5,
              6, riskTips);

    }
  }

  /**
   * 更新 video 进度
   * @param msgId
   * @param progress
   * @param total
   */
  public void onVideoMsgProgressUpdate(String msgId, long progress, long total) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onVideoMsgProgressUpdate(msgId: "+msgId + " progress:+"+progress + " total:" + total + ",)");
    if (null != chatView) {
      // progress and total are only logged; the row is just redrawn by its msgId.
      chatView.getViewController().getChatMessageController().notifyDataItemChanged(msgId);
    }
  }

  /**
   * Sends the uploaded original and scaled video URLs through sendVideoKeyMessage. On success the
   * row's params are relinked and its state set to 4 and 5; on failure to 5 and 5. params must be
   * non-null for the HashMap copy.
   */
  public void onVideoKeyMessageUploadSuccess(final String msgId, String originVideoUrl, String scaledVideoUrl,
                                             final ConcurrentHashMap<String, Object> params) {

    JDHLogUtils.getInstance().d("JDHChatPageHelper.onVideoMessageUploadSuccess(" + msgId + ")");
    if (chatService != null) {
      HashMap<String, Object> cacheParams = new HashMap<>(params);
      chatService.sendVideoKeyMessage(originVideoUrl, scaledVideoUrl, cacheParams, new JdhSendMsgResult() {
        @Override
        public void onSavedSuccess(BaseMessage baseMessage) {
          JDHLogUtils.getInstance().d("JDHChatPageHelper.onImageMessageUploadSuccess.onSavedSuccess("
                  + baseMessage.msgParam.msgId + ", " + msgId + ")");
          if (null != chatView) {
            chatView.getViewController().getChatMessageController().onUpdateMsgParams(msgId, baseMessage, true);
            chatView.getViewController().getChatMessageController().onUpdateMsgState(baseMessage.msgParam.msgId, 0,
                    4, 5, "");
          }
        }

        @Override
        public void onSavedFailed(BaseMessage baseMessage) {
          JDHLogUtils.getInstance().d("JDHChatPageHelper.onImageMessageUploadSuccess.onSavedFailed("
                  + baseMessage.msgParam.msgId + ", " + msgId + ")");
          if (null != chatView) {
            chatView.getViewController().getChatMessageController().onUpdateMsgParams(msgId, baseMessage, false);
            chatView.getViewController().getChatMessageController().onUpdateMsgState(baseMessage.msgParam.msgId, 0,
                    5, 5, "");
          }
        }
      });
    }

  }

  /**
   * Single-path variant that uses sendVideoMessage, with the same relinking and the same state
   * values as the key-message version.
   */
  public void onVideoMessageUploadSuccess(final String msgId, final String originVideoPath,
                                          final ConcurrentHashMap<String, Object> params) {

    JDHLogUtils.getInstance().d("JDHChatPageHelper.onVideoMessageUploadSuccess(" + msgId + ")");
    if (chatService != null) {
      HashMap<String, Object> cacheParams = new HashMap<>(params);
      chatService.sendVideoMessage(originVideoPath, cacheParams, new JdhSendMsgResult() {
        @Override
        public void onSavedSuccess(BaseMessage baseMessage) {
          JDHLogUtils.getInstance().d("JDHChatPageHelper.onImageMessageUploadSuccess.onSavedSuccess("
                  + baseMessage.msgParam.msgId + ", " + msgId + ")");
          if (null != chatView) {
            chatView.getViewController().getChatMessageController().onUpdateMsgParams(msgId, baseMessage, true);
            chatView.getViewController().getChatMessageController().onUpdateMsgState(baseMessage.msgParam.msgId, 0,
                    4, 5, "");
          }
        }

        @Override
        public void onSavedFailed(BaseMessage baseMessage) {
          JDHLogUtils.getInstance().d("JDHChatPageHelper.onImageMessageUploadSuccess.onSavedFailed("
                  + baseMessage.msgParam.msgId + ", " + msgId + ")");
          if (null != chatView) {
            chatView.getViewController().getChatMessageController().onUpdateMsgParams(msgId, baseMessage, false);
            chatView.getViewController().getChatMessageController().onUpdateMsgState(baseMessage.msgParam.msgId, 0,
                    5, 5, "");
          }
        }
      });
    }

  }

  /**
   * Sends a voice clip with an empty params map and riskCheck false.
   */
  public void sendVoiceMessage(String path, long duration) {
    sendVoiceMessage(path, duration, null, false);
  }

  /**
   * A null params becomes a new map, and a supplied map gets the "riskCheck" entry in place. Both
   * outcomes add the row and call the hook.
   */
  public void sendVoiceMessage(String path, long duration, HashMap<String, Object> params, boolean riskCheck) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.sendAudioMessage()");
    if (chatService != null) {
      params = params == null ? new HashMap<String, Object>() : params;
      params.put("riskCheck", riskCheck);
      chatService.sendVoiceMessage(path, duration, params, new JdhSendMsgResult() {
        @Override
        public void onSavedSuccess(BaseMessage baseMessage) {
          if (chatView != null) {
            chatView.getViewController().getChatMessageController().addNewMessage(baseMessage);
          }
          onNewMessageAdded(baseMessage, false);
        }

        @Override
        public void onSavedFailed(BaseMessage baseMessage) {
          if (chatView != null) {
            chatView.getViewController().getChatMessageController().addNewMessage(baseMessage);
          }
          onNewMessageAdded(baseMessage, false);
        }
      });
    }
  }

  /**
   * Only asks the service to revoke; the outcome reaches the view through onRevokeResult.
   */
  public void revokeMessage(BaseMessage baseMessage) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.revokeMessage()");
    if (chatService != null) {
      chatService.revokeMessage(baseMessage);
    }
  }

  /**
   * The checks run in priority order: a non-empty failureBody goes to resendRiskMessage first,
   * even for images or videos; then ImageMessage and VideoMessage use their own resend methods;
   * everything else goes to chatService.resendMessage. baseMessage must not be null, because
   * failureBody is read before any check.
   */
  public void reSendMessage(BaseMessage baseMessage) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.reSendMessage()");
    //如果是风控消息，走下特殊处理
    if (!TextUtils.isEmpty(baseMessage.failureBody)) {
      resendRiskMessage(baseMessage);
      return;
    }
    //如果是图片或视频消息，则走各自的重传逻辑
    if (baseMessage instanceof ImageMessage) {
      resendImageMessage((ImageMessage) baseMessage);
      return;
    } else if (baseMessage instanceof VideoMessage) {
      resendVideoKeyMessage((VideoMessage) baseMessage);
      return;
    }
    //重新发送消息
    if (chatService != null) {
      chatService.resendMessage(baseMessage, new JdhSendMsgResult() {
        @Override
        public void onSavedSuccess(BaseMessage baseMessage) {
          if (chatView != null) {
            chatView.getViewController().getChatMessageController().addNewMessage(baseMessage);
          }
          onNewMessageAdded(baseMessage, false);
        }

        @Override
        public void onSavedFailed(BaseMessage baseMessage) {
          if (chatView != null) {
            chatView.getViewController().getChatMessageController().addNewMessage(baseMessage);
          }
          onNewMessageAdded(baseMessage, false);
        }
      });
    }
  }

  /**
   * Resends through chatService.resendMessage, not the image helper. Both outcomes add the message
   * to the view.
   */
  public void resendImageMessage(ImageMessage imMessage) {
    //只针对图片消息
    //重新提交图片消息
    if (chatService != null) {
      chatService.resendMessage(imMessage, new JdhSendMsgResult() {
        @Override
        public void onSavedSuccess(BaseMessage baseMessage) {
          if (chatView != null) {
            chatView.getViewController().getChatMessageController().addNewMessage(baseMessage);
          }
          onNewMessageAdded(baseMessage, false);
        }

        @Override
        public void onSavedFailed(BaseMessage baseMessage) {
          if (chatView != null) {
            chatView.getViewController().getChatMessageController().addNewMessage(baseMessage);
          }
          onNewMessageAdded(baseMessage, false);
        }
      });
    }
  }

  /**
   * With its empty body here, a message with a failureBody is not resent by reSendMessage unless a
   * subclass overrides this.
   */
  public void resendRiskMessage(BaseMessage baseMessage) {

  }

  /**
   * Only logs; subclasses can react to the function drawer opening or closing.
   */
  public void onFunctionDrawShow(boolean show) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onFunctionDrawShow(" + show + ")");
  }

  /**
   * Downloads the attachment as type "voice" from the URL after it is normalised by
   * JDHChatURLUtils.handleVoiceFileUrl. Progress is only logged. Nothing happens while the service
   * is null or voiceMessage is null.
   */
  public void downloadVoiceMessage(final VoiceMessage voiceMessage) {
    if (chatService != null && voiceMessage != null) {
      String msgId = voiceMessage.msgParam.msgId;
      chatService.downloadAttachment(msgId, "voice",
          JDHChatURLUtils.handleVoiceFileUrl(voiceMessage.url), new JdhImDownloadListener() {
            @Override
            public void onProgress(int progress) {
              JDHLogUtils.getInstance().d("JDHChatPageHelper.downloadVoiceMessage.onProgress(" + progress + ")");
            }

            @Override
            public void onComplete(String msgId, String localPath, String attachType) {
              JDHLogUtils.getInstance().d("JDHChatPageHelper.downloadVoiceMessage.onComplete(" + msgId + ", " + localPath + ", " + attachType + ")");
              if (null != chatView && null != chatView.getViewController() && null != chatView.getViewController().getVoicePlayController()) {
                // The local path is written onto the message before it reaches the voice play
                // controller, and only when the whole view chain is present.
                voiceMessage.path = localPath;
                chatView.getViewController().getVoicePlayController().onVoidDownloadCompleted(voiceMessage);
              }
            }

            @Override
            public void onFailure(String msgId, String code) {
              JDHLogUtils.getInstance().d("JDHChatPageHelper.downloadVoiceMessage.onFailure(" + msgId + ", " + code + ")");
              if (null != chatView && null != chatView.getViewController() && null != chatView.getViewController().getVoicePlayController()) {
                chatView.getViewController().getVoicePlayController().onVoidDownloadFailed(voiceMessage);
              }
            }
          });
    }
  }

  /**
   * Adds the first batch as history with hasMore fixed to true, and records its last element as
   * the paging anchor. When the view is null, the batch is dropped and the anchor stays unchanged.
   */
  @Override
  public void onInitFinish(ArrayList<BaseMessage> baseMessages) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onInitFinish() size = " + (baseMessages == null ? 0 : baseMessages.size()));
    if (chatView != null) {
      chatView.getViewController().getChatMessageController().addHistoryMessage(true, baseMessages, true);
      if (baseMessages != null && baseMessages.size() > 0) {
        currentLastMessage = baseMessages.get(baseMessages.size() - 1);
      }
    }
  }

  /**
   * Adds a later page as history with the service's hasMore. The anchor moves to that page's last
   * element only when the page is non-empty.
   */
  @Override
  public void onLoadResult(boolean hasMore, List<BaseMessage> loadMessages) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onLoadResult() size = " + (loadMessages == null ? 0 : loadMessages.size()));
    if (chatView != null) {
      chatView.getViewController().getChatMessageController().addHistoryMessage(false, loadMessages, hasMore);
      if (loadMessages != null && loadMessages.size() > 0) {
        currentLastMessage = loadMessages.get(loadMessages.size() - 1);
      }
    }
  }

  /**
   * Messages for another session are not shown; they are reported through JDHLogUtils.report with
   * both session ids, mid and msgId. A null message or null msgParam is ignored without logging.
   * Matching messages are added to the view and passed to the hook with isReceived true.
   */
  @Override
  public void onReceiveMsg(BaseMessage baseMessage) {
    if (baseMessage != null && baseMessage.msgParam != null && currentSessionId != null) {
      String messageSessionId = baseMessage.msgParam.sessionId;
      if (!currentSessionId.equals(messageSessionId)) {
        JDHLogUtils.getInstance().report(
            new StringBuffer("onReceiveMsg 消息异常 ： ").append("currentSessionId = ").append(currentSessionId)
                .append(" , messageSessionId = ").append(messageSessionId).append(" , mid = ").append(baseMessage.msgParam.mid).
                append(" , msgId = ").append(baseMessage.msgParam.msgId).toString(), getClass().getSimpleName());
      } else {
        JDHLogUtils.getInstance().d("JDHChatPageHelper.onReceiveMsg()");
        if (chatView != null) {
          chatView.getViewController().getChatMessageController().addNewMessage(baseMessage);
        }
        onNewMessageAdded(baseMessage, true);
      }
    }
  }

  /**
   * Forwards the mid, status and risk tip to the view, with the attachment state fixed to -2.
   */
  @Override
  public void onUpdateMsgState(String msgId, long mid, int msgStatus, String riskTips) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onUpdateMsgState(" + msgId + ", " + mid + ", " + msgStatus + ", " + riskTips + ")");
    if (null != chatView) {
      chatView.getViewController().getChatMessageController().onUpdateMsgState(msgId, mid, msgStatus,
          -2, riskTips);
    }
  }

  /**
   * Forwards the attachment state and tState with mid 0 and an empty risk tip.
   */
  @Override
  public void onRefreshMsgAttachmentState(String msgId, int state, int tState) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onRefreshMsgAttachmentState(" + msgId + ", " + state + ", " + tState + ")");
    if (null != chatView) {
      chatView.getViewController().getChatMessageController().onUpdateMsgState(msgId, 0, state,
          tState, "");
    }
  }

  /**
   * Only logs; the thumbnail path is not applied to the view here.
   */
  @Override
  public void onUpdateImageThumbPath(String msgId, String thumbPath) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onUpdateImageThumbPath()");
  }

  /**
   * Only logs; read state for a single message is not shown in this class.
   */
  @Override
  public void onUpdateMsgReadState(String msgId, int readState) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onUpdateMsgReadState()");
  }

  /**
   * Only logs; the batch read-state update is not applied here.
   */
  @Override
  public void onUpdateMsgReadState(ArrayList<String> msgIds, int readState) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onUpdateMsgReadState()");
  }

  /**
   * Only logs; attachment progress from the service does not redraw rows here.
   */
  @Override
  public void onUpdateProgress(String msgId, String type, int progress) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onUpdateProgress()");
  }

  /**
   * Only logs; user info updates are not applied to the view here.
   */
  @Override
  public void onUpdateUserInfo(String pin, String nickName, String headUrl, String t) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onUpdateUserInfo()");
  }

  /**
   * Only logs; the draft text is not put into any input here.
   */
  @Override
  public void onSetDraft(String text) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onSetDraft()");
  }

  /**
   * Passes the revoke outcome for msgId and mid to the message controller when the view exists.
   */
  @Override
  public void onRevokeResult(int result, String msgId, long mid) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onRevokeResult()");
    if (chatView != null) {
      chatView.getViewController().getChatMessageController().onRevokeResult(result, msgId, mid);
    }
  }

  @Override
  public void onAuthSuccess() {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onAuthSuccess()");
  }

  /**
   * Only logs; a subclass must override this to react to a kick-out.
   */
  @Override
  public void onKickOut(String pin, String eInfo) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onKickOut()");
  }

  @Override
  public void onUpdateAllMsgRead() {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onUpdateAllMsgRead()");
  }

  /**
   * Only stores the count. The panel itself is shown later by onHistoryMessageAdded when the first
   * batch arrives.
   */
  @Override
  public void onShowAtMsgTipPanel(int unreadAtMeCount) {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onShowAtMsgTipPanel()");
    this.unreadAtMeCount = unreadAtMeCount;
  }

  /**
   * Forwards to the manager's chat login listener, if one is registered; otherwise the event is
   * only logged.
   */
  @Override
  public void onA2Overdue() {
    JDHLogUtils.getInstance().d("JDHChatPageHelper.onA2Overdue()");
    JDHChatLoginListener chatLoginListener = JDHIMManager.getInstance().getChatLoginListener();
    if (chatLoginListener != null) {
      chatLoginListener.onA2Overdue();
    }
  }
}
