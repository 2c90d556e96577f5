package com.jd.dh.flutter.flutter.bridge;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.belneza.jdf_container_plugin.assistant.JDFCommonUtils;
import com.belneza.jdf_container_plugin.components.channel.protocol.IJDFMessageResult;
import com.belneza.jdf_container_plugin.components.share.protocol.IJDFShare;
import com.belneza.jdf_container_plugin.container.IJDFComponent;
import com.jd.dh.common.utils.ActivityManagerUtil;
import com.jd.dh.common.utils.SocialSharePlugin;
import com.jd.dh.share.entities.SocialShareInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Share asked for by Flutter pages, through the app's social share on the current activity.
 */
public class CustomShareModule implements IJDFShare, IJDFComponent {

    @Override
    public void init(Context context) {
    }

    /**
     * channel lists "wxFriends", "wxTimeLine", "copyLink" separated by commas (empty: all three);
     * nonShareDialog "true" shares at once on the first of them instead of showing the panel. The
     * panel copies the link itself, so channelResId, copyInfo and copyTips are not used.
     */
    @Override
    public void share(String title, String content, String linkUrl, String linkPic, String channel, String channelResId,
                      String copyInfo, String copyTips, String nonShareDialog) {
        SocialSharePlugin.SocialShareBuilder builder = builder();
        if (builder == null) {
            return;
        }
        int platform = 0;
        String channels = channel == null ? "" : channel;
        platform |= channels.contains("wxFriends") ? SocialShareInfo.SHARE_PLATFORM_WX_FRIENDS : 0;
        platform |= channels.contains("wxTimeLine") ? SocialShareInfo.SHARE_PLATFORM_WX_TIMELINE : 0;
        platform |= channels.contains("copyLink") ? SocialShareInfo.SHARE_PLATFORM_COPY_LINK : 0;
        builder.setTitle(title).setContent(content).setShareUrl(linkUrl).setShareThumbnailImage(linkPic)
                .setSharePlatform(platform == 0 ? 7 : platform)
                .setShareStyle("true".equals(nonShareDialog) ? SocialShareInfo.SHARE_STYLE_DIRECT : SocialShareInfo.SHARE_STYLE_NORMAL)
                .share(ActivityManagerUtil.INSTANCE.getCurrentActivity(), null);
    }

    /** config keys as in the share module's JSON: title, content, shareUrl, shareImageUrl, platform, style. */
    @Override
    public void showShareDialog(HashMap config, IJDFMessageResult nativeCallback) {
        showCustomShareDialog(config, nativeCallback);
    }

    /** As showShareDialog, with customOptionTags naming the app's custom items; answers on dismiss. */
    @Override
    public void showCustomShareDialog(HashMap config, final IJDFMessageResult nativeCallback) {
        SocialSharePlugin.SocialShareBuilder builder = builder();
        if (builder == null) {
            if (nativeCallback != null) {
                nativeCallback.error("no_activity", "no activity to show the share panel on", null);
            }
            return;
        }
        int platform = JDFCommonUtils.getIntValueOf(config, "platform");
        int style = JDFCommonUtils.getIntValueOf(config, "style");
        builder.setTitle(JDFCommonUtils.getStringValueOf(config, "title"))
                .setContent(JDFCommonUtils.getStringValueOf(config, "content"))
                .setShareUrl(JDFCommonUtils.getStringValueOf(config, "shareUrl"))
                .setShareThumbnailImage(JDFCommonUtils.getStringValueOf(config, "shareImageUrl"))
                .setCustomOptionTags(JDFCommonUtils.getStringValueOf(config, "customOptionTags"))
                .setSharePlatform(platform > 0 ? platform : 7)
                .setShareStyle(style > 0 ? style : SocialShareInfo.SHARE_STYLE_NORMAL)
                .share(ActivityManagerUtil.INSTANCE.getCurrentActivity(), () -> {
                    if (nativeCallback != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("action", "dismiss");
                        nativeCallback.success(map);
                    }
                });
    }

    private static SocialSharePlugin.SocialShareBuilder builder() {
        Activity activity = ActivityManagerUtil.INSTANCE.getCurrentActivity();
        return activity instanceof FragmentActivity
                ? new SocialSharePlugin.SocialShareBuilder(((FragmentActivity) activity).getSupportFragmentManager()) : null;
    }
}
