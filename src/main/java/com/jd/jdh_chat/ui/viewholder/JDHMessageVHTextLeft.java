/*
 * Shows an incoming text message, and its static members are reused by the outgoing holder.
 * bindText fills the shared layout, textOf picks the text to show and to copy, and copy puts that
 * text on the clipboard. setupContentView calls bindText with the left style. The long-press menu
 * offers one copy item, and onPopupMenuClicked checks its code before copying. The right-hand
 * holder calls the same static members with isRight set, so a change here affects both sides.
 */
package com.jd.jdh_chat.ui.viewholder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.dh.jdh_chat.R;
import com.jd.dh.jdh_im.bean.TextMessage;
import com.jd.jdh_chat.ui.controller.JDHChatMessageController;
import com.jd.jdh_chat.ui.entry.JDHChatMessage;
import com.jd.jdh_chat.ui.entry.JDHPopupMenuItem;
import com.jd.jdh_chat.ui.helper.JDHMessageItemHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * An incoming text message: the text (or its link preview text) in a bubble, the link tip under it,
 * and a copy item in the long-press menu.
 */
public class JDHMessageVHTextLeft extends JDHMessageVHBaseLeft {
    /**
     * Menu code of the copy item; the outgoing holder uses it beside revoke's code 1, so the two
     * codes must stay distinct.
     */
    static final int MENU_COPY = 2;

    public JDHMessageVHTextLeft(LayoutInflater inflater, View rootView, JDHChatMessageController messageController) {
        super(inflater, rootView, messageController);
    }

    /**
     * Answers true for every incoming text message; what the tip looks like is decided by the base
     * holder.
     */
    @Override
    public boolean showRiskTip() {
        return true;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.jdh_message_item_text_left;
    }

    @Override
    protected void setupContentView(View contentView, JDHChatMessage msg) {
        bindText(contentView, msg, messageController, false);
    }

    /** Fills a text row's content: the text, the style of its side, the link tip. */
    static void bindText(View contentView, JDHChatMessage msg, JDHChatMessageController controller, boolean isRight) {
        TextView text = contentView.findViewById(R.id.jdh_message_item_text_tv);
        LinearLayout tip = contentView.findViewById(R.id.jdh_message_item_text_link_tip);
        ImageView tipIcon = contentView.findViewById(R.id.jdh_message_item_text_link_tip_icon);
        TextView tipText = contentView.findViewById(R.id.jdh_message_item_text_link_tip_text);
        // The style is reset only when a controller with a config exists; otherwise the views keep
        // the layout's own look.
        if (controller != null && controller.getMessageConfig() != null) {
            JDHMessageItemHelper.resetTextMessageStyle(text, isRight ? controller.getMessageConfig().getTextMessageRightStyle()
                    : controller.getMessageConfig().getTextMessageLeftStyle(), isRight);
        }
        // Makes link spans in the text clickable.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setText(textOf(msg));
        // The text takes the touches (for its links); taps and long presses on it act on the row's content.
        text.setOnClickListener(v -> ((View) v.getParent()).performClick());
        text.setOnLongClickListener(v -> ((View) v.getParent()).performLongClick());
        // The tip row is shown only when the message has a tip text and a config supplies the
        // tip's style; every other case sets it GONE.
        if (msg != null && !TextUtils.isEmpty(msg.msgTip) && controller != null && controller.getMessageConfig() != null) {
            JDHMessageItemHelper.resetTextLinkTip(tip, tipText, tipIcon, controller, controller.getMessageConfig().getMessageTextLinkTipStyle());
            tipText.setText(msg.msgTip);
        } else {
            tip.setVisibility(View.GONE);
        }
    }

    /**
     * linkText, when not null, wins over the text message's content, even when it is empty. A null
     * message, a non-text message or null content gives an empty string, so callers never get
     * null.
     */
    static CharSequence textOf(JDHChatMessage msg) {
        if (msg == null) {
            return "";
        }
        if (msg.linkText != null) {
            return msg.linkText;
        }
        return msg.baseMessage instanceof TextMessage && ((TextMessage) msg.baseMessage).content != null
                ? ((TextMessage) msg.baseMessage).content : "";
    }

    /**
     * Copies the same text the bubble shows; when the clipboard service is missing, nothing is
     * copied.
     */
    static void copy(Context context, JDHChatMessage msg) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", textOf(msg)));
        }
    }

    @Override
    public List<JDHPopupMenuItem> getMenus(JDHChatMessage msg) {
        List<JDHPopupMenuItem> list = new ArrayList<>();
        list.add(new JDHPopupMenuItem(MENU_COPY, "复制"));
        return list;
    }

    @Override
    public void onPopupMenuClicked(JDHChatMessage msg, JDHPopupMenuItem item) {
        // Only the copy code acts here; a null item or a missing context does nothing.
        if (item != null && item.getItemCode() == MENU_COPY && context != null) {
            copy(context, msg);
        }
    }
}
