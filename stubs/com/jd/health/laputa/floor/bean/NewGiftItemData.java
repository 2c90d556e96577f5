/* Stand-in for the vendor home-page platform's floors (Laputa): one gift of the new-comer pack. */
package com.jd.health.laputa.floor.bean;

public class NewGiftItemData {
    public int prizeType;
    public String mainTitle, quota, disTitle;
}
