/*
 * Builds a WeChat mini program launch request from a WxMiniProgramShareMessage and hands it to
 * WxShareManager, returning that call's result. A null message or an empty userName sends nothing
 * and returns false. userName and path go through WxShareUtils.getSafetyString with the
 * WX_MAX_APPID_LENGTH and WX_MAX_PATH_LENGTH limits from Constants.
 */
package com.jd.dh.share.data;

import android.text.TextUtils;
import android.util.Log;

import com.jd.dh.share.entities.WxMiniProgramShareMessage;
import com.jd.dh.share.util.WxShareUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public class LaunchWxMiniProgramAction {

    public boolean doLaunchAction(WxMiniProgramShareMessage shareMessage) {
        if (shareMessage != null && ! TextUtils.isEmpty(shareMessage.userName)) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

            req.transaction = WxShareUtils.buildTransaction("socialshare.launch:wx/miniProgram?");
            req.userName = WxShareUtils.getSafetyString(shareMessage.userName, Constants.WX_MAX_APPID_LENGTH); // 填小程序原始id
            req.path = WxShareUtils.getSafetyString(shareMessage.path, Constants.WX_MAX_PATH_LENGTH); // 拉起小程序页面的可带参路径，不填默认拉起小程序首页，path为空
            // miniProgramType is copied unchanged, with no range check in this method.
            req.miniprogramType = shareMessage.miniProgramType; // 可选打开 开发版，体验版和正式版

            return WxShareManager.sendWxShareReq(req);
        } else {
            if (shareMessage == null) {
                Log.e(Constants.MODULE_TAG, "[ShareWxMiniProgramAction] 分享错误：message can't been null ！");
            } else if (TextUtils.isEmpty(shareMessage.shareUrl)) {
                Log.e(Constants.MODULE_TAG, "[ShareWxMiniProgramAction] 分享错误：shareUrl can't been null ！");
            }
        }
        return false;
    }
}
