/* Stand-in for the vendor home-page platform (Laputa): a plain box's style (sizes in pixels, colour as an ARGB int). */
package com.jd.health.laputa.platform.bean;

import java.util.List;

public class ViewData {
    public int width, height, bgColor;
    public List<String> cornerRadius;
}
