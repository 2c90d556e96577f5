/*
 * Sends a WeChat share request for a webpage or image message to the scene chosen at construction.
 * doShareAction validates the input, notifies the optional listener, builds a WXMediaMessage and
 * hands a SendMessageToWX.Req to WxShareManager. WxShareManager must already be initialized, or
 * the request is dropped with a log line. Webpage shares fetch their thumbnail through
 * BitmapDownloadExecutor and finish inside its callback. Image shares build the thumbnail on the
 * spot from a Bitmap or a local file path.
 */
package com.jd.dh.share.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.jd.dh.share.SocialShareConfig;
import com.jd.dh.share.SocialShareManager;
import com.jd.dh.share.entities.SocialShareMessage;
import com.jd.dh.share.util.WxShareUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;

/**
 * 微信分享
 */
public class ShareWxMenuAction implements IShareMenuAction {

    /**
     * WeChat scene value copied into every request's scene field, so one instance always shares to
     * the same destination.
     */
    private int targetScene;
    /**
     * Optional; while null, no start or end notifications are sent.
     */
    private IShareMenuActionListener shareMenuActionListener;

    ShareWxMenuAction(int targetScene) {
        this.targetScene = targetScene;
    }

    @Override
    public void doShareAction(Context context, final SocialShareMessage message) {
        // A blank shareUrl rejects image shares too, even though only the webpage branch reads it.
        if (context == null || message == null || TextUtils.isEmpty(message.shareUrl)) {
            if (context == null) {
                Log.e("YJC_SOCIAL_SHARE", "[ShareWxMenuAction] 分享错误：context can't been null ！");
            } else if (message == null) {
                Log.e("YJC_SOCIAL_SHARE", "[ShareWxMenuAction] 分享错误：message can't been null ！");
            } else if (TextUtils.isEmpty(message.shareUrl)) {
                Log.e("YJC_SOCIAL_SHARE", "[ShareWxMenuAction] 分享错误：shareUrl can't been null ！");
            }
            return;
        }

        // onActionStart fires only after validation passes, so rejected input produces no listener
        // calls.
        if (shareMenuActionListener != null) {
            shareMenuActionListener.onActionStart(this);
        }

        SocialShareConfig socialShareConfig = SocialShareManager.getSocialShareConfig();
        String defaultImageUrl = socialShareConfig != null ? socialShareConfig.getDefaultShareImageUrl() : null;

        // A shareType other than 1 or 2 gets past validation and the start notification, but
        // matches neither branch and sends nothing.
        if (message.shareType == SocialShareMessage.SOCIAL_SHARE_TYPE_WEBPAGE) {
            // The callback receives the fetched image bytes and uses them as the thumbnail.
            // Compression is requested, and the configured default image URL is passed along; it
            // is null when no config is set.
            new BitmapDownloadExecutor(context, new BitmapDownloadExecutor.ImageLoadResultCallback() {
                @Override
                public void onImageLoadResult(Bitmap bitmap, byte[] bmpByteArray) {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = message.shareUrl;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = WxShareUtils.getSafetyTitle(message.title);
                    msg.description = WxShareUtils.getSafetyDescription(message.content);
                    msg.thumbData = bmpByteArray;

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = WxShareUtils.buildTransaction("socialshare.share:wx/webPage?");
                    req.message = msg;
                    req.scene = targetScene;
                    WxShareManager.sendWxShareReq(req);

                    // The end notification is raised from the callback, after sendWxShareReq.
                    if (shareMenuActionListener != null) {
                        shareMenuActionListener.onActionEnd(ShareWxMenuAction.this);
                    }
                }
            }).setCompression(true).setDefaultImageUrl(defaultImageUrl).execute(message.shareImageUrl);
        } else if (message.shareType == SocialShareMessage.SOCIAL_SHARE_TYPE_IMAGE) {
            byte[] imgData = null;
            WXMediaMessage msg = null;

            // A supplied Bitmap takes priority over shareImageUrl, which this branch reads as a
            // local file path rather than a URL.
            if (message.shareImage != null) {
                final WXImageObject imgObj = new WXImageObject(message.shareImage);
                //设置缩略图
                Bitmap thumbBmp = Bitmap.createScaledBitmap(message.shareImage, 96, 96, true);
                // The thumbnail is a fixed 96x96 filtered scale, so a non-square image is
                // stretched to fit.
                imgData = WxShareUtils.bmpToByteArray(thumbBmp, true);
                msg = new WXMediaMessage(imgObj);
            } else if (!TextUtils.isEmpty(message.shareImageUrl)) {
                // The existence check and the decode both run before anything is sent, and either
                // failure logs and returns.
                File file = new File(message.shareImageUrl);
                if (!file.exists()) {
                    Log.e("YJC_SOCIAL_SHARE", "[ShareWxMenuAction] 分享错误：分享的图片不存在！");
                    return;
                }
                // 初始化 WXImageObject 和 WXMediaMessage 对象
                WXImageObject imgObj = new WXImageObject();
                imgObj.imagePath = message.shareImageUrl;
                //设置缩略图
                Bitmap bmp = BitmapFactory.decodeFile(message.shareImageUrl);
                if (bmp == null) {
                    Log.e("YJC_SOCIAL_SHARE", "[ShareWxMenuAction] 分享错误：分享的图片无法解码！");
                    return;
                }
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 96, 96, true);

                imgData = WxShareUtils.bmpToByteArray(thumbBmp, true);
                msg = new WXMediaMessage(imgObj);
            } else {
                // With neither a Bitmap nor a path, a message with no media object is still built
                // and sent.
                msg = new WXMediaMessage(null);
            }

            msg.title = WxShareUtils.getSafetyTitle(message.title);
            msg.description = WxShareUtils.getSafetyDescription(message.content);
            msg.thumbData = imgData;

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = WxShareUtils.buildTransaction("socialshare.share:wx/webPage?");
            req.message = msg;
            req.scene = targetScene;
            WxShareManager.sendWxShareReq(req);

            if (shareMenuActionListener != null) {
                shareMenuActionListener.onActionEnd(this);
            }
        }
    }

    @Override
    public void setShareMenuActionListener(IShareMenuActionListener shareMenuActionListener) {
        this.shareMenuActionListener = shareMenuActionListener;
    }

}
