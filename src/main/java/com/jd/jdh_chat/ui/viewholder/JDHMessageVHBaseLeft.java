/*
 * Base view holder for chat messages drawn on the left side. It binds a shared frame (avatar with
 * level badge, optional sender name, risk tip and a content slot) and leaves the message body to
 * subclasses. initViews looks up the frame views, applies the header and name styles from the
 * controller's message config, and captures the bound message as chatMessage, which the later
 * setters read. setContent inflates a fresh body on every call, so the content click and
 * long-click listeners reach baseContentView only if setContent has already run. Subclasses supply
 * setupContentView and may override the layout, view lookup, menus, risk-tip switch and click
 * hooks.
 */
package com.jd.jdh_chat.ui.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import com.jd.jdh_chat.ui.style.JDHMessageNameStyle;
import com.jd.jdh_chat.ui.style.JDHMessageRiskStyle;

import java.util.ArrayList;
import java.util.List;

public abstract class JDHMessageVHBaseLeft extends JDHBaseChatMessageViewHolder {

    /**
     * Body view inflated by setContent. It is null until then and is replaced by a new instance on
     * every setContent call, so listeners set earlier stay on the discarded view.
     */
    public View baseContentView;

    public JDHCircleImageView avatar;

    public RelativeLayout headerLayout;

    public CheckBox checkBox;
    public ImageView level;
    public TextView name;
    public RelativeLayout content;

    public RelativeLayout tipLayout;
    public TextView tipText;

    public LayoutInflater mInflater;

    /**
     * Set in initViews only when the bound message is a JDHChatMessage. Otherwise it keeps its
     * previous value (null on a new holder), and the setters fall back to defaults or skip work.
     */
    public JDHChatMessage chatMessage;


    /**
     * May be null, and every use here is guarded. Without it, URL images are not loaded, avatar
     * clicks do nothing beyond the debounce, and content clicks only run the local hook.
     */
    public JDHChatMessageController messageController;

    public JDHMessageVHBaseLeft(LayoutInflater inflater, View rootView, JDHChatMessageController messageController) {
        super(rootView);
        this.messageController = messageController;
        this.mInflater = inflater;
    }

    /**
     * 防止头像等快速点击多次
     */
    private long lastHeaderClickTime = 0;

    /**
     * 防止消息快速点击多次
     */
    private long lastContentClickTime = 0;

    @Override
    public void initViews() {
        checkBox = (CheckBox) findViewById(R.id.jdh_message_item_base_left_check);
        headerLayout = (RelativeLayout) findViewById(R.id.jdh_message_item_base_left_avatar);
        avatar = (JDHCircleImageView) findViewById(R.id.jdh_message_item_base_left_avatar_image);
        level = (ImageView) findViewById(R.id.jdh_message_item_base_left_avatar_level);
        name = (TextView) findViewById(R.id.jdh_message_item_base_left_name);

        content = (RelativeLayout) findViewById(R.id.jdh_message_item_base_left_content);

        tipLayout = (RelativeLayout) findViewById(R.id.jdh_message_item_base_left_tip);
        tipText = (TextView) findViewById(R.id.jdh_message_item_base_left_tip_text);

        // When the controller or its config is missing, a null style is passed and the helper
        // decides the look.
        JDHMessageHeaderStyle headerStyle = null;
        if (messageController != null && messageController.getMessageConfig() != null) {
            headerStyle = messageController.getMessageConfig().getHeaderStyle();
        }
        JDHMessageItemHelper.resetHeaderView(headerLayout, avatar, level, headerStyle);

        JDHMessageNameStyle nameStyle = null;
        if (messageController != null && messageController.getMessageConfig() != null) {
            nameStyle = messageController.getMessageConfig().getNameStyle();
        }
        // The fixed 13 and the parsed #111111 colour are passed alongside the name style for the
        // helper to apply. Color.parseColor turns the hex string into an ARGB int.
        JDHMessageItemHelper.resetTextView(name, nameStyle, 13, Color.parseColor("#111111"));

        // instanceof also rejects null, so an unset message leaves chatMessage untouched.
        if (message instanceof JDHChatMessage) {
            this.chatMessage = (JDHChatMessage) this.message;
        }
    }


    @Override
    public void setHeadImageView() {
        // Without a message or its base message, the default avatar is shown and the badge hidden,
        // so a recycled row does not keep the previous sender's images.
        if (chatMessage == null || chatMessage.baseMessage == null) {
            avatar.setImageResource(R.drawable.jdh_message_item_default_avatar);
            level.setVisibility(View.GONE);
            return;
        }

        // Members are looked up by the sender pin in lower case, so pins that differ only in case
        // map to the same member.
        JDHMemberInfo memberInfo = JDHMemberManager.getInstance().getMemberInfoByPin(chatMessage.baseMessage.msgParam
                .sender.toLowerCase());
        if (memberInfo != null) {
            // A positive headerResId is the member's own placeholder; otherwise the default avatar
            // resource is used. The chosen id is shown at once and passed to loadImage as the
            // fallback while the URL loads.
            int defaultHeader =
                    memberInfo.headerResId > 0 ? memberInfo.headerResId : R.drawable.jdh_message_item_default_avatar;
            avatar.setImageResource(defaultHeader);

            if (!TextUtils.isEmpty(memberInfo.headerUrl)) {
                if (messageController != null) {
                    // Width and height are the view's current size, which is 0 before the first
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
            // Unknown sender: show the defaults and hand the lowercased pin to the page helper's
            // getMemberInfo.
            avatar.setImageResource(R.drawable.jdh_message_item_default_avatar);
            level.setVisibility(View.GONE);

            if (messageController != null && messageController.getPageHelper() != null) {
                messageController.getPageHelper().getMemberInfo(chatMessage.baseMessage.msgParam.sender.toLowerCase());
            }
        }
    }

    @Override
    public void setNameTextView() {
        // The name shows only when the config exists and enables left names; a missing controller
        // or config hides it.
        if (messageController != null && messageController.getMessageConfig() != null &&
                messageController.getMessageConfig().isShowLeftName()) {
            if (chatMessage != null) {
                String userName = JDHMemberManager.getInstance().getMemberNameByPin(chatMessage.baseMessage.msgParam.sender.toLowerCase());
                name.setText(userName);
                name.setVisibility(View.VISIBLE);
            } else {
                name.setVisibility(View.GONE);
            }
        } else {
            name.setVisibility(View.GONE);
        }
    }

    @Override
    public void setStatus() {
        // Left-side messages never show the selection box here.
        checkBox.setVisibility(View.GONE);

        // The tip needs both a risk style and formatted text. If either is null, for instance when
        // there is no config, the tip stays hidden.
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
    }

    /**
     * Left-side messages hide the risk tip unless a subclass returns true.
     */
    public boolean showRiskTip() {
        return false;
    }

    @Override
    public void setOnClickListener() {
        // baseContentView is null before setContent has run, and in that case no content click
        // listener is attached.
        if (baseContentView != null) {
            baseContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long currentTime = System.currentTimeMillis();
                    // Debounce: a click closer than 500 ms to the last accepted one is dropped
                    // without moving the timestamp. Example: a click accepted at 1000 ms; a tap at
                    // 1300 is dropped (gap 300); a tap at 1600 passes (gap 600). Because the
                    // timestamp starts at 0, the first click always passes.
                    if (currentTime - lastContentClickTime < 500) {
                        return;
                    }
                    lastContentClickTime = currentTime;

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

                        // memberInfo may be null for an unknown sender and is passed on as is.
                        if (chatMessage != null) {
                            JDHMemberInfo memberInfo = JDHMemberManager.getInstance().getMemberInfoByPin(chatMessage
                                    .baseMessage.msgParam.sender.toLowerCase());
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
                    if (chatMessage != null) {
                        // The hook's result is returned, so the long click is consumed only when a
                        // menu was actually shown.
                        return onContentViewLongClicked(view, chatMessage);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void setContent() {
        // Clearing first keeps a rebound holder from stacking the previous body. Inflating with
        // attachToRoot false takes layout params from content, while the view is added only after
        // it has been set up.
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


    public void onHeaderClicked(JDHChatMessage msg) {
    }

    public void onContentViewClicked(JDHChatMessage msg) {
    }

    /**
     * Returns false, leaving the long click unconsumed, when there are no menu items or no
     * context. Otherwise it shows a popup anchored at the pressed view and returns true.
     */
    public boolean onContentViewLongClicked(View view, JDHChatMessage msg) {
        List<JDHPopupMenuItem> menuItems = getMenus(msg);
        if (menuItems == null || menuItems.size() == 0) {
            return false;
        }
        if (context == null) {
            return false;
        }
        JDHPopupList popupList = new JDHPopupList(context);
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


}
