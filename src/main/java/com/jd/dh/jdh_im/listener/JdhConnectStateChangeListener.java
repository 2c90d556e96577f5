/*
 * Receives the mapped connection state and, separately, the raw broadcast state.
 */
package com.jd.dh.jdh_im.listener;

/**
 * 连接状态变化回调
 */
public interface JdhConnectStateChangeListener {
    void onStateChange(JdhImStateEnum state);

    void onBoardCastStateChange(JdhImOriginalStateEnum state);
}
