/* Stand-in for the vendor home-page platform's data parser (Laputa): a parsed card (the floors of one page). */
package com.jd.health.laputa.dataparser.concrete;

public class Card {
    public String mPageId;
}
