/* Stand-in for the vendor home-page platform's data parser (Laputa): a floor's height (-1: its own) and padding (design units; top, right, bottom, left). */
package com.jd.health.laputa.dataparser.concrete;

public class Style {
    public int height = -1;
    public int[] padding = new int[4];
}
