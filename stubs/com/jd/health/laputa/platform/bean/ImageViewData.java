/* Stand-in for the vendor home-page platform (Laputa): a picture and its size (design units). */
package com.jd.health.laputa.platform.bean;

public class ImageViewData {
    public String imgUrl;
    public int width, height;
}
