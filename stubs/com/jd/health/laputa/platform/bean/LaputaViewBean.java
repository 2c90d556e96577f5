/* Stand-in for the vendor home-page platform (Laputa): a view's size, padding, border and corners (design units). */
package com.jd.health.laputa.platform.bean;

import java.util.List;

public class LaputaViewBean {
    public String width, height, borderColor;
    public int borderWidth;
    public List<String> padding, cornerRadius;
}
