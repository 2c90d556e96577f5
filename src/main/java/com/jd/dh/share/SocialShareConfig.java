/*
 * Carries share-module settings assembled through the nested Builder. The Builder writes straight
 * into one config instance and create returns that same instance, so builder calls made after
 * create still change the returned config.
 */
package com.jd.dh.share;

import android.content.ContentResolver;
import android.content.Context;

import com.jd.dh.share.analysis.IMaEventSenderInterface;
import com.jd.dh.share.entities.ShareMenuItem;

import java.util.LinkedList;
import java.util.List;

public class SocialShareConfig {
    private String wxAppId;
    private String defaultShareImageUrl;
    /**
     * Null until the first addCustomOption; items keep insertion order and duplicates are kept.
     */
    public List<ShareMenuItem> customItems;
    private IMaEventSenderInterface maEventSender;
    private boolean isDebug;//分享模块调试开关

    public String getWxAppId() {
        return wxAppId;
    }

    /**
     * Package-private; SocialShareManager.init copies it into its own debug flag.
     */
    boolean isDebug() {
        return isDebug;
    }

    public String getDefaultShareImageUrl() {
        return defaultShareImageUrl;
    }

    public IMaEventSenderInterface getMaEventSender() {
        return maEventSender;
    }

    public static final class Builder {
        private SocialShareConfig socialShareConfig;

        public Builder() {
            socialShareConfig = new SocialShareConfig();
        }

        /**
         * 设置微信 appId
         */
        public Builder setWxAppId(String id) {
            socialShareConfig.wxAppId = id;
            return this;
        }

        /**
         * 设置默认的分享图
         *
         * @param context 上下文
         * @param resId   图片资源 id
         */
        public Builder setDefaultShareImage(Context context, int resId) {
            // Joins the android.resource scheme, the package name and the numeric resource id with
            // slashes, so the image can be loaded by URI.
            socialShareConfig.defaultShareImageUrl = ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + context.getPackageName() + "/" + resId;
            return this;
        }

        /**
         * 设置ma点发送实现
         */
        public Builder setMaEventSender(IMaEventSenderInterface eventSender) {
            socialShareConfig.maEventSender = eventSender;
            return this;
        }

        /**
         * 设置自定义item
         */
        public Builder addCustomOption(ShareMenuItem item) {
            if (socialShareConfig.customItems == null) {
                socialShareConfig.customItems = new LinkedList<>();
            }
            socialShareConfig.customItems.add(item);
            return this;
        }

        /**
         * 创建config
         *
         * @return 实例
         */
        public SocialShareConfig create() {
            // Returns the builder's own instance rather than a copy.
            return socialShareConfig;
        }


    }


}
