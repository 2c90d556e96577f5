/* Stand-in for the vendor home-page platform (Laputa): floors' clicks and exposures, sent to the app's stat provider (events without an id are dropped). */
package com.jd.health.laputa.platform.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jd.health.laputa.platform.Laputa;
import com.jd.health.laputa.platform.api.provider.IStatProvider;
import com.jd.health.laputa.platform.bean.JumpLinkInfo;
import com.jd.health.laputa.platform.core.cell.LaputaCell;

import java.util.HashMap;

public class LaputaStatUtils {
    private static String pageOf(LaputaCell cell) {
        return cell == null || cell.parent == null || cell.parent.mPageId == null ? "" : cell.parent.mPageId;
    }

    public static void sendClickParam(Context context, JumpLinkInfo info, LaputaCell cell) {
        if (info != null) sendClick(context, info.mtaEventId, pageOf(cell), info.mtaJsonParam);
    }

    /** param: the event's parameter text (kept under "param"). */
    public static void sendClickParam(Context context, String eventId, String param, String pageId) {
        HashMap<String, String> map = new HashMap<>();
        if (param != null) map.put("param", param);
        sendClick(context, eventId, pageId, map);
    }

    public static void sendExposureParam(Context context, String eventId, String param, LaputaCell cell) {
        HashMap<String, String> map = new HashMap<>();
        if (param != null) map.put("param", param);
        sendExposure(context, eventId, pageOf(cell), map);
    }

    public static void sendExposureParam(Context context, String eventId, String param, String pageId,
                                         HashMap<String, String> map) {
        HashMap<String, String> all = map == null ? new HashMap<>() : new HashMap<>(map);
        if (param != null) all.put("param", param);
        sendExposure(context, eventId, pageId, all);
    }

    private static void sendClick(Context context, String eventId, String pageId, HashMap<String, String> map) {
        IStatProvider stat = Laputa.getInstance().getStatProvider();
        String page = pageId == null ? "" : pageId;
        if (stat != null && !TextUtils.isEmpty(eventId)) {
            stat.sendClickData(context, eventId, eventId, page, page, null, null, null, null, map);
        }
    }

    private static void sendExposure(Context context, String eventId, String pageId, HashMap<String, String> map) {
        IStatProvider stat = Laputa.getInstance().getStatProvider();
        String page = pageId == null ? "" : pageId;
        if (stat != null && !TextUtils.isEmpty(eventId)) {
            stat.sendExposureData(context, eventId, eventId, page, page, null, null, map);
        }
    }

    public static void sendClickEventId(Context context, String eventId, LaputaCell cell) {
        sendClick(context, eventId, pageOf(cell), null);
    }

    public static void sendExposureParam(Context context, String eventId, String pageId) {
        sendExposure(context, eventId, pageId, null);
    }

    public static String getPageId(LaputaCell cell) {
        return pageOf(cell);
    }

    /** A floor's clicks without an event id of their own are counted under the floor's type. */
    public static String getEventId(LaputaCell cell) {
        return cell == null || cell.stringType == null ? "" : cell.stringType;
    }

    public static void sendClickParam(Context context, String eventId, String param, String pageId, HashMap<String, String> map) {
        HashMap<String, String> all = map == null ? new HashMap<>() : new HashMap<>(map);
        if (!TextUtils.isEmpty(param)) all.put("param", param);
        sendClick(context, eventId, pageId, all);
    }

    public static void sendPagePv(Context context, String pageId, String pageParam, HashMap<String, String> map) {
        IStatProvider stat = Laputa.getInstance().getStatProvider();
        if (stat != null) stat.sendPagePv(context, pageId, pageId, map);
    }
}
