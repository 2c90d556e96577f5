/*
 * Wraps each URL in a PicBean whose other fields are empty, then starts JDHPicPreViewActivity
 * through JDHPreViewController. The list goes under "data" and the start position under "pos", the
 * same extras IMProxyActivity uses.
 */
package com.dorvoza.app.platform.uikit.picture;

import android.app.Activity;
import android.content.Intent;

import com.jd.dh.picture_viewer.bean.PicBean;
import com.jd.dh.picture_viewer.controller.JDHPreViewController;
import com.jd.dh.picture_viewer.preview.JDHPicPreViewActivity;

import java.util.ArrayList;

/**
 * Shows a list of picture URLs full screen, starting at index, in the app's picture viewer.
 */
public class ImagePreviewAct {
    public static void launch(Activity activity, ArrayList<String> urls, int index) {
        // A null activity or list does nothing; the index is passed on as given, unchecked.
        if (activity == null || urls == null) {
            return;
        }
        ArrayList<PicBean> beans = new ArrayList<>();
        for (String url : urls) {
            beans.add(new PicBean(url, null, null, null, false, null, null, null));
        }
        Intent intent = new Intent(activity, JDHPicPreViewActivity.class)
                .putParcelableArrayListExtra("data", beans)
                .putExtra("pos", index);
        JDHPreViewController.INSTANCE.startPreView(activity, intent);
    }
}
