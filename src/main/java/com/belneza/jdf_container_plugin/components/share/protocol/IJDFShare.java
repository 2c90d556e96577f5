/*
 * Declares a direct share built from text, link, picture and channel fields, and two share dialogs
 * configured by a map that answer through an IJDFMessageResult instead of a return value.
 */
package com.belneza.jdf_container_plugin.components.share.protocol;

import com.belneza.jdf_container_plugin.components.channel.protocol.IJDFMessageResult;

import java.util.HashMap;

/**
 * Share for Flutter pages.
 */
public interface IJDFShare {
    void share(String title, String content, String linkUrl, String linkPic, String channel, String channelResId,
               String copyInfo, String copyTips, String nonShareDialog);

    void showShareDialog(HashMap config, IJDFMessageResult nativeCallback);

    void showCustomShareDialog(HashMap config, IJDFMessageResult nativeCallback);
}
