/*
 * Holds one tracking event's page and event identifiers and parameters, filled by JDMaUtils and
 * handed to the configured sender.
 */
package com.jd.dh.share.analysis;

import java.util.HashMap;

/**
 * JDMobile MTA统计事件属性数据
 */
public class SocialShareMaEvent {
    public String pageId;
    public String eventId;
    public String pageName;
    public String pageParam;
    public String eventParam;
    public HashMap<String, String> paramMap;
}
