/*
 * Describes a sticker by its id, its set id and a map of per-language descriptions, and converts
 * to and from the chatmodel protocol Sticker for ImageMessage.
 */
package com.jd.dh.jdh_im.bean;

import java.io.Serializable;
import java.util.Map;

public class Sticker implements Serializable {
    /**
     * 表情ID
     */
    public long id;

    /**
     * 表情集ID
     */
    public long tabId;

    /**
     * 多语言描述
     */
    public Map<String, String> desc;

    public Sticker() {
    }

    public Sticker(jd.jszt.chatmodel.protocol.up.common.Sticker sticker) {
        this.id = sticker.id;
        this.tabId = sticker.tabId;
        // desc is assigned by reference in both directions, so both objects share one map; a null
        // desc stays null.
        if (sticker.desc != null) {
            this.desc = sticker.desc;
        }
    }

    public jd.jszt.chatmodel.protocol.up.common.Sticker createParams() {
        jd.jszt.chatmodel.protocol.up.common.Sticker sticker = new jd.jszt.chatmodel.protocol.up.common.Sticker();
        sticker.id = id;
        sticker.tabId = tabId;
        if (desc != null) {
            sticker.desc = desc;
        }
        return sticker;
    }
}
