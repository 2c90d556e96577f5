/*
 * Carries per-session settings for the message list: session id, group flag, left-name display,
 * revoke permission and revoke re-edit time, along with the style objects used to draw messages.
 * The constructors fix the session settings, which are only readable afterwards, while styles can
 * be replaced through setters. Most style getters create and cache a default on first read when
 * none was set. The time and header styles are defaulted in their setters instead, so their
 * getters return null until a setter has run.
 */
package com.jd.jdh_chat.ui.config;

import android.graphics.Color;

import com.jd.dh.jdh_chat.R;
import com.jd.jdh_chat.ui.style.JDHMessageGlobalStyle;
import com.jd.jdh_chat.ui.style.JDHMessageHeaderStyle;
import com.jd.jdh_chat.ui.style.JDHMessageNameStyle;
import com.jd.jdh_chat.ui.style.JDHMessageRiskStyle;
import com.jd.jdh_chat.ui.style.JDHMessageTextLinkTipStyle;
import com.jd.jdh_chat.ui.style.JDHMessageTimeStyle;
import com.jd.jdh_chat.ui.style.JDHTextMessageStyle;

public class JDHMessageConfig {
    /**
     * 登录用户PIN码
     */
    public String loginPin;
    private String chatSessionId;
    private boolean isGroupChat;
    private boolean showLeftName;
    private boolean canRevoke;
    private int revokeMsgReEditTime;


    

    private JDHMessageGlobalStyle globalStyle;
    private JDHTextMessageStyle textMessageLeftStyle;
    private JDHTextMessageStyle textMessageRightStyle;
    private JDHMessageNameStyle nameStyle;
    private JDHMessageTimeStyle timeStyle;
    private JDHMessageHeaderStyle headerStyle;
    private JDHMessageRiskStyle riskStyle;
    private JDHMessageTextLinkTipStyle textLinkTipStyle;

    /**
     * Leaves the public loginPin field null unless a caller assigns it directly.
     */
    public JDHMessageConfig(String chatSessionId,
                            boolean isGroupChat,
                            boolean showLeftName,
                            boolean canRevoke,
                            int revokeMsgReEditTime) {

                this.chatSessionId = chatSessionId;
                this.isGroupChat = isGroupChat;
                this.showLeftName = showLeftName;
                this.canRevoke = canRevoke;
                this.revokeMsgReEditTime = revokeMsgReEditTime;
    }

    public JDHMessageConfig(String loginPin, String chatSessionId,
                            boolean isGroupChat,
                            boolean showLeftName,
                            boolean canRevoke,
                            int revokeMsgReEditTime) {
        this.loginPin = loginPin;
        this.chatSessionId = chatSessionId;
        this.isGroupChat = isGroupChat;
        this.showLeftName = showLeftName;
        this.canRevoke = canRevoke;
        this.revokeMsgReEditTime = revokeMsgReEditTime;
    }

    /**
     * Passing null installs a fresh default style rather than clearing the field.
     */
    public void setTimeMessageStyle(JDHMessageTimeStyle timeStyle) {
        if (timeStyle == null) {
            this.timeStyle = new JDHMessageTimeStyle();
        } else {
            this.timeStyle = timeStyle;
        }
    }

    /**
     * Returns null if setTimeMessageStyle was never called.
     */
    public JDHMessageTimeStyle getTimeStyle() {
        return timeStyle;
    }


    /**
     * Passing null resets the style, and the getter then builds and keeps a new default.
     */
    public void setMessageRiskStyle(JDHMessageRiskStyle riskStyle) {
        this.riskStyle = riskStyle;
    }

    public JDHMessageRiskStyle getMessageRiskStyle() {
        // The lazily created default is cached, so edits to the returned object persist for later
        // reads.
        if (riskStyle == null) {
            riskStyle = new JDHMessageRiskStyle();
        }
        return riskStyle;
    }

    public void setMessageTextLinkTipStyle(JDHMessageTextLinkTipStyle textLinkTipStyle) {
        this.textLinkTipStyle = textLinkTipStyle;
    }

    public JDHMessageTextLinkTipStyle getMessageTextLinkTipStyle() {
        if (textLinkTipStyle == null) {
            textLinkTipStyle = new JDHMessageTextLinkTipStyle();
        }
        return textLinkTipStyle;
    }


    public void setTextMessageLeftStyle(JDHTextMessageStyle textMessageLeftStyle) {
        this.textMessageLeftStyle = textMessageLeftStyle;
    }

    public JDHTextMessageStyle getTextMessageLeftStyle() {
        if (textMessageLeftStyle == null) {
            textMessageLeftStyle = new JDHTextMessageStyle();
        }
        return textMessageLeftStyle;
    }

    public void setTextMessageRightStyle(JDHTextMessageStyle textMessageRightStyle) {
        this.textMessageRightStyle = textMessageRightStyle;
    }

    /**
     * The right-hand default differs from the left one: text and link colors become #555555 and
     * the right-side background drawable is used. These values apply only when the default is
     * created here, not to a style passed to the setter.
     */
    public JDHTextMessageStyle getTextMessageRightStyle() {
        if (textMessageRightStyle == null) {
            textMessageRightStyle = new JDHTextMessageStyle();
            textMessageRightStyle.textColor = Color.parseColor("#555555");
            textMessageRightStyle.textLinkColor = Color.parseColor("#555555");
            textMessageRightStyle.backgroundRes = R.drawable.jdh_message_item_text_right_text_background;
        }
        return textMessageRightStyle;
    }


    public void setGlobalMessageStyle(JDHMessageGlobalStyle globalStyle) {
        this.globalStyle = globalStyle;
    }

    public JDHMessageGlobalStyle getGlobalStyle() {
        if (globalStyle == null) {
            globalStyle = new JDHMessageGlobalStyle();
        }
        return globalStyle;
    }

    public void setMessageNameStyle(JDHMessageNameStyle nameStyle) {
        this.nameStyle = nameStyle;
    }

    public JDHMessageNameStyle getNameStyle() {
        if (nameStyle == null) {
            nameStyle = new JDHMessageNameStyle();
        }
        return nameStyle;
    }


    /**
     * Like the time style, null is replaced by a fresh default here rather than in the getter.
     */
    public void setMessageHeaderStyle(JDHMessageHeaderStyle headerStyle) {
        if (headerStyle == null) {
            this.headerStyle = new JDHMessageHeaderStyle();
        } else {
            this.headerStyle = headerStyle;
        }
    }

    /**
     * Returns null if setMessageHeaderStyle was never called.
     */
    public JDHMessageHeaderStyle getHeaderStyle() {
        return headerStyle;
    }


    public String getChatSessionId() {
        return chatSessionId;
    }

    public boolean isGroupChat() {
        return isGroupChat;
    }


    public boolean canRevoke() {
        return canRevoke;
    }

    public int getRevokeMsgReEditTime() {
        return revokeMsgReEditTime;
    }

    public boolean isShowLeftName() {
        return showLeftName;
    }
}
