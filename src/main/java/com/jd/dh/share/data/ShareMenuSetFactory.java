/*
 * Assembles the ordered list of share menu entries for one share request. Built-in entries are
 * chosen by bits of SocialShareInfo.platform and added first in a fixed order: WeChat friends,
 * WeChat timeline, copy link. Configured custom items whose tag appears in the message's
 * customOptionTags follow them. The private builder drops null entries, so each creator returns
 * null to mean the entry is left out.
 */
package com.jd.dh.share.data;

import android.content.Context;
import android.text.TextUtils;

import com.jd.dh.share.R;
import com.jd.dh.share.SocialShareManager;
import com.jd.dh.share.entities.ShareMenuItem;
import com.jd.dh.share.entities.SocialShareInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 生产 ShareMenuItem 集合列表工厂类，通过封装置入微信朋友圈/朋友工厂方法
 * @see this#createWxFriendShareItem(SocialShareInfo)
 * @see this#createWxTimelineShareItem(SocialShareInfo)
 * 以及构建的 ShareMenuSetBuilder 对象来实现顺序集合各项构成选项
 */
public class ShareMenuSetFactory {

    /**
     * 根据传入的 ShareInfo 分享对象来构建分享菜单列表集合
     * @param shareInfo 分享对象
     * @return 分享菜单列表集合
     */
    public static List<ShareMenuItem> createShareMenuSet(Context context, SocialShareInfo shareInfo){

        // The result is never null: a null shareInfo yields an empty list, since every creator and
        // createCustomItems skip it.
        ShareMenuSetBuilder shareMenuSetBuilder = new ShareMenuSetBuilder();

        // 创建微信朋友，并加入到构造类中
        ShareMenuItem wxFriendShareItem = createWxFriendShareItem(shareInfo);
        shareMenuSetBuilder.addShareMenu(wxFriendShareItem);

        // 创建微信朋友圈，并加入到构造类中
        ShareMenuItem wxTimelineShareItem = createWxTimelineShareItem(shareInfo);
        shareMenuSetBuilder.addShareMenu(wxTimelineShareItem);

        // 创建复制链接，并加入到构造类中
        ShareMenuItem copyLinkShareItem = createCopyLinkShareItem(shareInfo);
        shareMenuSetBuilder.addShareMenu(copyLinkShareItem);
        
        // 加入用户自定义的选项菜单
        createCustomItems(shareMenuSetBuilder, shareInfo);

        // 使用构造类构建集合对象，并返回
        return shareMenuSetBuilder.create();
    }

    /**
     * 构建微信朋友Item数据
     * @param shareInfo 分享对象
     * @return 微信朋友菜单Item数据
     */
    private static ShareMenuItem createWxFriendShareItem(SocialShareInfo shareInfo) {
        if (shareInfo == null) {
            // 如果分享对象为空，则不需要配置朋友分享选项
            return null;
        }

        // Bit value 1 selects this entry; e.g. platform 5 (binary 101) gives friends and copy link
        // but no timeline.
        if ((shareInfo.platform & 1) > 0) {
            ShareMenuItem wxFriendMenuItem = new ShareMenuItem();
            wxFriendMenuItem.menuIconRes = R.drawable.share_ic_share_wx_friends;
            wxFriendMenuItem.menuTitleRes = R.string.share_share_menu_wx_friends;
            wxFriendMenuItem.menuAction = new ShareWxMenuAction(0);
            // This key is what JDMaUtils.sendClickEventData looks up in MtaEventInfo.eventIds when
            // the entry is tapped.
            wxFriendMenuItem.eventKey = "wxFriends";
            return wxFriendMenuItem;
        } else {
            // 微信朋友不在当前分享内容平台属性中，因此不需要配置朋友分享选项
            return null;
        }
    }

    /**
     * 构建微信朋友圈Item数据
     * @param shareInfo 分享对象
     * @return 微信朋友圈菜单Item数据
     */
    private static ShareMenuItem createWxTimelineShareItem(SocialShareInfo shareInfo) {
        if (shareInfo == null) {
            // 分享对象为空，不需要配置朋友圈分享选项
            return null;
        }

        // Bit value 2 selects this entry; platform 3 shows both WeChat entries.
        if ((shareInfo.platform & 2) > 0) {
            ShareMenuItem wxTimelineMenuItem = new ShareMenuItem();
            wxTimelineMenuItem.menuIconRes = R.drawable.share_ic_share_wx_timeline;
            wxTimelineMenuItem.menuTitleRes = R.string.share_share_menu_wx_timeline;
            wxTimelineMenuItem.menuAction = new ShareWxMenuAction(1);
            wxTimelineMenuItem.eventKey = "wxTimeLine";
            return wxTimelineMenuItem;
        } else {
            // 分享菜单类型中没有配置微信朋友圈的选项
            return null;
        }
    }

    /**
     * 构建复制链接Item数据
     * @param shareInfo 分享对象
     * @return 复制链接菜单Item数据
     */
    private static ShareMenuItem createCopyLinkShareItem(SocialShareInfo shareInfo) {
        if (shareInfo == null) {
            // 分享对象为空，不需要配置复制链接选项
            return null;
        }

        // Bit value 4 selects this entry.
        if ((shareInfo.platform & 4) > 0) {
            ShareMenuItem copyLinkMenuItem = new ShareMenuItem();
            copyLinkMenuItem.menuIconRes = R.drawable.share_ic_share_copy_link;
            copyLinkMenuItem.menuTitleRes = R.string.share_share_menu_copy_link;
            copyLinkMenuItem.menuAction = new ShareCopyLinkAction();
            copyLinkMenuItem.eventKey = "copyLink";
            return copyLinkMenuItem;
        } else {
            // 分享菜单类型中没有配置相关的复制链接的选项，因此这里不应该展示出来
            return null;
        }
    }

    /**
     * 构建用户自定义的选项
     * 注意：将配置中 customItems 的 customOptionTag 与传入的 tag 做匹配
     * 配置到 ”ShareMessage“ 中的 customOptionTags 属性注意格式为[,]
     * @param builder 分享菜单列表构建器
     * @param shareInfo 分享对象
     */
    private static void createCustomItems(ShareMenuSetBuilder builder, SocialShareInfo shareInfo) {
        if (builder != null && shareInfo != null && shareInfo.shareMessage != null
                && SocialShareManager.getSocialShareConfig() != null) {
            String customOptionTags = shareInfo.shareMessage.customOptionTags;
            if (TextUtils.isEmpty(customOptionTags)) {
                return;
            }

            // Tags are split on commas without trimming, so "a, b" yields " b", which does not
            // match a configured tag "b".
            String[] tagArray = customOptionTags.split(",");
            List<ShareMenuItem> customItems = SocialShareManager.getSocialShareConfig().customItems;
            if (customItems != null && customItems.size() > 0) {
                // Custom items are added in config order, not tag order, and the config's own
                // objects go into the list.
                for (ShareMenuItem item : customItems) {
                    if (TextUtils.isEmpty(item.customOptionTag)) {
                        continue;
                    }
                    for (String tag : tagArray) {
                        if (TextUtils.equals(tag, item.customOptionTag)) {
                            builder.addShareMenu(item);
                            // Stopping at the first match means a tag listed twice, e.g. "a,a",
                            // still adds the item once.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 构建分享菜单列表集合的构建器
     */
    private final static class ShareMenuSetBuilder {
        //最终输出的 item 集合列表
        List<ShareMenuItem> menuItemsList = new ArrayList<>();

        /**
         * 向集合列表中增加分享菜单
         * @param menuItem 分享菜单Item数据对象
         */
        void addShareMenu(ShareMenuItem menuItem) {
            if (menuItem != null) {
                menuItemsList.add(menuItem);
            }
        }

        /**
         * 输出菜单列表集合
         * @return 菜单列表集合
         */
        List<ShareMenuItem> create() {
            // Returns the builder's own list; createShareMenuSet calls create once and then drops
            // the builder.
            return menuItemsList;
        }
    }
}
