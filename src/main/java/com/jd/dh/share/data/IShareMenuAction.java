package com.jd.dh.share.data;

import android.content.Context;

import com.jd.dh.share.entities.SocialShareMessage;

/**
 * 扩展接口的抽象方法类，实现该接口可以定义分享菜单列表中具体的action动作
 * 具体可以参考
 * @see ShareCopyLinkAction
 */
public interface IShareMenuAction {
    /**
     * ShareCopyLinkAction calls onActionStart and onActionEnd as a pair, and calls neither one
     * when its input is invalid.
     */
    interface IShareMenuActionListener {
        /**
         * 通知页面菜单 action 动作开始执行
         * @param menuAction 菜单action动作扩展接口实例对象
         */
        void onActionStart(IShareMenuAction menuAction);

        /**
         * 通知页面菜单 action 动作已经执行结束
         * @param menuAction 菜单action动作扩展接口实例对象
         */
        void onActionEnd(IShareMenuAction menuAction);
    }

    /**
     * 执行 action 动作
     * @param context 上下文context对象
     * @param shareMessage 分享菜单内携带的分享业务实体信息
     */
    void doShareAction(Context context, SocialShareMessage shareMessage);

    /**
     * 设置具体 action 动作执行的监听者
     * @param actionListener 自定义action动作需要实现的action动作监听者对象
     */
    void setShareMenuActionListener(IShareMenuActionListener actionListener);
}
