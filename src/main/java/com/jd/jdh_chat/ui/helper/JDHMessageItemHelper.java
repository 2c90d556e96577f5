/*
 * Static helpers that apply style objects to chat message item views, choose image sources for
 * image messages, drive the voice-message icon and bubble width, and decide whether a message is
 * hidden for a given pin. The header, text and tip methods first correct out-of-range style
 * values, writing them back into the style object, then convert dp to px and replace the views'
 * layout params. Every text-styling path ends in resetTextView, which supplies a size and colour
 * default chosen by each caller. The image lookups try a local file that exists as a regular file,
 * then a remote URL, and return "" rather than null when nothing is usable. The result goes to the
 * controller's loadImage or to a viewer. The helpers keep no state of their own, so they can be
 * called in any order.
 */
package com.jd.jdh_chat.ui.helper;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.dh.jdh_chat.R;
import com.jd.dh.jdh_im.bean.BaseMessage;
import com.jd.dh.jdh_im.bean.ImageMessage;
import com.jd.dh.uichat_list.widgets.JDHCircleImageView;
import com.jd.jdh_chat.ui.controller.JDHChatMessageController;
import com.jd.jdh_chat.ui.style.JDHBaseTextStyle;
import com.jd.jdh_chat.ui.style.JDHMessageHeaderStyle;
import com.jd.jdh_chat.ui.style.JDHMessageRiskStyle;
import com.jd.jdh_chat.ui.style.JDHMessageTextLinkTipStyle;
import com.jd.jdh_chat.ui.style.JDHTextMessageStyle;
import com.jd.jdh_chat.util.JDHChatDeviceUtils;
import com.jd.jdh_chat.util.JDHFileType;

import java.io.File;
import java.util.List;

import jd.jszt.jimcommonsdk.utils.FileUtils;
import jd.jszt.jimtraffic.image.ImageUtils;

public class JDHMessageItemHelper {

    // 设置头像及其他信息显示
    public static void resetHeaderView(RelativeLayout container, JDHCircleImageView headView, ImageView levelView, JDHMessageHeaderStyle headerStyle) {
        // Corrected values are stored back into headerStyle, so the caller's style object changes.
        // headerSize is settled first because the avatar and level clamps below compare against
        // it.
        if (headerStyle == null) return;
        // 设置头像容器的大小
        if (container != null) {
            // A headerSize of 0 or less becomes 40 dp. At exactly 40 the container's layout params
            // are not touched at all.
            if (headerStyle.headerSize <= 0) {
                headerStyle.headerSize = 40;
            }
            if (headerStyle.headerSize != 40) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                layoutParams.width = JDHChatDeviceUtils.dp2px(headerStyle.headerSize);
                layoutParams.height = JDHChatDeviceUtils.dp2px(headerStyle.headerSize);
                container.setLayoutParams(layoutParams);
            }
        }
        // 设置头像的大小
        if (headView != null) {
            // The avatar may not be larger than the header. For example, with headerSize 40 and
            // avatarSize 50, the avatar is set to 40.
            if (headerStyle.avatarSize <= 0 || headerStyle.avatarSize > headerStyle.headerSize) {
                headerStyle.avatarSize = headerStyle.headerSize;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headView.getLayoutParams();
            layoutParams.width = JDHChatDeviceUtils.dp2px(headerStyle.avatarSize);
            layoutParams.height = JDHChatDeviceUtils.dp2px(headerStyle.avatarSize);
            headView.setLayoutParams(layoutParams);
            // 设置头像的边框线
            if (headerStyle.avatarBorderWidth < 0) {
                headerStyle.avatarBorderWidth = 0;
            }
            // 边框线最多不能超过圆边到圆心的距离
            if (headerStyle.avatarBorderWidth > headerStyle.avatarSize / 2) {
                headerStyle.avatarBorderWidth = headerStyle.avatarSize / 2;
            }
            // The border width is applied even when it is 0, which clears a border set by an
            // earlier call. Overlay and colour are set only when a border is drawn. For example,
            // avatarSize 40 with border 25 is clamped to 20.
            headView.setBorderWidth(JDHChatDeviceUtils.dp2px(headerStyle.avatarBorderWidth));
            if (headerStyle.avatarBorderWidth > 0) {
                headView.setBorderOverlay(headerStyle.avatarBorderOverlay);
                headView.setBorderColor(headerStyle.avatarBorderColor);
            }
        }
        // 设置级别的大小及偏移位置
        if (levelView != null && headerStyle.levelSize > 0) {
            // This runs only for a positive levelSize. Otherwise the level view keeps whatever
            // size and margins it already had. The badge is capped at the header size.
            if (headerStyle.levelSize > headerStyle.headerSize) {
                headerStyle.levelSize = headerStyle.headerSize;
            }
            // The margin must fit in the space the badge leaves. With headerSize 40 and levelSize
            // 16 the allowed range is 0 to 24, and a value of 30 resets to 0 rather than to 24.
            // The right and bottom margins share this value.
            if (headerStyle.levelMargin < 0 || headerStyle.levelMargin > (headerStyle.headerSize - headerStyle.levelSize)) {
                headerStyle.levelMargin = 0;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) levelView.getLayoutParams();
            layoutParams.width = JDHChatDeviceUtils.dp2px(headerStyle.levelSize);
            layoutParams.height = JDHChatDeviceUtils.dp2px(headerStyle.levelSize);
            layoutParams.rightMargin = JDHChatDeviceUtils.dp2px(headerStyle.levelMargin);
            layoutParams.bottomMargin = JDHChatDeviceUtils.dp2px(headerStyle.levelMargin);
            levelView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Bubble text defaults to 15sp and #333333 through resetTextView. Padding, line spacing and
     * margin are given in dp. The cast below requires the view to sit in a LinearLayout.
     */
    public static void resetTextMessageStyle(TextView textView, JDHTextMessageStyle textMessageStyle, boolean isRight) {
        if (textView == null || textMessageStyle == null) return;
        resetTextView(textView, textMessageStyle, 15, Color.parseColor("#333333"));
        textView.setPadding(JDHChatDeviceUtils.dp2px(textMessageStyle.leftPadding),
                JDHChatDeviceUtils.dp2px(textMessageStyle.topPadding),
                JDHChatDeviceUtils.dp2px(textMessageStyle.rightPadding),
                JDHChatDeviceUtils.dp2px(textMessageStyle.bottomPadding));
        textView.setBackgroundResource(textMessageStyle.backgroundRes);
        textView.setLinkTextColor(textMessageStyle.textLinkColor);
        // The spacing is added as extra pixels with a multiplier of 1, so a lineSpacing of 0 gives
        // the normal line height.
        textView.setLineSpacing(JDHChatDeviceUtils.dp2px(textMessageStyle.lineSpacing), 1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        // Only the margin on the avatar's side is written. The opposite margin keeps whatever
        // value it already had.
        if (isRight) {
            layoutParams.rightMargin = JDHChatDeviceUtils.dp2px(textMessageStyle.marginOfHeader);
        } else {
            layoutParams.leftMargin = JDHChatDeviceUtils.dp2px(textMessageStyle.marginOfHeader);
        }
        textView.setLayoutParams(layoutParams);
    }

    public static void resetTipText(TextView textView, CharSequence tipContent, JDHMessageRiskStyle resetTipStyle) {
        if (textView == null) return;
        // A null style hides the tip instead of leaving old text visible. A null tipContent is
        // shown as empty text.
        if (resetTipStyle == null) {
            textView.setVisibility(View.GONE);
            return;
        }
        // This movement method lets clickable spans inside tipContent react to taps. Text defaults
        // to 12sp and #CCCCCF, and the parent must be a RelativeLayout.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        resetTextView(textView, resetTipStyle, 12, Color.parseColor("#CCCCCF"));
        textView.setText(tipContent == null ? "" : tipContent);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.topMargin = JDHChatDeviceUtils.dp2px(resetTipStyle.riskTopMargin);
        textView.setLayoutParams(layoutParams);
        textView.setVisibility(View.VISIBLE);
    }

    public static void resetTextLinkTip(LinearLayout tipContainer, TextView tipText, ImageView tipIcon, JDHChatMessageController controller, JDHMessageTextLinkTipStyle tipStyle) {
        // If any of the three views is null, nothing changes, not even visibility.
        if (tipContainer == null || tipText == null || tipIcon == null) return;
        if (tipStyle == null) {
            tipContainer.setVisibility(View.GONE);
            return;
        }
        tipContainer.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tipContainer.getLayoutParams();
        layoutParams.topMargin = JDHChatDeviceUtils.dp2px(tipStyle.textLinkTipTopMargin);
        tipContainer.setLayoutParams(layoutParams);
        // The icon appears only when there is both an icon address and a controller to load it. It
        // is made square, with the dp size converted once and used for both the layout and the
        // load request, and placeholder 0 is passed.
        if (!TextUtils.isEmpty(tipStyle.textLinkTipLeftIcon) && controller != null) {
            int iconSize = JDHChatDeviceUtils.dp2px(tipStyle.textLinkTipLeftIconSize);
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) tipIcon.getLayoutParams();
            iconParams.width = iconSize;
            iconParams.height = iconSize;
            tipIcon.setLayoutParams(iconParams);
            tipIcon.setVisibility(View.VISIBLE);
            controller.loadImage(tipIcon, tipStyle.textLinkTipLeftIcon, 0, iconSize, iconSize);
        } else {
            tipIcon.setVisibility(View.GONE);
        }
        // Only the size and colour are applied here, defaulting to 12sp and #878993. The tip's
        // text itself is not set.
        resetTextView(tipText, tipStyle, 12, Color.parseColor("#878993"));
    }

    public static void resetTextView(TextView textView, JDHBaseTextStyle textStyle, int defaultTextSize, int defaultTextColor) {
        if (textView != null && textStyle != null) {
            // The size is read as sp. A textSize of 0 or less falls back to the caller's default.
            // Because a colour of 0 means unset, the colour value 0 itself can never be applied.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyle.textSize > 0 ? textStyle.textSize : defaultTextSize);
            textView.setTextColor(textStyle.textColor != 0 ? textStyle.textColor : defaultTextColor);
        }
    }

    public static void fillImageMsg(ImageView view, ImageMessage imageMessage, JDHChatMessageController messageController) {
        if (view == null) return;
        // The background is set before the null check, so even a missing message shows the
        // placeholder colour.
        view.setBackgroundResource(R.color.jdh_chat_message_image_bg);
        if (imageMessage == null) {
            return;
        }
        // A zero showWidth or showHeight falls back to the original image dimension, cast to int.
        // These numbers go into the layout as pixels with no dp conversion.
        int showWidth = imageMessage.showWidth == 0 ? (int) imageMessage.imgWidth : imageMessage.showWidth;
        int showHeight = imageMessage.showHeight == 0 ? (int) imageMessage.imgHeight : imageMessage.showHeight;
        RelativeLayout.LayoutParams bitmapParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        bitmapParams.width = showWidth;
        bitmapParams.height = showHeight;
        view.setLayoutParams(bitmapParams);
        // Sources are tried in order: thumbnail (local, then remote), then full image (local, then
        // remote), and finally "" so that only the default drawable is shown. Nothing loads if
        // messageController is null.
        String showUrl = getImageThumbPath(imageMessage);
        if (!TextUtils.isEmpty(showUrl)) {
            //显示本地文件或远程
            if (messageController != null) {
                messageController.loadImage(view, showUrl, R.drawable.jdh_message_item_image_default, showWidth, showHeight);
            }
        } else {
            showUrl = getImagePath(imageMessage);
            if (!TextUtils.isEmpty(showUrl)) {
                if (messageController != null) {
                    messageController.loadImage(view, showUrl, R.drawable.jdh_message_item_image_default, showWidth, showHeight);
                }
            } else {
                //没有可用的图片地址，只显示默认图
                if (messageController != null) {
                    messageController.loadImage(view, "", R.drawable.jdh_message_item_image_default, showWidth, showHeight);
                }
            }
        }
    }

    public static String getImageThumbPath(ImageMessage imageMessage) {
        if (imageMessage == null) return "";
        // A local thumbPath is used only if it names an existing regular file. Otherwise thumbUrl
        // is used, or "". The result is never null.
        String showUrl = imageMessage.thumbPath;
        if (!TextUtils.isEmpty(showUrl)) {
            //显示本地文件
            File checkFile = new File(showUrl);
            if (checkFile.exists() && checkFile.isFile()) {
                return showUrl;
            }
            if (!TextUtils.isEmpty(imageMessage.thumbUrl)) {
                //本地文件不存在 显示远程地址
                showUrl = imageMessage.thumbUrl;
            } else {
                showUrl = "";
            }
        } else if (!TextUtils.isEmpty(imageMessage.thumbUrl)) {
            //显示远程
            showUrl = imageMessage.thumbUrl;
        } else {
            showUrl = "";
        }
        return showUrl;
    }

    public static String getImagePath(ImageMessage imageMessage) {
        if (imageMessage == null) return "";
        // This follows the same rule as getImageThumbPath, using imgPath and imgUrl.
        String showUrl = imageMessage.imgPath;
        if (!TextUtils.isEmpty(showUrl)) {
            //显示本地文件
            File checkFile = new File(showUrl);
            if (checkFile.exists() && checkFile.isFile()) {
                return showUrl;
            }
            if (!TextUtils.isEmpty(imageMessage.imgUrl)) {
                //本地文件不存在 显示远程地址
                showUrl = imageMessage.imgUrl;
            } else {
                showUrl = "";
            }
        } else if (!TextUtils.isEmpty(imageMessage.imgUrl)) {
            //显示远程
            showUrl = imageMessage.imgUrl;
        } else {
            showUrl = "";
        }
        return showUrl;
    }

    public static void setAudioItemWidth(float recordTime, LinearLayout parentView) {

        // The bubble grows linearly from 0.6 of the screen width, with no cap for recordings over
        // 60. For example, a 1080 px screen with a 30 s recording gives 0.85·1080·30/60 = 459 plus
        // 648, which is 1107 px before px2dip. The result is truncated to int and stored as the
        // width. parentView must be non-null and sit in a LinearLayout.
        float minWidtn = 0.6f * JDHChatDeviceUtils.getScreenWidth();
        float voiceWidth = JDHChatDeviceUtils.px2dip(getVoiceLayoutWith(JDHChatDeviceUtils.getScreenWidth(), recordTime, 60) + minWidtn);
        LinearLayout.LayoutParams voiceWithParams = (LinearLayout.LayoutParams) parentView.getLayoutParams();
        voiceWithParams.width = (int) voiceWidth;
        parentView.setLayoutParams(voiceWithParams);

    }

    /**
     * 设置语音播放样式
     *
     * @param audioItem 音频UI
     * @param isright   是否为右边
     * @param isPlaying 是否播放
     */
    public static void setAudioImage(ImageView audioItem, boolean isright, boolean isPlaying) {
        // Right-side items use the drawables named left and the others use those named right, both
        // while playing and when stopped.
        if (isPlaying) {
            if (isright) {
                playRecordingAudioAnimation(audioItem, R.drawable.jdh_messga_item_audio_play_left);
            } else {
                playRecordingAudioAnimation(audioItem, R.drawable.jdh_messga_item_audio_play_right);
            }
        } else {
            if (isright) {
                cancelRecordingAudioAnimation(audioItem, R.drawable.jdh_message_item_audio_left_1);
            } else {
                cancelRecordingAudioAnimation(audioItem, R.drawable.jdh_message_item_audio_right_1);
            }
        }
    }

    private static void playRecordingAudioAnimation(ImageView audioItem, int drawableid) {
        // Any running animation is stopped before the image is swapped. The cast after
        // setImageResource requires drawableid to be an AnimationDrawable, or it throws
        // ClassCastException.
        Drawable imageDrawable = audioItem.getDrawable();
        if (imageDrawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) imageDrawable;
            if (animationDrawable.isRunning())
                animationDrawable.stop();
        }
        audioItem.setImageResource(drawableid);
        AnimationDrawable animationDrawable = (AnimationDrawable) audioItem.getDrawable();
        animationDrawable.start();
    }

    private static void cancelRecordingAudioAnimation(ImageView audioItem, int drawableid) {
        // This stops a running animation the same way, then shows a single static frame.
        Drawable imageDrawable = audioItem.getDrawable();
        if (imageDrawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) imageDrawable;
            if (animationDrawable.isRunning())
                animationDrawable.stop();
        }
        audioItem.setImageResource(drawableid);
    }

    private static float getVoiceLayoutWith(float screenWidth, float recordingTime, float MAX_REOCRDING_TIME) {
        float voiceLayoutWith = 0;
        // The width is the screen share scaled linearly by time. A recording of MAX_REOCRDING_TIME
        // (60 from the only caller) gives 0.85 of the screen width.
        voiceLayoutWith = 0.85f * screenWidth * recordingTime / MAX_REOCRDING_TIME;
        return voiceLayoutWith;
    }

    public static boolean isImageMessageHasOriginal(ImageMessage imageMessage) {
        // An original counts only when chatInfo holds a non-empty String under originalImgUrl. A
        // value of any other type returns false.
        if (imageMessage == null) return false;
        if (imageMessage.chatInfo == null) return false;
        Object key = imageMessage.chatInfo.get("originalImgUrl");
        return key instanceof String && !TextUtils.isEmpty(key.toString());
    }

    public static String getImageMessageOriginalUrl(ImageMessage imageMessage) {
        if (!isImageMessageHasOriginal(imageMessage)) return "";
        Object key = imageMessage.chatInfo.get("originalImgUrl");
        // The type check is repeated so that toString is applied only to a verified String. The
        // result is the URL or "".
        if (!(key instanceof String) || TextUtils.isEmpty(key.toString())) return "";
        return key.toString();
    }

    public static String getImageMessageOriginalPath(ImageMessage imageMessage){
        if(!isImageMessageHasOriginal(imageMessage)) return "";
        // imgPath is preferred even if no file exists there. Otherwise the computed download
        // location in the image directory is returned.
        if(!TextUtils.isEmpty(imageMessage.imgPath)) return imageMessage.imgPath;
        return getImageMessageOriginalDownloadFilePath(imageMessage);
    }

    public static String getImageMessageThumbnailUrl(ImageMessage imageMessage) {
        if(imageMessage == null) return "";
        // 优先使用大图地址
        if (!TextUtils.isEmpty(imageMessage.imgUrl))
            return imageMessage.imgUrl;
        if(!TextUtils.isEmpty(imageMessage.thumbUrl))
            return imageMessage.thumbUrl;
        return "";
    }

    public static String getImageMessageThumbnailPath(ImageMessage imageMessage){
        // imgPath is returned only when there is no original URL. Otherwise thumbUrl is returned,
        // which is a remote URL, or "".
        if(!isImageMessageHasOriginal(imageMessage) && !TextUtils.isEmpty(imageMessage.imgPath)) return imageMessage.imgPath;
        if(!TextUtils.isEmpty(imageMessage.thumbUrl)) return imageMessage.thumbUrl;
        return "";
    }

    public static String getImageMessageOriginalDownloadPath(ImageMessage imageMessage) {
        if (imageMessage == null) return "";
        // Any non-null value whose toString is non-empty passes here, which is looser than
        // isImageMessageHasOriginal. The path is the image directory followed by the generated
        // file name.
        if(imageMessage.chatInfo != null && imageMessage.chatInfo.containsKey("originalImgUrl")){
            if(TextUtils.isEmpty(imageMessage.chatInfo.get("originalImgUrl").toString())) return "";
        }else{
            return "";
        }
        String fileName = getImageMessageOriginalDownloadFileName(imageMessage);
        if (!TextUtils.isEmpty(fileName))
            return FileUtils.getImageDir() + fileName;
        return "";
    }

    public static String getImageMessageOriginalDownloadFileName(ImageMessage imageMessage) {
        String fileName = "";
        if (imageMessage != null) {
            // The name is msgId plus an optional extension. msgParam must be non-null.
            fileName = imageMessage.msgParam.msgId;
            // The extension source is thumbPath, falling back to imgType. If
            // JDHFileType.getExtension returns empty, no dot is added. For example, msgId m1 with
            // extension jpg gives m1.jpg.
            String typeInt = imageMessage.thumbPath;
            if (TextUtils.isEmpty(typeInt)) {
                typeInt = imageMessage.imgType;
            }
            if (!TextUtils.isEmpty(typeInt)) {
                String extension = JDHFileType.getExtension(typeInt);
                if (!TextUtils.isEmpty(extension)) {
                    fileName += "." + extension;
                }
            }
        }
        return fileName;
    }

    public static String getImageMessageOriginalDownloadFilePath(ImageMessage imageMessage) {
        // This builds the same path as getImageMessageOriginalDownloadPath but skips the chatInfo
        // check.
        String fileName = getImageMessageOriginalDownloadFileName(imageMessage);
        if (!TextUtils.isEmpty(fileName))
            return FileUtils.getImageDir() + fileName;
        return "";
    }

    public static String getImageMessageViewerPath(ImageMessage imageMessage){
        if(imageMessage == null) return "";
        // The viewer prefers local files over remote ones: the downloaded original, then imgPath,
        // then thumbPath, each only if it exists as a regular file. After that come imgUrl, then
        // thumbUrl, then "".
        if(isImageMessageHasOriginal(imageMessage)){
            String filePath = getImageMessageOriginalDownloadFilePath(imageMessage);
            File checkFile = new File(filePath);
            if(checkFile.exists() && checkFile.isFile()) return filePath;
        }
        if(!TextUtils.isEmpty(imageMessage.imgPath)){
            File checkFile = new File(imageMessage.imgPath);
            if(checkFile.exists() && checkFile.isFile()) return imageMessage.imgPath;
        }
        if(!TextUtils.isEmpty(imageMessage.thumbPath)){
            File checkFile = new File(imageMessage.thumbPath);
            if(checkFile.exists() && checkFile.isFile()) return imageMessage.thumbPath;
        }
        if(!TextUtils.isEmpty(imageMessage.imgUrl)){
            return imageMessage.imgUrl;
        }else if(!TextUtils.isEmpty(imageMessage.thumbUrl)){
            return imageMessage.thumbUrl;
        }
        return "";
    }

    public static int[] getImageMessageViewerSize(ImageMessage imageMessage){
        // This mirrors the order in getImageMessageViewerPath so the size matches the chosen
        // source. Index 0 holds the width and index 1 the height, and {0,0} is returned when
        // nothing is known.
        int[] size = new int[2];
        if(imageMessage == null) return size;
        if(isImageMessageHasOriginal(imageMessage)){
            String filePath = getImageMessageOriginalDownloadFilePath(imageMessage);
            File checkFile = new File(filePath);
            if(checkFile.exists() && checkFile.isFile()) return ImageUtils.getBtimapWidthAndHeight(filePath);
        }
        if(!TextUtils.isEmpty(imageMessage.imgPath)){
            File checkFile = new File(imageMessage.imgPath);
            if(checkFile.exists() && checkFile.isFile()) return ImageUtils.getBtimapWidthAndHeight(imageMessage.imgPath);
        }
        if(!TextUtils.isEmpty(imageMessage.thumbPath)){
            File checkFile = new File(imageMessage.thumbPath);
            if(checkFile.exists() && checkFile.isFile()) return ImageUtils.getBtimapWidthAndHeight(imageMessage.thumbPath);
        }
        // Remote sources have no local file to measure, so stored metadata is used. imgUrl pairs
        // with imgWidth and imgHeight, and thumbUrl pairs with showWidth and showHeight.
        if(!TextUtils.isEmpty(imageMessage.imgUrl)){
            size[0] = (int)imageMessage.imgWidth;
            size[1] = (int)imageMessage.imgHeight;
            return size;
        }else if(!TextUtils.isEmpty(imageMessage.thumbUrl)){
            size[0] = (int)imageMessage.showWidth;
            size[1] = (int)imageMessage.showHeight;
            return size;
        }
        return size;
    }

    /**
     * 判断消息是否需要隐藏不展示
     */
    public static boolean isHideMessage(BaseMessage message, String pin) {
        // A missing pin, message or msgParam, or a state of 0, hides the message.
        if (TextUtils.isEmpty(pin) || message == null || message.msgParam == null)
            return true;
        if (message.msgParam.state == 0)
            return true;
        // A message without a gid is hidden when the pin matches neither sender nor receiver,
        // ignoring case. An empty receiver keeps it visible, so pin Ab with sender ab is shown.
        if (TextUtils.isEmpty(message.msgParam.gid) //不是群消息 并且不是发送人或者接收人
                && !TextUtils.equals(pin.toLowerCase(), message.msgParam.sender.toLowerCase())
                && !TextUtils.isEmpty(message.msgParam.receiver)
                && !TextUtils.equals(pin.toLowerCase(), message.msgParam.receiver.toLowerCase()))
            return true;
        if (message.chatInfo == null)
            return false;
        // The chatInfo flags are checked in order. A Boolean hide of true wins first, then a
        // listed pin in msgHidePins. Null list entries are skipped.
        if (message.chatInfo.get("hide") instanceof Boolean) {
            boolean result = (Boolean) message.chatInfo.get("hide");
            if (result)
                return true;
        }
        if (message.chatInfo.get("msgHidePins") instanceof List) {
            List<Object> pins = (List<Object>) message.chatInfo.get("msgHidePins");
            int size = pins.size();
            for (int i = 0; i < size; i++) {
                if (pins.get(i) == null) continue;
                if (pin.equalsIgnoreCase(pins.get(i).toString()))
                    return true;
            }
        }
        // A visiblePins list, when present, makes the message visible only to the pins it lists,
        // ignoring case. An empty list hides the message from everyone.
        if (message.chatInfo.get("visiblePins") instanceof List) {
            List<Object> pins = (List<Object>) message.chatInfo.get("visiblePins");
            int size = pins.size();
            for (int i = 0; i < size; i++) {
                if (pins.get(i) == null) continue;
                if (pin.equalsIgnoreCase(pins.get(i).toString()))
                    return false;
            }
            return true;
        }
        return false;
    }

}
