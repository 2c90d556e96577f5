/*
 * Holds the share module's process-wide settings and routes share requests by
 * SocialShareInfo.style. init stores the config, copies its debug flag and hands it to
 * WxShareManager; later calls read it back through the static getters. Style 3 goes to the mini
 * program action, 4 to the first usable menu action, and 1 or 2 to a dialog fragment shown under
 * one fixed tag so only one panel is open per FragmentManager. Mini program launches are delegated
 * to LaunchWxMiniProgramAction.
 */
package com.jd.dh.share;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jd.dh.share.data.LaunchWxMiniProgramAction;
import com.jd.dh.share.data.ShareMenuSetFactory;
import com.jd.dh.share.data.ShareWxMiniProgramAction;
import com.jd.dh.share.data.WxShareManager;
import com.jd.dh.share.entities.ShareMenuItem;
import com.jd.dh.share.entities.SocialShareInfo;
import com.jd.dh.share.entities.WxMiniProgramShareMessage;
import com.jd.dh.share.ui.ActivityShareDialogFragment;
import com.jd.dh.share.ui.SimpleShareDialogFragment;

import java.util.List;

public class SocialShareManager {
    private static final String SOCIAL_SHARE_DIALOG_TAG = "socialShareDialog";
    /**
     * Copied from the config in init; stays false until init gets a non-null config, and a later
     * null config leaves it unchanged.
     */
    private static boolean isDebugModel;


    /*内部参数 start*/
    private static SocialShareConfig socialShareConfig;

/*内部参数 end*/


    /**
     * 初始化分享模块
     */
    public static void init(Context mContext, SocialShareConfig config) {
        // The config is stored even when null, and WxShareManager.init receives it in every case.
        socialShareConfig = config;
        if (config != null) {
            isDebugModel = config.isDebug();
        }
        WxShareManager.init(mContext, config);
    }


    /**
     * 分享面板
     *
     * @param activity    页面
     * @param socialShare 分享信息，具体参考  {@link SocialShareInfo}
     */
    public static void share(AppCompatActivity activity, SocialShareInfo socialShare) {
        // With no activity there is no FragmentManager to show the panel on, so the call only
        // logs.
        if (activity == null) {
            Log.e("YJC_SOCIAL_SHARE", "[AppCompatActivity] fragmentManager .");
            return;
        }
        share(activity.getSupportFragmentManager(), socialShare);
    }

    /**
     * 分享面板
     *
     * @param manager     FragmentManager
     * @param socialShare 分享信息，具体参考  {@link SocialShareInfo}
     */
    public static void share(FragmentManager manager, SocialShareInfo socialShare) {
        // Passes no listener, and on this path styles 3 and 4 are not routed, so they log as
        // unsupported.
        share(manager, socialShare, null);
    }

    /**
     * 分享面板监听器
     */
    public interface ISharePanelListener {
        /***
         * 分享面板关闭
         */
        void onDismiss();
    }


    /**
     * 分享面板
     *
     * @param context 上下文
     * @param manager FragmentManager
     * @param info    分享信息，具体参考  {@link SocialShareInfo} 如果 style = 3，则启用分享微信小程序功能
     */
    public static void share(Context context, FragmentManager manager, SocialShareInfo info, ISharePanelListener listener) {
        // Styles 3 and 4 act at once through the context; any other style goes to the panel path,
        // which needs the FragmentManager.
        if (info == null || info.shareMessage == null) {
            Log.e("YJC_SOCIAL_SHARE", "[SocialShareInfo] can't been null .");
            return;
        }
        if (info.style == 3) {
            //小程序分享
            shareWxMiniProgram(context, info);
        } else if (info.style == 4) {
            //直接分享
            shareDirect(context, info);
        } else {
            share(manager, info, listener);
        }
    }

    /**
     * 分享面板
     *
     * @param manager     manager
     * @param socialShare 分享信息，具体参考  {@link SocialShareInfo}
     * @param listener    监听器
     */
    public static void share(FragmentManager manager, SocialShareInfo socialShare, ISharePanelListener listener) {
        if (socialShare == null || socialShare.shareMessage == null) {
            Log.e("YJC_SOCIAL_SHARE", "[SocialShareInfo] can't been null .");
            return;
        }
        if (manager == null) {
            Log.e("YJC_SOCIAL_SHARE", "[FragmentManager]  getSupportFragmentManager failure, return FragmentManager is null .");
            return;
        }
        // Showing a dialog after the state is saved or the manager is destroyed would throw, so
        // the request is dropped instead.
        if (manager.isDestroyed() || manager.isStateSaved()) {
            Log.e("YJC_SOCIAL_SHARE", "[FragmentManager] FragmentManager is destroyed or StateSaved.");
            return;
        }
        // The fixed tag lets a second request see that a panel is already open and back off
        // instead of stacking dialogs.
        if (manager.findFragmentByTag(SOCIAL_SHARE_DIALOG_TAG) != null) {
            Log.e("YJC_SOCIAL_SHARE", "[SocialShareDialog] has showing .");
            return;
        }

        DialogFragment socialShareDialogFragment = null;
        if (socialShare.style == 1) {
            //简单对话框样式
            SimpleShareDialogFragment dialogFragment = new SimpleShareDialogFragment();
            socialShareDialogFragment = dialogFragment;
            dialogFragment.setSocialShareInfo(socialShare);
            // The wrapper lets callers pass a null listener; dismissal is forwarded only when one
            // was given.
            dialogFragment.setDismissListener(new SimpleShareDialogFragment.IDismissListener() {
                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            });
        } else if (socialShare.style == 2) {
            //Activity 通用样式
            ActivityShareDialogFragment dialogFragment = new ActivityShareDialogFragment();
            socialShareDialogFragment = dialogFragment;
            dialogFragment.setSocialShareInfo(socialShare);
            dialogFragment.setDismissListener(new ActivityShareDialogFragment.IDismissListener() {
                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            });
        } else {
            // Any style other than 1 or 2 leaves the fragment null, so nothing is shown.
            Log.e("YJC_SOCIAL_SHARE", "[SocialShareManager] share info type not support .");
        }

        if (socialShareDialogFragment != null) {
            socialShareDialogFragment.show(manager, SOCIAL_SHARE_DIALOG_TAG);
        }
    }

    /**
     * 分享小程序
     * {@link SocialShareInfo}
     *
     * @param context 上下文
     * @param info    分享信息
     */
    public static void shareWxMiniProgram(Context context, SocialShareInfo info) {
        if (context == null) {
            Log.e("YJC_SOCIAL_SHARE", "[SocialShareInfo] context can't been null .");
        }
        if (info == null || info.shareMessage == null) {
            Log.e("YJC_SOCIAL_SHARE", "[SocialShareInfo] can't been null .");
            return;
        }
        // A new action is created per call and given only the share message.
        ShareWxMiniProgramAction action = new ShareWxMiniProgramAction();
        action.doShareAction(context, info.shareMessage);
    }


    /**
     * 直接分享，使用第一个可用的分享菜单项
     * {@link SocialShareInfo}
     *
     * @param context 上下文
     * @param info    分享信息
     */
    public static void shareDirect(Context context, SocialShareInfo info) {
        if (context == null) {
            Log.e("YJC_SOCIAL_SHARE", "[SocialShareInfo] context can't been null .");
        }
        if (info == null || info.shareMessage == null) {
            Log.e("YJC_SOCIAL_SHARE", "[SocialShareInfo] can't been null .");
            return;
        }
        // Only the first entry with a non-null action is run; e.g. if entry 0 has no action and
        // entry 1 has one, only entry 1 shares.
        List<ShareMenuItem> menus = ShareMenuSetFactory.createShareMenuSet(context, info);

        if(menus != null) {
            for(ShareMenuItem item : menus) {
                if(item != null && item.menuAction != null) {
                    item.menuAction.doShareAction(context,info.shareMessage);
                    break;
                }
            }
        }
    }


    /**
     * 跳转微信小程序
     *
     * @param miniMessage 小程序信息
     */
    public static void launcWxMiniProgram(WxMiniProgramShareMessage miniMessage) {
        if (miniMessage == null) {
            return;
        }
        LaunchWxMiniProgramAction action = new LaunchWxMiniProgramAction();
        action.doLaunchAction(miniMessage);
    }

    /**
     * 跳转微信小程序 返回是否直接跳转了小程序
     *
     * @param miniMessage 小程序信息
     */
    public static boolean launcWxMiniProgramWithResult(WxMiniProgramShareMessage miniMessage) {
        // Returns false for a null message, otherwise whatever doLaunchAction reports about
        // whether the mini program was opened.
        if (miniMessage == null) {
            return false;
        }
        LaunchWxMiniProgramAction action = new LaunchWxMiniProgramAction();
        return action.doLaunchAction(miniMessage);
    }

    /**
     * @return 是否是debug模式
     */
    public static boolean isDebugModel() {
        return isDebugModel;
    }

    /**
     * Null until init runs, or after init with a null config.
     */
    public static SocialShareConfig getSocialShareConfig() {
        return socialShareConfig;
    }



}
