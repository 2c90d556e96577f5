/* Stand-in for the vendor home-page platform (Laputa): what a floor dialog knows of its page (the page's statistics id). */
package com.jd.health.laputa.platform.bean;

public class CommonDialogData {
    public String mPageStatId;
}
