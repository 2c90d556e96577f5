/* Stand-in for the vendor home-page platform (Laputa): a picture with its dark-mode variant and load options. */
package com.jd.health.laputa.platform.bean;

import com.weltetia.app.util.image.JDDisplayImageOptions;

public class ImageDarkData {
    public final String url, darkUrl;
    public final JDDisplayImageOptions options;

    public ImageDarkData(String url, String darkUrl) {
        this(url, darkUrl, null);
    }

    /** width and height: the size the picture is shown at (pixels). */
    public ImageDarkData(String url, String darkUrl, int width, int height, JDDisplayImageOptions options) {
        this(url, darkUrl, options);
    }

    public ImageDarkData(String url, String darkUrl, JDDisplayImageOptions options) {
        this.url = url;
        this.darkUrl = darkUrl;
        this.options = options;
    }
}
