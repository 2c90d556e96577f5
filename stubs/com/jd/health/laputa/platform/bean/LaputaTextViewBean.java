/* Stand-in for the vendor home-page platform (Laputa): a text and its style (design units, #RRGGBB). */
package com.jd.health.laputa.platform.bean;

public class LaputaTextViewBean {
    public String text, fontColor, fontFamily, fontWeight;
    public int fontSize;
}
