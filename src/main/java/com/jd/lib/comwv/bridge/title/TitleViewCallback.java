/*
 * Receives the title bar changes that TitleViewJsBridge parses from the page, one method for each
 * page call; the bridge calls it only once it has been set.
 */
package com.jd.lib.comwv.bridge.title;

import java.util.List;

/**
 * The container's title bar, driven by the page.
 */
public interface TitleViewCallback {
    void onJsSetTitleViewBg(TitleViewBgBean titleViewBgBean);

    /**
     * Either argument may be null, and each call carries the latest outside button and inside list
     * together.
     */
    void onJsSetTitleViewToolBtn(TitleViewToolBtnBean outsideBtn, List<TitleViewToolBtnBean> insideBtnList);

    void onJsShowCloseBtn();

    void onJsSetTitleViewCommonConfig(TitleViewCommonConfigBean titleViewCommonConfigBean);

    void onJsSetTitleStr(String title);
}
