/*
 * One share menu entry: icon and title resource ids, the action it triggers, and tracking values.
 */
package com.jd.dh.share.entities;

import com.jd.dh.share.data.IShareMenuAction;

public class ShareMenuItem {

    public int menuIconRes;
    public int menuTitleRes;
    public IShareMenuAction menuAction;
    // 上报事件
    public String eventKey;
    // 上报参数
    public String customOptionTag;
}
