/*
 * Declares the events a chat input view reports to its host: sending text with mentioned users,
 * max-edit clicks, @ entry, mic and audio-recording events.
 */
package com.jd.jdh_chat.ui.callback;

import android.text.Editable;

import com.jd.dh.jdh_im.bean.AtUser;

import java.util.ArrayList;

public interface JDHChatInputCallback {

    void onMessageSend(boolean isAtSend, ArrayList<AtUser> atUsers, Editable editable);

    void onEditMaxClicked();

    void onAtEntered();

    void onInputMicClicked();

    void requestAudioPermission();

    void onAudioRecodeStart();

}
