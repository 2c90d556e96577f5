package com.jd.dh.uichat_input.entry;

/**
 * The hold-to-talk button: idle (press to speak), recording (release to send), slid up (release to cancel).
 */
public enum ChattingAutioRecodeButtonState {
    STATE_FINISH, STATE_STATR, STATE_TIP
}
