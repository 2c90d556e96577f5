package com.jd.jdh_chat.contact;

import android.text.TextUtils;

import com.jd.jdh_chat.contact.entry.JDHMemberInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The members the chat knows, by lower-cased pin. The host adds them (e.g. when
 * JDHChatPageHelper.getMemberInfo asks for an unknown sender); rows read avatar and name here.
 */
public class JDHMemberManager {
    private static final JDHMemberManager INSTANCE = new JDHMemberManager();
    private final ConcurrentHashMap<String, JDHMemberInfo> members = new ConcurrentHashMap<>();

    public static JDHMemberManager getInstance() {
        return INSTANCE;
    }

    public void putMemberInfo(JDHMemberInfo info) {
        if (info != null && !TextUtils.isEmpty(info.pin)) {
            members.put(info.pin.toLowerCase(), info);
        }
    }

    public JDHMemberInfo getMemberInfoByPin(String lowerPin) {
        return lowerPin == null ? null : members.get(lowerPin.toLowerCase());
    }

    /** The member's name, or the pin while the member is unknown. */
    public String getMemberNameByPin(String pin) {
        JDHMemberInfo info = getMemberInfoByPin(pin);
        return info != null && !TextUtils.isEmpty(info.name) ? info.name : pin;
    }
}
