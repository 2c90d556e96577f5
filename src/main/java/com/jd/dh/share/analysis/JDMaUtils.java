/*
 * Builds a tracking event for a share page view, a dismiss or a menu tap and passes it to the
 * sender configured in SocialShareManager. Each of the three methods looks up an event id in
 * MtaEventInfo.eventIds by a key: a fixed key for view and dismiss, and the tapped item's eventKey
 * for clicks. It then copies page id, page name and parameters into a SocialShareMaEvent. When the
 * lookup fails the event stays null but the sender is still called with it. Only a missing config
 * or sender, or for clicks a null menu item, stops the call, with an error log.
 */
package com.jd.dh.share.analysis;

import android.text.TextUtils;
import android.util.Log;

import com.jd.dh.share.SocialShareConfig;
import com.jd.dh.share.SocialShareManager;
import com.jd.dh.share.data.Constants;
import com.jd.dh.share.entities.MtaEventInfo;
import com.jd.dh.share.entities.ShareMenuItem;
import com.jd.dh.share.entities.SocialShareMessage;

/**
 * MTA打点工具类
 */
public class JDMaUtils {

    // PV统计相关常量
    private static final String EVENT_PV = "pagePv";

    // 关闭统计相关常量
    private static final String EVENT_SHARE_DISMISS = "pageDismiss";


    /**
     * Example: eventIds {"pagePv": "E1"} builds an event with eventId E1; an absent key or an
     * empty value logs an error and sends a null event.
     */
    public static void sendPvEventData(SocialShareMessage shareMessage, MtaEventInfo logMessage) {
        SocialShareConfig config = SocialShareManager.getSocialShareConfig();
        if (config != null && config.getMaEventSender() != null) {
            SocialShareMaEvent shareMaEvent = null;
            if (logMessage != null && !TextUtils.isEmpty(EVENT_PV)) {
                if (logMessage.eventIds != null && logMessage.eventIds.containsKey(EVENT_PV)) {
                    String eventId = logMessage.eventIds.get(EVENT_PV);
                    if (!TextUtils.isEmpty(eventId)) {
                        shareMaEvent = new SocialShareMaEvent();
                        shareMaEvent.eventId = eventId;
                        shareMaEvent.pageId = logMessage.pageId;
                        shareMaEvent.pageName = logMessage.pageName;
                        // The event shares the same parameter map object as logMessage, so later
                        // changes to one show in the other.
                        shareMaEvent.paramMap = logMessage.eventParams;
                    } else {
                        Log.e(Constants.MODULE_TAG, "sendPvEventData final error , mtaEventInfo eventId is empty");
                    }
                } else {
                    Log.e(Constants.MODULE_TAG, "sendPvEventData final error , mtaEventInfo eventIds is empty or eventId not found");
                }
            } else {
                Log.e(Constants.MODULE_TAG, "sendPvEventData final error , mtaEventInfo parameters is invalid");
            }

            // Called even when shareMaEvent is null, so the sender has to accept a null event.
            config.getMaEventSender().onMaSendPvData(shareMessage, shareMaEvent);
        } else {
            Log.e(Constants.MODULE_TAG, "sendPvEventData final error , invalid parameters");
        }
    }

    public static void sendDismissEventData(SocialShareMessage shareMessage, MtaEventInfo logMessage) {
        SocialShareConfig config = SocialShareManager.getSocialShareConfig();
        if (config != null && config.getMaEventSender() != null) {
            SocialShareMaEvent shareMaEvent = null;
            if (logMessage != null && !TextUtils.isEmpty(EVENT_SHARE_DISMISS)) {
                if (logMessage.eventIds != null && logMessage.eventIds.containsKey(EVENT_SHARE_DISMISS)) {
                    String eventId = logMessage.eventIds.get(EVENT_SHARE_DISMISS);
                    if (!TextUtils.isEmpty(eventId)) {
                        shareMaEvent = new SocialShareMaEvent();
                        shareMaEvent.eventId = eventId;
                        shareMaEvent.pageId = logMessage.pageId;
                        shareMaEvent.pageName = logMessage.pageName;
                        shareMaEvent.paramMap = logMessage.eventParams;
                    } else {
                        Log.e(Constants.MODULE_TAG, "sendDismissEventData final error , mtaEventInfo eventId is empty");
                    }
                } else {
                    Log.e(Constants.MODULE_TAG, "sendDismissEventData final error , mtaEventInfo eventIds is empty or eventId not found");
                }
            } else {
                Log.e(Constants.MODULE_TAG, "sendDismissEventData final error , mtaEventInfo parameters is invalid");
            }

            // Same null-event forwarding as the page-view path.
            config.getMaEventSender().onMaSendDismissData(shareMessage, shareMaEvent);
        } else {
            Log.e(Constants.MODULE_TAG, "sendDismissEventData final error , invalid parameters");
        }
    }

    /**
     * The lookup key is the item's eventKey, so with items from ShareMenuSetFactory a tap on the
     * copy-link entry looks up "copyLink" in eventIds.
     */
    public static void sendClickEventData(SocialShareMessage shareMessage, MtaEventInfo logMessage, ShareMenuItem menuItem) {
        SocialShareConfig config = SocialShareManager.getSocialShareConfig();
        if (menuItem != null && config != null && config.getMaEventSender() != null) {
            String eventKey = menuItem.eventKey;
            SocialShareMaEvent shareMaEvent = null;
            // An item with an empty eventKey skips the lookup and still reaches the sender with a
            // null event.
            if (logMessage != null && !TextUtils.isEmpty(eventKey)) {
                if (logMessage.eventIds != null && logMessage.eventIds.containsKey(eventKey)) {
                    String eventId = logMessage.eventIds.get(eventKey);
                    if (!TextUtils.isEmpty(eventId)) {
                        shareMaEvent = new SocialShareMaEvent();
                        shareMaEvent.eventId = eventId;
                        shareMaEvent.pageId = logMessage.pageId;
                        shareMaEvent.pageName = logMessage.pageName;
                        shareMaEvent.paramMap = logMessage.eventParams;
                    } else {
                        Log.e(Constants.MODULE_TAG, "sendClickEventData final error , mtaEventInfo eventId is empty");
                    }
                } else {
                    Log.e(Constants.MODULE_TAG, "sendClickEventData final error , mtaEventInfo eventIds is empty or eventId not found");
                }
            } else {
                Log.e(Constants.MODULE_TAG, "sendClickEventData final error , mtaEventInfo parameters is invalid");
            }

            // menuItem is passed along so the sender knows which entry was tapped even when no
            // event could be built.
            config.getMaEventSender().onMaSendClickData(shareMessage, shareMaEvent, menuItem);
        } else {
            Log.e(Constants.MODULE_TAG, "sendClickEventData final error , invalid parameters");
        }
    }
}
