/*
 * Reports a tap on a preview image with its position and media.
 */
package com.jd.dh.picture_viewer.callback;

import com.jd.dh.picture_viewer.bean.JDHMedia;

public interface JDHPreviewClickListener {
    void onImageClick(int position, JDHMedia media);
}
