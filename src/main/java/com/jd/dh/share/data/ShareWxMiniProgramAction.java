/*
 * Shares a WeChat mini program card, always to a chat session. doShareAction accepts only a
 * WxMiniProgramShareMessage with a non-empty userName and path. It then fetches the thumbnail
 * through BitmapDownloadExecutor. Inside the executor's callback it builds a WXMiniProgramObject,
 * using shareUrl as the webpage address, and sends the request through WxShareManager. The
 * listener setter stores nothing, so no start or end notifications are raised.
 */
package com.jd.dh.share.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.jd.dh.share.SocialShareConfig;
import com.jd.dh.share.SocialShareManager;
import com.jd.dh.share.entities.SocialShareMessage;
import com.jd.dh.share.entities.WxMiniProgramShareMessage;
import com.jd.dh.share.util.WxShareUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

/**
 * 微信小程序分享
 */
public class ShareWxMiniProgramAction implements IShareMenuAction {

    @Override
    public void doShareAction(Context context, final SocialShareMessage message) {
        // A plain SocialShareMessage is rejected here, because userName, path and the mini program
        // flags exist only on the WxMiniProgramShareMessage subclass.
        if (context == null || message == null || !(message instanceof WxMiniProgramShareMessage)) {
            if (context == null) {
                Log.e("YJC_SOCIAL_SHARE", "[ShareWxMiniProgramAction] 分享错误：context can't been null ！");
            } else if (message == null) {
                Log.e("YJC_SOCIAL_SHARE", "[ShareWxMiniProgramAction] 分享错误：message can't been null ！");
            } else if (TextUtils.isEmpty(message.shareUrl)) {
                Log.e("YJC_SOCIAL_SHARE", "[ShareWxMiniProgramAction] 分享错误：shareUrl can't been null ！");
            }
            return;
        }

        final WxMiniProgramShareMessage miniProgramMessage = (WxMiniProgramShareMessage) message;
        // shareUrl is not checked on this path; it is copied as is into webpageUrl.
        if (TextUtils.isEmpty(miniProgramMessage.userName) || TextUtils.isEmpty(miniProgramMessage.path)) {
            Log.e("YJC_SOCIAL_SHARE", "[ShareWxMiniProgramAction] 分享错误：userName and path can't been null ！");
            return;
        }

        SocialShareConfig socialShareConfig = SocialShareManager.getSocialShareConfig();
        String defaultImageUrl = socialShareConfig != null ? socialShareConfig.getDefaultShareImageUrl() : null;
        // The thumbnail is capped at 128 * 1024 = 131072 bytes and left uncropped. The configured
        // default image URL is passed as well, and is null without a config.
        new BitmapDownloadExecutor(context, new BitmapDownloadExecutor.ImageLoadResultCallback() {
            @Override
            public void onImageLoadResult(Bitmap bitmap, byte[] bmpByteArray) {
                WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                miniProgram.webpageUrl = miniProgramMessage.shareUrl;
                miniProgram.miniprogramType = miniProgramMessage.miniProgramType;// 正式版:0，测试版:1，体验版:2
                miniProgram.userName = WxShareUtils.getSafetyString(miniProgramMessage.userName, 128);// 小程序原始id，最大长度限定128字节
                miniProgram.path = WxShareUtils.getSafetyString(miniProgramMessage.path, 1024); // 小程序页面路径，最大长度限定1024字节
                // Copied straight from the message, where it defaults to false.
                miniProgram.withShareTicket = miniProgramMessage.withShareTicket;
                WXMediaMessage msg = new WXMediaMessage(miniProgram);
                msg.title = WxShareUtils.getSafetyTitle(miniProgramMessage.title);
                msg.description = WxShareUtils.getSafetyDescription(miniProgramMessage.content);
                msg.thumbData = bmpByteArray;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = WxShareUtils.buildTransaction("socialshare.share:wx/miniProgram?");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession; // 只支持会话
                WxShareManager.sendWxShareReq(req);
            }
        }).setCompression(true).setIsCropImage(false).setMaxImageByteSize(128 * 1024)
                .setDefaultImageUrl(defaultImageUrl).execute(message.shareImageUrl);
    }

    @Override
    public void setShareMenuActionListener(IShareMenuActionListener shareMenuActionListener) {

    }
}
