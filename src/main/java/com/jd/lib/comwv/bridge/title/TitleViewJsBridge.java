/*
 * Parses the page's title bar JSON with fastjson, keeps the latest background and buttons so the
 * getters can return them later, and hands each change to the TitleViewCallback if one is set. The
 * title bar height goes the other way: the container stores it and the page reads it through
 * getNaviHeight. configBtn and configBtnSince610 share the button state. The first replaces only
 * the outside button and sends the stored inside list again, while the second replaces both.
 */
package com.jd.lib.comwv.bridge.title;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jd.lib.comwv.bridge.JdhBaseJsBridge;

import java.util.List;

/**
 * Page API "titleView" for the container's title bar; also driven by the jdho_ navigation API.
 * configBtn takes one button (shown outside); configBtnSince610 takes
 * {"outside": button, "inside": [buttons of the "more" list]}.
 */
public class TitleViewJsBridge extends JdhBaseJsBridge {
    private TitleViewCallback callBack;
    private TitleViewBgBean titleViewBgBean;
    private TitleViewToolBtnBean outsideBtn;
    /**
     * Null until configBtnSince610 supplies an inside array; configBtn leaves it unchanged.
     */
    private List<TitleViewToolBtnBean> insideBtnList;
    /**
     * Zero until setTitleViewHeight is called, so a page that asks earlier gets 0.
     */
    private int titleViewHeight;

    public void setCallBack(TitleViewCallback callBack) {
        this.callBack = callBack;
    }

    public TitleViewBgBean getTitleViewBgBean() {
        return titleViewBgBean;
    }

    public TitleViewToolBtnBean getOutsideBtn() {
        return outsideBtn;
    }

    public List<TitleViewToolBtnBean> getInsideBtnList() {
        return insideBtnList;
    }

    public <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    /** Status bar plus title bar height in pixels, as the container lays it out. */
    public void setTitleViewHeight(int height) {
        titleViewHeight = height;
    }

    @JavascriptInterface
    public int getNaviHeight() {
        return titleViewHeight;
    }

    @JavascriptInterface
    public void setNaviBackground(String json) {
        // Stored even when the parse gives null, so getTitleViewBgBean then returns null; only the
        // callback is skipped in that case.
        titleViewBgBean = parseObject(json, TitleViewBgBean.class);
        if (callBack != null && titleViewBgBean != null) {
            callBack.onJsSetTitleViewBg(titleViewBgBean);
        }
    }

    @JavascriptInterface
    public void configBtn(String json) {
        // Unlike setNaviBackground, a null parse result is still passed to the callback.
        outsideBtn = parseObject(json, TitleViewToolBtnBean.class);
        if (callBack != null) {
            callBack.onJsSetTitleViewToolBtn(outsideBtn, insideBtnList);
        }
    }

    @JavascriptInterface
    public void configBtnSince610(String json) {
        // Example: {"outside":{"type":"share"},"inside":[{"type":"more"}]} sets outsideBtn to the
        // share button and insideBtnList to a list of one button. Without "inside", the list
        // becomes null.
        JSONObject config = JSON.parseObject(json);
        outsideBtn = config.getObject("outside", TitleViewToolBtnBean.class);
        // The inside array is read back as a string and then parsed again as a list of buttons.
        String inside = config.getString("inside");
        insideBtnList = inside == null ? null : JSON.parseArray(inside, TitleViewToolBtnBean.class);
        if (callBack != null) {
            callBack.onJsSetTitleViewToolBtn(outsideBtn, insideBtnList);
        }
    }

    @JavascriptInterface
    public void showCloseBtn() {
        if (callBack != null) {
            callBack.onJsShowCloseBtn();
        }
    }

    @JavascriptInterface
    public void configNavigationBar(String json) {
        // Parsed but not kept, unlike the background, so no getter can return it later.
        TitleViewCommonConfigBean bean = parseObject(json, TitleViewCommonConfigBean.class);
        if (callBack != null && bean != null) {
            callBack.onJsSetTitleViewCommonConfig(bean);
        }
    }

    @JavascriptInterface
    public void setTitle(String title) {
        // The title is passed on as given, null included.
        if (callBack != null) {
            callBack.onJsSetTitleStr(title);
        }
    }

    @Override
    public String getBridgeName() {
        return "titleView";
    }
}
