package com.jd.dh.share.analysis;

import com.jd.dh.share.entities.ShareMenuItem;
import com.jd.dh.share.entities.SocialShareMessage;

/**
 * MTA事件发送器统一接口
 */
public interface IMaEventSenderInterface {
    /**
     * 发送PV事件数据
     * @param shareMessage 分享信息
     * @param maEvent MTA事件对象
     */
    void onMaSendPvData(SocialShareMessage shareMessage, SocialShareMaEvent maEvent);

    /**
     * 发送Dismiss事件数据
     * @param shareMessage 分享信息
     * @param maEvent MTA事件对象
     */
    void onMaSendDismissData(SocialShareMessage shareMessage, SocialShareMaEvent maEvent);

    /**
     * 发送Click事件数据
     * @param shareMessage 分享信息
     * @param maEvent MTA事件对象
     * @param menuItem 分享菜单选项信息
     */
    void onMaSendClickData(SocialShareMessage shareMessage, SocialShareMaEvent maEvent, ShareMenuItem menuItem);
}
