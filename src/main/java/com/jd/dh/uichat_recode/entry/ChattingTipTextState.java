package com.jd.dh.uichat_recode.entry;

/**
 * The recording overlay's tip: slide up to cancel, release to cancel, or seconds left.
 */
public enum ChattingTipTextState {
    STATE_DEFAULT, STATE_CANCEL, STATE_TIME
}
