/* Stand-in for the vendor home-page platform (Laputa): a link that may need the user to log in first. */
package com.jd.health.laputa.platform.bean;

public class JumpData extends JumpLinkInfo {
    public boolean needLogin;
    public String floorBuryPoint;
    /** The link this one was made from. */
    public JumpLinkInfo jumpLinkInfo;
}
