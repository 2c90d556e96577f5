/*
 * Lets the host decide whether to defend against a given accessibility action or touch flag.
 */
package com.jd.jdh_chat.ui.callback;

public interface JDHCheatSoftwareCallback {

    public boolean shouldDefenseAccessibilityAction(String action);

    public boolean shouldDefenseTouchEvent(int flag);
}
