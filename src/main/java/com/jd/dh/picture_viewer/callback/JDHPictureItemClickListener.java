/*
 * Reports a checked-state tap with a count and media, returning an int, and an image tap.
 */
package com.jd.dh.picture_viewer.callback;

import com.jd.dh.picture_viewer.bean.JDHMedia;

public interface JDHPictureItemClickListener {
    int onCheckedClick(int checkNum, JDHMedia media);
    void onImageClick(int position, JDHMedia media);
}
