/*
 * Forwards the three share actions to the share component held by JDFContainer, passing every
 * argument through unchanged. Each method checks that the lookup returns a component and then
 * looks it up a second time to make the call; if there is no component, it does nothing and throws
 * nothing.
 */
package com.belneza.jdf_container_plugin.components.share.api;

import com.belneza.jdf_container_plugin.components.channel.protocol.IJDFMessageResult;
import com.belneza.jdf_container_plugin.components.share.protocol.IJDFShare;
import com.belneza.jdf_container_plugin.container.JDFContainer;

import java.util.HashMap;

public class JDFShareHelper {

    /**
     * Looks the component up under "belneza"; the container logs an error and returns null when
     * nothing is registered under that name.
     */
    private static IJDFShare getShareComponent() {
        return (IJDFShare) JDFContainer.getComponent("belneza");
    }

    /**
     * 系统分享动作调用
     */
    public static void share(String title, String content, String linkUrl, String linkPic, String channel, String channelResId, String copyInfo, String copyTips, String nonShareDialog) {
        // Both the check and the call go through JDFContainer, so a missing component produces one
        // logged error per attempt and no share.
        if (getShareComponent() != null) {
            getShareComponent().share(title, content, linkUrl, linkPic, channel, channelResId, copyInfo, copyTips, nonShareDialog);
        }
    }

    /**
     * 展示分享dialog
     */
    public static void showShareDialog(HashMap config, IJDFMessageResult nativeCallback) {
        // When the component is missing, this method never calls nativeCallback, so callers cannot
        // rely on getting a reply.
        if (getShareComponent() != null) {
            getShareComponent().showShareDialog(config, nativeCallback);
        }
    }

    /**
     * 自定义分享弹窗携带参数调用
     */
    public static void showCustomShareDialog(HashMap config, IJDFMessageResult nativeCallback) {
        if (getShareComponent() != null) {
            getShareComponent().showCustomShareDialog(config, nativeCallback);
        }
    }
}
