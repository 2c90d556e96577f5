/*
 * Base view holder for chat messages drawn on the right side. It binds the avatar with level
 * badge, a send-state area (progress spinner and fail button), a risk tip and a content slot whose
 * body subclasses provide. initViews looks up the frame views, applies the header style, and
 * captures the bound message as chatMessage, which setStatus, setHeadImageView and the listeners
 * then read. setContent inflates a new body on each call, so the content click and long-click
 * listeners reach baseContentView only after it has run. Content clicks and long clicks are
 * ignored while the message state is 3 or 5. A long click opens a popup that follows list
 * scrolling through a scroll listener sharing the popupList field.
 */
package com.jd.jdh_chat.ui.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.dh.jdh_chat.R;
import com.jd.dh.uichat_list.adapter.holder.JDHBaseChatMessageViewHolder;
import com.jd.dh.uichat_list.widgets.JDHCircleImageView;
import com.jd.jdh_chat.contact.JDHMemberManager;
import com.jd.jdh_chat.contact.entry.JDHMemberInfo;
import com.jd.jdh_chat.ui.controller.JDHChatMessageController;
import com.jd.jdh_chat.ui.entry.JDHChatMessage;
import com.jd.jdh_chat.ui.entry.JDHPopupMenuItem;
import com.jd.jdh_chat.ui.helper.JDHMessageItemHelper;
import com.jd.jdh_chat.ui.helper.JDHPopupList;
import com.jd.jdh_chat.ui.style.JDHMessageHeaderStyle;
import com.jd.jdh_chat.ui.style.JDHMessageRiskStyle;

import java.util.ArrayList;
import java.util.List;

public abstract class JDHMessageVHBaseRight extends JDHBaseChatMessageViewHolder {

    /**
     * Body view inflated by setContent. It is null until then and replaced on every setContent
     * call, so listeners attached before that stay on the discarded view.
     */
    public View baseContentView;

    public JDHCircleImageView avatar;
    public RelativeLayout headerLayout;

    public CheckBox checkBox;
    public ImageView level;
    public ProgressBar progress;
    public ImageButton fail;
    public RelativeLayout content;

    public RelativeLayout tipLayout;
    public TextView tipText;

    public LayoutInflater mInflater;

    /**
     * Assigned in initViews only when the bound message is a JDHChatMessage; otherwise it keeps
     * its previous value, null on a new holder.
     */
    public JDHChatMessage chatMessage;


    /**
     * May be null, and every use here is guarded. Without it, fail and avatar clicks do nothing
     * beyond updating their debounce timestamps, and URL images are not loaded.
     */
    public JDHChatMessageController messageController;

    public JDHMessageVHBaseRight(LayoutInflater inflater, View rootView, JDHChatMessageController messageController) {
        super(rootView);
        this.messageController = messageController;
        this.mInflater = inflater;
    }

    /**
     * The popup from the latest long click. It is shared with the scroll listener, which sets the
     * field back to null once the popup is no longer showing.
     */
    public JDHPopupList popupList;

    /**
     * 防止头像等快速点击多次
     */
    private long lastHeaderClickTime = 0;

    /**
     * 防止重发消息快速多次重发
     */
    private long lastFailClickTime = 0;

    /**
     * 防止消息快速点击多次
     */
    private long lastContentClickTime = 0;

    @Override
    public void initViews() {
        checkBox = (CheckBox) findViewById(R.id.jdh_message_item_base_right_check);
        headerLayout = (RelativeLayout) findViewById(R.id.jdh_message_item_base_right_avatar);
        avatar = (JDHCircleImageView) findViewById(R.id.jdh_message_item_base_right_avatar_image);
        level = (ImageView) findViewById(R.id.jdh_message_item_base_right_avatar_level);
        progress = (ProgressBar) findViewById(R.id.jdh_message_item_base_right_progress);
        fail = (ImageButton) findViewById(R.id.jdh_message_item_base_right_fail);
        content = (RelativeLayout) findViewById(R.id.jdh_message_item_base_right_content);

        tipLayout = (RelativeLayout) findViewById(R.id.jdh_message_item_base_right_tip);
        tipText = (TextView) findViewById(R.id.jdh_message_item_base_right_tip_text);

        JDHMessageHeaderStyle headerStyle = null;
        if (messageController != null && messageController.getMessageConfig() != null) {
            headerStyle = messageController.getMessageConfig().getHeaderStyle();
        }
        // Only the header style is applied, since this holder has no name view.
        JDHMessageItemHelper.resetHeaderView(headerLayout, avatar, level, headerStyle);

        // instanceof also rejects null, so an unset message leaves chatMessage as it was.
        if (message instanceof JDHChatMessage) {
            this.chatMessage = (JDHChatMessage) this.message;
        }
    }


    /**
     * Right-side messages show no sender name, so nothing is bound.
     */
    @Override
    public void setNameTextView() {

    }

    @Override
    public void setHeadImageView() {
        // Without a message or its base message, the default avatar is shown and the badge hidden,
        // so a recycled row drops the previous images.
        if (chatMessage == null || chatMessage.baseMessage == null) {
            avatar.setImageResource(R.drawable.jdh_message_item_default_avatar);
            level.setVisibility(View.GONE);
            return;
        }
        // The sender pin is lowercased before lookup, so pins that differ only in case find the
        // same member.
        JDHMemberInfo memberInfo = JDHMemberManager.getInstance().getMemberInfoByPin(chatMessage.baseMessage.msgParam
                .sender.toLowerCase());
        if (memberInfo != null) {
            // A positive headerResId is shown at once and doubles as the loadImage fallback;
            // otherwise the default avatar resource fills both roles.
            int defaultHeader =
                    memberInfo.headerResId > 0 ? memberInfo.headerResId : R.drawable.jdh_message_item_default_avatar;
            avatar.setImageResource(defaultHeader);

            if (!TextUtils.isEmpty(memberInfo.headerUrl)) {
                if (messageController != null) {
                    // The size passed is the view's current size, which is 0 before the first
                    // layout pass.
                    messageController.loadImage(avatar, memberInfo.headerUrl, defaultHeader, avatar.getWidth(),
                            avatar.getHeight());
                }
            }

            if (memberInfo.isShowLevel()) {
                level.setVisibility(View.VISIBLE);
                // When levelResId is not positive, no resource is set, so the badge shows only
                // what loadImage provides or what the view already held.
                if (memberInfo.levelResId > 0) {
                    level.setImageResource(memberInfo.levelResId);
                }

                if (!TextUtils.isEmpty(memberInfo.levelUrl)) {
                    if (messageController != null) {
                        messageController.loadImage(level, memberInfo.levelUrl, memberInfo.levelResId, level.getWidth
                                (), level.getHeight());
                    }
                }
            } else {
                level.setVisibility(View.GONE);
            }
        } else {
            // Unknown sender: show the defaults and pass the lowercased pin to the page helper's
            // getMemberInfo.
            avatar.setImageResource(R.drawable.jdh_message_item_default_avatar);
            level.setVisibility(View.GONE);

            if (messageController != null && messageController.getPageHelper() != null) {
                messageController.getPageHelper().getMemberInfo(chatMessage.baseMessage.msgParam.sender.toLowerCase());
            }
        }
    }

    @Override
    public void setStatus() {
        // The selection box is hidden here in every case.
        checkBox.setVisibility(View.GONE);
        if (chatMessage != null && chatMessage.baseMessage != null) {
            // State 3 shows the spinner and state 5 the fail button; any other state hides both.
            // INVISIBLE rather than GONE keeps their space reserved, so the bubble does not shift
            // when the state changes.
            if (chatMessage.baseMessage.msgParam.state == 3) {
                progress.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.INVISIBLE);
            }
            if (chatMessage.baseMessage.msgParam.state == 5) {
                fail.setVisibility(View.VISIBLE);
            } else {
                fail.setVisibility(View.INVISIBLE);
            }

            // The tip shows only when the config yields both a risk style and formatted text; a
            // null for either hides it.
            if (showRiskTip()) {
                JDHMessageRiskStyle riskStyle = null;
                CharSequence riskText = null;
                if (messageController != null && messageController.getMessageConfig() != null) {
                    riskStyle = messageController.getMessageConfig().getMessageRiskStyle();
                    riskText = messageController.formatMessageRiskTip(chatMessage);
                }
                if (riskStyle != null && riskText != null) {
                    tipLayout.setVisibility(View.VISIBLE);
                    JDHMessageItemHelper.resetTipText(tipText, riskText, riskStyle);
                } else {
                    tipLayout.setVisibility(View.GONE);
                }
            } else {
                tipLayout.setVisibility(View.GONE);
            }
        } else {
            // Without a base message, all status views are cleared so a recycled row shows none of
            // the previous message's state.
            progress.setVisibility(View.INVISIBLE);
            fail.setVisibility(View.INVISIBLE);
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Right-side messages ask for a risk tip by default; it still appears only when style and text
     * are both available.
     */
    public boolean showRiskTip() {
        return true;
    }

    @Override
    public void setOnClickListener() {
        // Resend is debounced by 500 ms like the other clicks, so taps within that window call
        // resendMessage only once.
        fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastFailClickTime < 500) {
                    return;
                }
                lastFailClickTime = currentTime;

                if (messageController != null) {
                    messageController.hideInput();
                }

                if (chatMessage != null && chatMessage.baseMessage != null) {
                    if (messageController != null) {
                        messageController.resendMessage(chatMessage.baseMessage);
                    }
                }
            }
        });

        if (baseContentView != null) {
            baseContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastContentClickTime < 500) {
                        return;
                    }
                    // The timestamp is updated before the state check, so a click blocked by state
                    // 3 or 5 still starts a new 500 ms window. Example: a blocked click at 2000 ms
                    // makes a tap at 2300 fail the debounce even if the state has changed.
                    lastContentClickTime = currentTime;
                    // ignore clicks while the message is sending (3) or has failed (5)
                    if (chatMessage != null && chatMessage.baseMessage != null) {
                        if (chatMessage.baseMessage.msgParam.state == 3 || chatMessage.baseMessage.msgParam
                                .state == 5) {
                            return;
                        }
                    }
                    if (messageController != null) {
                        messageController.hideInput();
                    }
                    if (chatMessage != null) {
                        onContentViewClicked(chatMessage);
                    }
                }
            });
        }

        if (headerLayout != null) {
            headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastHeaderClickTime < 500) {
                        return;
                    }
                    lastHeaderClickTime = currentTime;

                    if (messageController != null) {
                        messageController.hideInput();

                        // memberInfo stays null when there is no base message or the sender is
                        // unknown. The controller callback still runs with null as long as
                        // chatMessage is set.
                        JDHMemberInfo memberInfo = null;
                        if (chatMessage != null && chatMessage.baseMessage != null) {
                            memberInfo = JDHMemberManager.getInstance().getMemberInfoByPin(chatMessage
                                    .baseMessage.msgParam.sender.toLowerCase());
                        }
                        if (chatMessage != null) {
                            messageController.onHeaderClicked(chatMessage, memberInfo);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setLongClickListener() {
        if (baseContentView != null) {
            baseContentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (chatMessage != null && chatMessage.baseMessage != null) {
                        // Returning false in state 3 or 5 leaves the long click unconsumed, so no
                        // menu opens while the message is in either state.
                        if (chatMessage.baseMessage.msgParam.state == 3 || chatMessage.baseMessage.msgParam
                                .state == 5) {
                            return false;
                        }
                    }
                    if (chatMessage != null) {
                        return onContentViewLongClicked(view, chatMessage);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void setContent() {
        // Clearing first keeps a rebound holder from stacking the previous body. attachToRoot
        // false takes layout params from content, and the view is added only once set up.
        content.removeAllViews();
        baseContentView = mInflater.inflate(getContentLayout(), content, false);
        initContentViews(baseContentView);
        setupContentView(baseContentView, chatMessage);
        content.addView(baseContentView);
    }


    protected abstract void setupContentView(View contentView, JDHChatMessage msg);

    protected int getContentLayout() {
        return R.layout.jdh_message_item_empty;
    }

    protected void initContentViews(View view) {
    }


    public void onContentViewClicked(JDHChatMessage msg) {
    }

    /**
     * Returns false when there are no menu items or no context, so the long click is not consumed.
     * Otherwise a scroll listener is registered on the anchor's view tree, then the popup is
     * created and shown.
     */
    public boolean onContentViewLongClicked(View view, JDHChatMessage msg) {
        List<JDHPopupMenuItem> menuItems = getMenus(msg);
        if (menuItems == null || menuItems.size() == 0) {
            return false;
        }
        if (context == null) {
            return false;
        }

        // keep the popup attached to the view while the list scrolls
        view.getViewTreeObserver().addOnScrollChangedListener(new OnGlobalLayoutListener(view));

        // The new popup is stored in the field before any scroll can fire the listener registered
        // just above, so that listener tracks this popup.
        popupList = new JDHPopupList(context);
        popupList.showPopupListWindow(view, menuItems, new JDHPopupList.PopupListListener() {
            @Override
            public void onPopupListClick(JDHPopupMenuItem item) {
                // Uses the holder's chatMessage at selection time rather than the msg argument.
                onPopupMenuClicked(chatMessage, item);
            }
        });
        return true;
    }

    /**
     * Empty by default, so a long click opens no menu unless a subclass adds items.
     */
    public List<JDHPopupMenuItem> getMenus(JDHChatMessage msg) {
        return new ArrayList<>();
    }

    public void onPopupMenuClicked(JDHChatMessage msg, JDHPopupMenuItem item) {
    }


    /**
     * One instance is registered per shown popup. While the popup is showing, it moves the popup
     * to follow the anchor view on each scroll. On the first scroll after the popup has closed, it
     * clears popupList and unregisters itself, so idle listeners leave the view tree.
     */
    private class OnGlobalLayoutListener implements ViewTreeObserver.OnScrollChangedListener {
        private View view;

        public OnGlobalLayoutListener(View view) {
            this.view = view;
        }

        @Override
        public void onScrollChanged() {
            // popupList is read at scroll time, so this listener acts on whichever popup the field
            // holds at that moment.
            if (popupList != null && popupList.isShowing()) {
                popupList.updateLocation(view);
            } else {
                popupList = null;
                view.getViewTreeObserver().removeOnScrollChangedListener(this);
            }
        }
    }
}
