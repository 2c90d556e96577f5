/*
 * Gson-mapped tracking data for a share page: its name and id, a map of event ids and a map of
 * event parameters. The EVENT_KEY constants name the share channels and page events this package
 * reports.
 */
package com.jd.dh.share.entities;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class MtaEventInfo {

    public static final String EVENT_KEY_WX_FRIENDS = "wxFriends";
    public static final String EVENT_KEY_WX_TIMELINE = "wxTimeLine";
    public static final String EVENT_KEY_COPY_LINK = "copyLink";
    public static final String EVENT_KEY_PV = "pagePv";
    public static final String EVENT_KEY_DISMISS = "pageDismiss";

    @SerializedName("pageName")
    public String pageName;
    @SerializedName("pageId")
    public String pageId;
    @SerializedName("eventIds")
    public HashMap<String, String> eventIds;
    @SerializedName("eventParam")
    public HashMap<String, String> eventParams;
}
