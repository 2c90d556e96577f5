/*
 * Forwards share-panel analytics to the tracker service: a page view on exposure, and click events
 * for dismissal and for a tapped share option. Each callback ignores a null event and sends
 * nothing unless the identifiers it needs are non-empty. The message argument is not read by any
 * of them.
 */
package com.jd.dh.common.utils;

import android.text.TextUtils;

import com.jd.dh.share.analysis.IMaEventSenderInterface;
import com.jd.dh.share.analysis.SocialShareMaEvent;
import com.jd.dh.share.entities.ShareMenuItem;
import com.jd.dh.share.entities.SocialShareMessage;
import com.jd.health.berlinlib.service.BerlinServiceManager;
import com.jd.health.berlinlib.service.ITrackerService;

import java.util.HashMap;

public class SocialShareMaEventSender implements IMaEventSenderInterface {
    @Override
    public void onMaSendPvData(SocialShareMessage message, SocialShareMaEvent event) {
        if (event == null){
            return;
        }
        // The page view keys on the event id alone, with no page id, so an empty event id sends
        // nothing.
        String pvEventId = event.eventId;
        if (!TextUtils.isEmpty(pvEventId)) {
            BerlinServiceManager.getInstance().getTrackerService().pv(ITrackerService.TrackerParam.create(pvEventId).pageName(event.pageName));
        }
    }

    @Override
    public void onMaSendDismissData(SocialShareMessage message, SocialShareMaEvent event) {
        if (event == null){
            return;
        }
        String pageId = event.pageId;
        String eventId = event.eventId;
        if (!TextUtils.isEmpty(pageId) && !TextUtils.isEmpty(eventId)) {
            BerlinServiceManager.getInstance().getTrackerService().click(ITrackerService.TrackerParam.create(pageId).pageName(event.pageName).eventId(eventId));
        }
    }

    @Override
    public void onMaSendClickData(SocialShareMessage message, SocialShareMaEvent event, ShareMenuItem item) {
        if (event == null){
            return;
        }
        String pageId = event.pageId;
        String eventId = event.eventId;
        if (!TextUtils.isEmpty(pageId) && !TextUtils.isEmpty(eventId)) {
            // When the event has its own param map, button_name is added to that same map object
            // rather than to a copy.
            HashMap<String, String> map = event.paramMap;
            if (map == null) {
                map = new HashMap<>();
            }
            String channel = "";
            // Maps the option key to a button_name value, e.g. wxFriends gives wechat; any other
            // key leaves button_name unset but still sends the click.
            switch (item.eventKey) {
                case "wxFriends":
                    channel = "wechat";
                    map.put("button_name", channel);
                    break;
                case "wxTimeLine":
                    channel = "moments";
                    map.put("button_name", channel);
                    break;
                case "copyLink":
                    map.put("button_name", "copylink");
                    break;
            }
            BerlinServiceManager.getInstance().getTrackerService().click(
                    ITrackerService.TrackerParam.create(pageId).pageName(event.pageName).eventId(eventId).ext(map));
        }
    }
}
