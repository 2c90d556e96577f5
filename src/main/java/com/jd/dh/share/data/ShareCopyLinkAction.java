/*
 * Menu action that puts the share message's URL on the system clipboard and shows a toast with the
 * outcome. When a listener is set, it gets onActionStart before the copy and onActionEnd after it.
 * onActionEnd also fires when the clipboard service is unavailable. Invalid input triggers neither
 * callback and only logs the first failing check.
 */
package com.jd.dh.share.data;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jd.dh.share.entities.SocialShareMessage;

public class ShareCopyLinkAction implements IShareMenuAction {
    private static final String SHARE_CLIPBOARD_LABEL = "分享的链接";
    private IShareMenuActionListener shareMenuActionListener;

    @Override
    public void doShareAction(Context context, SocialShareMessage shareMessage) {
        if (context != null && shareMessage != null && ! TextUtils.isEmpty(shareMessage.shareUrl)) {
            if (shareMenuActionListener != null) {
                shareMenuActionListener.onActionStart(this);
            }
            ClipboardManager cmbManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmbManager != null) {
                // 将分享的URL放入到ClipboardManager管理器中，用来进行复制粘贴
                cmbManager.setPrimaryClip(ClipData.newPlainText(SHARE_CLIPBOARD_LABEL, shareMessage.shareUrl));
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "复制失败，请稍后重试", Toast.LENGTH_SHORT).show();
                Log.e(Constants.MODULE_TAG, "[ShareCopyLinkAction] 分享错误：系统异常，获取【ClipboardManager】失败");
            }

            // Reached after both clipboard success and failure, so every onActionStart is paired
            // with an onActionEnd.
            if (shareMenuActionListener != null) {
                shareMenuActionListener.onActionEnd(this);
            }
        } else {
            // The checks run in the same order as the guard above, so exactly one error is logged,
            // naming the first missing piece.
            if (context == null) {
                Log.e(Constants.MODULE_TAG, "[ShareCopyLinkAction] 分享错误：context can't been null ！");
            } else if (shareMessage == null) {
                Log.e(Constants.MODULE_TAG, "[ShareCopyLinkAction] 分享错误：message can't been null ！");
            } else if (TextUtils.isEmpty(shareMessage.shareUrl)) {
                Log.e(Constants.MODULE_TAG, "[ShareCopyLinkAction] 分享错误：shareUrl can't been null ！");
            }
        }
    }

    @Override
    public void setShareMenuActionListener(IShareMenuActionListener actionListener) {
        this.shareMenuActionListener = actionListener;
    }

}
