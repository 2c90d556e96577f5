package com.dorvoza.app.platform.uikit.picture;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 预览图片的工具类
 */
public class JDHOPreviewUtil {

    /**
     * 显示图片预览
     *
     * @param context 上下文
     * @param images  图片列表
     * @param index   显示图片的索引
     */
    public static void showImagePreview(Activity context, ArrayList<String> images, int index) {
        // Images and index are not checked here and are passed to ImagePreviewAct as given.
        ImagePreviewAct.launch(context, images, index);
    }
}
