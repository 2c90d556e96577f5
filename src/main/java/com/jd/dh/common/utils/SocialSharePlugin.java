/*
 * Wraps a share request, made of a share info and the fragment manager that hosts the panel, and
 * hands it to the share manager; it also launches WX mini programs directly. A nested builder
 * fills a default share info, message and tracking info through chained setters. Its create()
 * picks the message type from the style and packs everything into one plugin. The share call that
 * takes a context is the current path: style 4 shares directly and other styles open the panel.
 * The static launch helpers can check the WX client before launching and report the outcome as an
 * int code.
 */
package com.jd.dh.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.jd.dh.common.AppParam;
import com.jd.dh.share.SocialShareConfig;
import com.jd.dh.share.SocialShareManager;
import com.jd.dh.share.entities.MtaEventInfo;
import com.jd.dh.share.entities.SocialShareInfo;
import com.jd.dh.share.entities.SocialShareMessage;
import com.jd.dh.share.entities.WxMiniProgramShareMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * <p>社交分享插件<p/>
 * <p>分享用法请使用{@link SocialShareBuilder}去创建分享{@link SocialSharePlugin}对象 ,分享使用{@link #share(Context, SocialShareManager.ISharePanelListener)}方法</p>
 */
public class SocialSharePlugin {
    /**
     * Stays null when the plugin is built from a null activity, and the share calls then pass null
     * on to the manager.
     */
    private FragmentManager fragmentManager;

    private SocialShareInfo shareInfo;

    public SocialSharePlugin(FragmentManager fragmentManager, SocialShareInfo shareInfo) {
        this.fragmentManager = fragmentManager;
        this.shareInfo = shareInfo;
    }

    public SocialSharePlugin(AppCompatActivity activity, SocialShareInfo shareInfo) {
        if(activity != null) {
            this.fragmentManager = activity.getSupportFragmentManager();
        }
        this.shareInfo = shareInfo;
    }

    /**
     * 执行分享
     */
    @Deprecated
    public void share() {
        SocialShareManager.share(fragmentManager, shareInfo);
    }

    /**
     * 执行分享
     */
    @Deprecated
    public void share(SocialShareManager.ISharePanelListener listener) {
        SocialShareManager.share(fragmentManager, shareInfo, listener);
    }


    /**
     * 执行分享，样式为4时直接分享
     */
    public void share(Context context, SocialShareManager.ISharePanelListener listener) {
        // Style 4 skips the panel and does not use the fragment manager or listener; every other
        // style, including the builder default 1, opens the panel.
        if (shareInfo.style == 4) {
            SocialShareManager.shareDirect(context, shareInfo);
        } else {
            SocialShareManager.share(context, fragmentManager, shareInfo, listener);
        }
    }

    /**
     * 打开小程序
     */
    public static void launchWxMiniProgram(String userName, String path) {
        // Defaults the mini-program type to the release constant.
        launchWxMiniProgram(userName, path, WxMiniProgramShareMessage.MINIPTOGRAM_TYPE_RELEASE);
    }

    /**
     * 打开小程序
     */
    public static void launchWxMiniProgram(String userName, String path, int miniProgramType) {
        WxMiniProgramShareMessage shareMessage = new WxMiniProgramShareMessage();
        shareMessage.userName = userName;
        shareMessage.path = path;
        shareMessage.miniProgramType = miniProgramType;
        // Sends the launch with no pre-check and no result, unlike the result-code variant below.
        SocialShareManager.launcWxMiniProgram(shareMessage);
    }

    /**
     * 打开小程序，并返回失败状态
     *
     * @return 0 成功，1 userName为空，-2 未安装微信，-1 微信版本过低，-3 打开失败
     */
    public static int launchWxMiniProgramWithResultCode(String userName, String path, int miniProgramType) {
        // A null or empty user name fails fast with 1, before the WX API is touched.
        if (TextUtils.isEmpty(userName)) {
            return 1;
        }
        SocialShareConfig socialShareConfig = SocialShareManager.getSocialShareConfig();
        int launchResultCode = 0;
        // Without a share config no client checks run, so launchResultCode stays 0 and the launch
        // is still attempted.
        if (socialShareConfig != null) {
            String wxAppId = socialShareConfig.getWxAppId();
            // Builds a WX API handle for the configured app id, using the application object held
            // in AppParam.
            IWXAPI wxapi = WXAPIFactory.createWXAPI(AppParam.application, wxAppId, false);
            if (!wxapi.isWXAppInstalled()) {
                launchResultCode = -2;
            } else {
                int wxSdkVersion = wxapi.getWXAppSupportAPI();
                // An installed client whose supported API level is below 620757000 gets -1, and no
                // launch is tried.
                if (wxSdkVersion < 620757000) {
                    launchResultCode = -1;
                }
            }
        }
        // Any failed pre-check returns its code here, so -2 and -1 never reach the launch step.
        if (launchResultCode != 0) {
            return launchResultCode;
        }
        WxMiniProgramShareMessage shareMessage = new WxMiniProgramShareMessage();
        shareMessage.userName = userName;
        shareMessage.path = path;
        shareMessage.miniProgramType = miniProgramType;
        // Only a false launch result maps to -3; on success launchResultCode is still 0, which is
        // returned.
        if (!SocialShareManager.launcWxMiniProgramWithResult(shareMessage)) {
            return -3;
        }
        return launchResultCode;
    }

    /**
     * 分享构建器<p/>
     * <p>用于创建分享{@link SocialSharePlugin}对象 ,最后分享使用{@link #share(Context, SocialShareManager.ISharePanelListener)}方法</p>
     */
    public static class SocialShareBuilder {
        /**
         * 分享平台、信息和参数
         */
        private SocialShareInfo shareInfo;
        /**
         * 分享信息
         */
        private SocialShareMessage shareMessage;
        /**
         * MTA相关数据和点击事件
         */
        private MtaEventInfo mtaEventInfo;
        /**
         * fragment管理器
         */
        private FragmentManager fragmentManager;
        /**
         * 小程序ID
         */
        private String miniProgramId;
        /**
         * 路径，现在指定跳转到哪个页面
         */
        private String path;
        /**
         * 是否需要携带shareTicket
         */
        private boolean withShareTicket;
        /**
         * 打开的目标小程序的版本
         */
        private int miniProgramType;

        /**
         * The activity must be non-null because its fragment manager is read at once, unlike the
         * plugin constructor, which checks for null.
         */
        public SocialShareBuilder(AppCompatActivity activity) {
            this(activity.getSupportFragmentManager());
        }

        public SocialShareBuilder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            // Defaults are set here, so any setter called afterwards overwrites them.
            initializeData();
        }

        /**
         * 初始化默认值
         */
        private void initializeData() {
            shareInfo = new SocialShareInfo();
            // The platform is a bit set that addSharePlatform ORs into; style 1 takes the panel
            // path in share(Context, listener).
            shareInfo.platform = 7;
            shareInfo.style = 1;
            shareMessage = new SocialShareMessage();
            mtaEventInfo = new MtaEventInfo();
            // Creating the id map here gives the Ma event-id setters a map to put into; their keys
            // are fixed strings such as wxFriends and pagePv.
            mtaEventInfo.eventIds = new HashMap<>(8);
        }

        /**
         * 设置分享平台
         */
        public SocialShareBuilder setSharePlatform(int sharePlatform) {
            // Replaces the whole platform value, dropping the default 7, so call it before
            // addSharePlatform.
            this.shareInfo.platform = sharePlatform;
            return this;
        }

        /**
         * 增加分享平台，配和{@link #setSharePlatform(int)}使用
         */
        public SocialShareBuilder addSharePlatform(int sharePlatform) {
            // Bitwise OR adds flags without clearing others, e.g. 1 then adding 4 gives 5; adding
            // a flag that is already set changes nothing.
            this.shareInfo.platform |= sharePlatform;
            return this;
        }

        /**
         * 设置分享页面的类型
         */
        public SocialShareBuilder setShareStyle(int shareStyle) {
            // Style 3 makes create() build a mini-program message, and style 4 makes
            // share(Context, listener) share directly.
            this.shareInfo.style = shareStyle;
            return this;
        }

        /**
         * 设置分享标题
         */
        public SocialShareBuilder setTitle(String title) {
            this.shareMessage.title = title;
            return this;
        }

        /**
         * 设置分享的内容
         */
        public SocialShareBuilder setContent(String content) {
            this.shareMessage.content = content;
            return this;
        }


        /**
         * 设置分享的地址
         *
         * @param url 分享链接
         */
        public SocialShareBuilder setShareUrl(String url) {
            this.shareMessage.shareUrl = url;
            return this;
        }

        /**
         * 设置自定义分享按钮标签
         */
        public SocialShareBuilder setCustomOptionTags(String tags) {
            this.shareMessage.customOptionTags = tags;
            return this;
        }

        /**
         * 设置 分享URL对应的bitmap
         *
         * @param bitmap 动态显示的bitmap的图片
         */
        public SocialShareBuilder setShareBitmap(Bitmap bitmap) {
            // Also switches the message to share type 2; the thumbnail address, if one was set, is
            // kept.
            this.shareMessage.shareType = 2;
            this.shareMessage.shareImage = bitmap;
            return this;
        }

        /**
         * 设置 分享缩略图地址，以"//"开头的地址补全为https
         */
        public SocialShareBuilder setShareThumbnailImage(String imgUrl) {
            // Protocol-relative addresses that start with // get https: in front; empty, null and
            // absolute addresses pass through unchanged.
            if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("//")) {
                imgUrl = "https:" + imgUrl;
            }
            this.shareMessage.shareImageUrl = imgUrl;
            return this;
        }

        /**
         * 通过资源ID的方式来设置缩略图，本地资源路径：android.resource://[package]/[res id]
         */
        public SocialShareBuilder setShareThumbnailImageResId(Context context, int resId) {
            // A null context leaves any earlier thumbnail address in place.
            if (context != null) {
                this.shareMessage.shareImageUrl = "android.resource://" + context.getPackageName() + "/" + resId;
            }
            return this;
        }

        /**
         * 设置分享页面的附加参数
         */
        public SocialShareBuilder setJsonParams(String params) {
            this.shareMessage.jsonParams = params;
            return this;
        }

        /**
         * 设置分享微信好友的点击MTA事件
         */
        public SocialShareBuilder setMaClickEventIdShareWxFriends(String eventId) {
            if (mtaEventInfo.eventIds != null) {
                // Uses the same key string that the click sender matches on the tapped item's
                // eventKey.
                mtaEventInfo.eventIds.put("wxFriends", eventId);
            }
            return this;
        }

        /**
         * 设置分享微信朋友圈的点击MTA事件
         */
        public SocialShareBuilder setMaClickEventIdShareWxTimeline(String eventId) {
            if (mtaEventInfo.eventIds != null) {
                // Uses key wxTimeLine, which the click sender maps to the moments button name.
                mtaEventInfo.eventIds.put("wxTimeLine", eventId);
            }
            return this;
        }

        /**
         * 复制链接的点击MTA事件
         */
        public SocialShareBuilder setMaClickEventIdShareCopyLink(String eventId) {
            if (mtaEventInfo.eventIds != null) {
                // Uses key copyLink, which the click sender reports as copylink.
                mtaEventInfo.eventIds.put("copyLink", eventId);
            }
            return this;
        }

        public SocialShareBuilder setMaDismissEventId(String eventId) {
            if (mtaEventInfo.eventIds != null) {
                // Stored under pageDismiss, with the same put-if-map pattern as the click ids.
                mtaEventInfo.eventIds.put("pageDismiss", eventId);
            }
            return this;
        }

        public SocialShareBuilder setMaExposureEventId(String eventId) {
            if (mtaEventInfo.eventIds != null) {
                // Stored under pagePv, the id for the panel's page-view event.
                mtaEventInfo.eventIds.put("pagePv", eventId);
            }
            return this;
        }

        public SocialShareBuilder setMaPageId(String pageId) {
            mtaEventInfo.pageId = pageId;
            return this;
        }

        public SocialShareBuilder setMaPageName(String pageName) {
            mtaEventInfo.pageName = pageName;
            return this;
        }

        public SocialShareBuilder setMaEventParam(HashMap<String, String> eventDataMap) {
            // Stores the caller's map itself, so later changes to that map show up in the tracking
            // info.
            mtaEventInfo.eventParams = eventDataMap;
            return this;
        }

        /**
         * 使用小程序的时候才可以用，传递的是小程序的原始id
         */
        public SocialShareBuilder setMiniProgramId(String miniProgramId) {
            // Read by create() only when the style is 3, where it becomes the mini program's
            // userName.
            this.miniProgramId = miniProgramId;
            return this;
        }

        /**
         * 小程序的跳转路径
         */
        public SocialShareBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * 是否需要携带shareTicket，默认不携带
         */
        public SocialShareBuilder setWithShareTicket(boolean withShareTicket) {
            this.withShareTicket = withShareTicket;
            return this;
        }

        /**
         * 打开的目标小程序的版本，默认0
         */
        public SocialShareBuilder setMiniProgramType(int miniProgramType) {
            // If this is never called, the int field stays 0.
            this.miniProgramType = miniProgramType;
            return this;
        }

        /**
         * 创建分享对象SocialSharePlugin，样式为3时使用小程序分享信息
         */
        public SocialSharePlugin create() {
            // Style 3 copies the text, url and thumbnail fields into a new mini-program message
            // and adds the mini-program id, path, type and share-ticket flag.
            if (shareInfo.style == 3) {
                WxMiniProgramShareMessage wxMiniProgramShareMessage = new WxMiniProgramShareMessage();
                wxMiniProgramShareMessage.content = this.shareMessage.content;
                wxMiniProgramShareMessage.description = this.shareMessage.description;
                wxMiniProgramShareMessage.shareImageUrl = this.shareMessage.shareImageUrl;
                wxMiniProgramShareMessage.shareUrl = this.shareMessage.shareUrl;
                wxMiniProgramShareMessage.subTitle = this.shareMessage.subTitle;
                wxMiniProgramShareMessage.title = this.shareMessage.title;
                wxMiniProgramShareMessage.path = path;
                wxMiniProgramShareMessage.userName = miniProgramId;
                wxMiniProgramShareMessage.miniProgramType = miniProgramType;
                wxMiniProgramShareMessage.withShareTicket = withShareTicket;
                shareInfo.shareMessage = wxMiniProgramShareMessage;
            } else {
                // Other styles share the builder's own message object, so the builder and the
                // plugin hold the same instance.
                shareInfo.shareMessage = this.shareMessage;
            }
            // Tracking info is attached whatever the style.
            shareInfo.mtaEvent = this.mtaEventInfo;
            // Each create() call builds a new plugin but reuses this builder's shareInfo, so later
            // setter calls still change plugins already made.
            SocialSharePlugin plugin = new SocialSharePlugin(fragmentManager, shareInfo);
            return plugin;
        }

        /**
         * 执行分享
         */
        @Deprecated
        public void share() {
            // Builds a fresh plugin on every call before sharing.
            create().share();
        }

        /**
         * 执行分享
         */
        @Deprecated
        public void share(SocialShareManager.ISharePanelListener listener) {
            create().share(listener);
        }

        /**
         * 执行分享
         */
        public void share(Context context, SocialShareManager.ISharePanelListener listener) {
            // Builds the plugin and shares in one step, with style 4 going direct.
            create().share(context, listener);
        }

    }
}
