/*
 * Callback that receives the folder list built once a media query completes.
 */
package com.jd.dh.picture_viewer.util;

import com.jd.dh.picture_viewer.bean.JDHFolder;

import java.util.List;

/**
 * 这里我们用了一个自己写的接口去监听资源的本地查询的完成状态
 */
public interface OnLoadListener {
    void onLoadFinished(List<JDHFolder> folders);
}
