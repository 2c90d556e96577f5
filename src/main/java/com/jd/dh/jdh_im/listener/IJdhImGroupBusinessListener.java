/*
 * App-wide group events: a settings change, a member removed and a member joined, each as a raw
 * map, plus failures with a code and command.
 */
package com.jd.dh.jdh_im.listener;

import java.util.Map;

/**
 * 全局群事件回调
 */
public interface IJdhImGroupBusinessListener {
    void onGroupSet(Map data);

    void onMemberDelete(Map data);

    void onMemberIn(Map data);

    void onFailed(int code, String cmd);
}
