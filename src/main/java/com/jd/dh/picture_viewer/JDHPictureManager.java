/*
 * Holds one shared instance that loads images into ImageView widgets and opens the picture chooser
 * screen. setImageLoader installs a loader and records a texture size limit; until a loader is
 * set, displayImage only sets a local file URI on the view. With a loader, the screen size is read
 * once and cached, and each request size is fitted against it before going to the loader.
 * toListActivity calls the startForResult overload that fits the kind of host it is given.
 */
package com.jd.dh.picture_viewer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.jd.dh.picture_viewer.callback.JDHImageLoader;
import com.jd.dh.picture_viewer.config.JDHPictureChooseConfig;
import com.jd.dh.picture_viewer.ui.JDHPictureChooseActivity;
import com.jd.jdh_chat.util.JDHBitmapUtils;

import java.io.File;

public class JDHPictureManager {
    /**
     * 图片加载器
     */
    private JDHImageLoader imageLoader;
    /**
     * 单例
     */
    private static JDHPictureManager instance;
    /**
     * 当前系统支持的最大的纹理
     */
    private int supportMaxSize = 0;
    /**
     * 屏幕宽
     */
    private int screenWidth = 0;
    /**
     * 屏幕高
     */
    private int screenHeight = 0;

    /**
     * 返回单例
     */
    public static JDHPictureManager getInstance() {
        // Null is checked twice so the lock is only taken while no instance exists yet.
        if (instance == null) {
            synchronized (JDHPictureManager.class) {
                if (instance == null) {
                    instance = new JDHPictureManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置图片加载器
     */
    public void setImageLoader(double rate, JDHImageLoader imageLoader) {
        // The limit is read again on each call; a positive rate scales it, e.g. a limit of 4096
        // with rate 0.5 stores 2048, while zero or a negative rate keeps the full limit.
        this.supportMaxSize = JDHBitmapUtils.getOpenglRenderLimitValue();
        if (rate > 0) {
            supportMaxSize = (int) (supportMaxSize * rate);
        }
        this.imageLoader = imageLoader;
    }

    /**
     * 展示图片
     */
    public void displayImage(String mediaPath, ImageView imageView, final int loadingRes, final int width, final int height) {
        if (imageLoader != null) {
            // 显示的范围,
            if (screenWidth == 0 || screenHeight == 0) {
                if (null != imageView) {
                    Context context = imageView.getContext();
                    int[] screenSize = JDHBitmapUtils.getScreenSize();
                    screenWidth = screenSize[0];
                    screenHeight = screenSize[1];
                }
            }
            int[] showSize = JDHBitmapUtils.formatImageShowSize(width, height, screenWidth, screenHeight);
            imageLoader.loadImage(imageView, mediaPath, loadingRes, showSize[0], showSize[1]);
        } else {
            // Without a loader only an existing regular file can be shown; an empty path, a
            // missing file or a directory leaves the view unchanged.
            if (TextUtils.isEmpty(mediaPath)) {
                return;
            }
            File file = new File(mediaPath);
            if (file.exists() && file.isFile()) {
                Uri uri = Uri.fromFile(file);
                if (imageView != null) {
                    imageView.setImageURI(uri);
                }
            }
        }
    }


    /**
     * 启动图片选择的列表页面
     */
    public void toListActivity(Object target, JDHPictureChooseConfig config, int requestCode) {
        // Any other target type, including null, starts nothing.
        if (target instanceof Activity) {
            JDHPictureChooseActivity.startForResult((Activity) target, config, requestCode);
        } else if (target instanceof Fragment) {
            JDHPictureChooseActivity.startForResult((Fragment) target, config, requestCode);
        } else if (target instanceof android.app.Fragment) {
            JDHPictureChooseActivity.startForResult((android.app.Fragment) target, config, requestCode);
        }
    }


}
