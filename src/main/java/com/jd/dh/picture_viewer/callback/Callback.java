/*
 * Receives selection and unselection by image URL, a camera request, and taps with the media list
 * and tapped position; it extends Serializable.
 */
package com.jd.dh.picture_viewer.callback;

import com.jd.dh.picture_viewer.bean.JDHMedia;

import java.io.Serializable;
import java.util.List;

public interface Callback extends Serializable {

    void onSingleImageSelected(String imgUrl);

    void onImageSelected(String imgUrl);

    void onImageUnselected(String imgUrl);

    void onShowCamera();

    void onImageClicked(List<JDHMedia> mediaList, int position);
}
