/*
 * Holds the mutable settings for the chat input bar: whether audio and the function area are
 * available, edit box look and limits, send button styling, feature flags, outer padding, and the
 * tip styles for the three audio button states. Every field is public and preset with a default,
 * so callers create an instance and overwrite only what they need.
 */
package com.jd.jdh_chat.ui.config;

import com.jd.dh.jdh_chat.R;
import com.jd.jdh_chat.ui.style.JDHInputAudioTipStyle;

public class JDHInputConfig {
    /**
     * 是否可使用语音
     */
    public boolean hasAudio = true;
    /**
     * 是否可打开功能区域
     */
    public boolean hasFunction = true;

    /**
     * Drawable resource used as the edit box background.
     */
    public int inputEditBgRes = R.drawable.jdh_input_edittext_bg;
    /**
     * 输入框padding
     */
    public int inputEditPaddingLeft = 12;
    public int inputEditPaddingRight = 12;
    public int inputEditPaddingTop = 0;
    public int inputEditPaddingBottom = 0;
    /**
     * 语音切换到键盘图标
     */
    public int inputSwitchAudioResId = R.drawable.jdh_input_keyboard_ic;
    /**
     * 键盘切换到语音图标
     */
    public int inputSwitchKeyboardResId = R.drawable.jdh_input_voice_ic;
    /**
     * 功能Drawer打开图标
     */
    public int inputFunctionOpenResId = R.drawable.jdh_input_function_ic;
    /**
     * 功能Drawer关闭图标
     */
    public int inputFunctionCloseResId = R.drawable.jdh_input_function_ic;
    /*
     * 输入框提示语句
     */
    public String inputEditHide = "";
    public int inputTextSize = 16;

    public int inputEditMaxLines = 4;
    public int inputEditMaxLength = 1000;
    /**
     * 发送按钮样式
     */
    public int sendButtonBgRes = R.drawable.jdh_input_send_button_selector;
    public int sendButtonHeight = 32;
    public int sendButtonPadding = 5;
    public int sendButtonTextSize = 14;
    /**
     * ARGB color int; 0xFFFFFFFF is fully opaque white.
     */
    public int sendButtonTextColor = 0xFFFFFFFF;
    public String sendButtonText = "发送";
    /**
     * These three optional features default to off and must be switched on explicitly.
     */
    public boolean useAt = false;
    public boolean needInputMic = false;
    public boolean useEditMax = false;
    /**
     * 输入框外层padding
     */
    public int inputViewPaddingLeft = 5;
    public int inputViewPaddingRight = 5;
    public int inputViewPaddingTop = 5;
    public int inputViewPaddingBottom = 5;

    /**
     * Each config creates its own tip style objects, so changing one instance's styles does not
     * affect another.
     */
    public JDHInputAudioTipStyle defaultAudioTipStyle = new JDHInputAudioTipStyle("按住 说话");
    public JDHInputAudioTipStyle cancelAudioTipStyle = new JDHInputAudioTipStyle("松开 取消");
    public JDHInputAudioTipStyle pressedAudioTipStyle = new JDHInputAudioTipStyle("松开 结束");

    public JDHInputConfig() {
        super();
    }

    /**
     * Same defaults as the no-argument constructor except for the audio switch.
     */
    public JDHInputConfig(boolean hasAudio) {
        super();
        this.hasAudio = hasAudio;
    }

}
