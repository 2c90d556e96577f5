/* Stand-in for the vendor home-page platform (Laputa): a text and its style (design-unit size, ARGB colour, padding top, right, bottom, left). */
package com.jd.health.laputa.platform.bean;

import java.util.List;

public class TextViewData {
    public String text, fontFamily, fontWeight;
    public int fontSize, fontColor;
    public List<String> padding;
}
