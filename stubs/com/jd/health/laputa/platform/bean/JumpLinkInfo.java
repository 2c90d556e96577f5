/* Stand-in for the vendor home-page platform (Laputa): a floor's link target and its click statistics. */
package com.jd.health.laputa.platform.bean;

import java.util.HashMap;

public class JumpLinkInfo {
    /** "openApp" or a web link; linkUrl wins over routerUrl. */
    public String linkType, linkUrl, routerUrl;
    public String mtaEventId;
    public HashMap<String, String> mtaJsonParam;
}
