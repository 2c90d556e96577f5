/*
 * Process-wide registry that holds one ArrayList per listener kind and fans notifications out to
 * them. Each notify method walks the matching list and calls every non-null entry with its
 * arguments, in registration order. Registration is package-private and is driven from
 * LaputaObserver's lifecycle callbacks, which add listeners on create and remove the same
 * instances on destroy. Only tab-message listeners are kept unique; a listener added twice to any
 * other list receives each notification twice.
 */
package com.jd.health.laputa.platform.api.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉普达主页回调Item参数变更通知管理类
 */
public class LaputaNotifyManager {

    private List<IScrollToListener> scrollToListeners;
    private List<ILoginStateListener> loginStateListeners;
    private List<IMsgCountListener> msgCountListeners;
    private List<ILaputaEventListener> laputaEventListeners;
    private List<ILocationChangeListener> locationChangeListeners;
    private List<IVerifiedPassListener> verifiedPassListeners;
    private List<ITabMsgChangedListener> tabMsgChangedListeners;
    /**
     * The lists are created once here and never replaced, so a registration lasts until the
     * matching remove call.
     */
    private LaputaNotifyManager(){
        scrollToListeners = new ArrayList<>();
        loginStateListeners = new ArrayList<>();
        msgCountListeners = new ArrayList<>();
        laputaEventListeners = new ArrayList<>();
        locationChangeListeners = new ArrayList<>();
        verifiedPassListeners = new ArrayList<>();
        tabMsgChangedListeners = new ArrayList<>();
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, which creates the
     * single instance lazily.
     */
    private static class SingletonHolder{
        private static LaputaNotifyManager instance = new LaputaNotifyManager();
    }

    public static LaputaNotifyManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 执行scrollTo操作
     *
     * @param abtest
     * @param pageId
     */
    public void notifyScrollToWithCustomPageId(String abtest, String pageId) {
        // Both scroll notifications go to the same listener list and differ only in which callback
        // they invoke.
        for (IScrollToListener listener : scrollToListeners) {
            if (listener != null){
                listener.scrollToByCustomPageId(abtest, pageId);
            }
        }
    }

    /**
     * 执行scrollTo操作
     *
     * @param pageId
     * @param tabIndex
     */
    public void notifyScrollToWithPageId(String pageId, String tabIndex) {
        for (IScrollToListener listener : scrollToListeners) {
            if (listener != null){
                listener.scrollToByPageId(pageId, tabIndex);
            }
        }
    }

    /**
     * 更新登录状态
     *
     * @param isLogin
     */
    public void notifyLoginState(boolean isLogin, String nickName) {
        for (ILoginStateListener listener : loginStateListeners) {
            if (listener != null) {
                // isLogin selects the callback; nickName is passed only to onLogin and is ignored
                // on logout.
                if (isLogin){
                    listener.onLogin(nickName);
                }else {
                    listener.onLogout();
                }
            }
        }
    }

    /**
     * 设置消息数量
     *
     * @param count
     */
    public void notifyMsgCount(int count) {
        // setMsgCount and setCustomRedDotCount share msgCountListeners, so one registration
        // receives both kinds of update.
        for (IMsgCountListener listener : msgCountListeners) {
            if (listener != null){
                listener.setMsgCount(count);
            }
        }
    }

    /**
     * 指定Items设置角标数量
     *
     * @param pageId
     * @param tabId
     * @param count
     */
    public void notifyCustomRedDotCount(String pageId, String tabId, int count) {
        // Targets a specific page and tab; the count is forwarded unchanged to every listener.
        for (IMsgCountListener listener : msgCountListeners) {
            if (listener != null){
                listener.setCustomRedDotCount(pageId, tabId, count);
            }
        }
    }

    /**
     * 设置拉普达事件
     *
     * @param event
     */
    public void notifyLaputaEvent(String event) {
        for (ILaputaEventListener listener : laputaEventListeners) {
            if (listener != null) {
                listener.setEvent(event);
            }
        }
    }

    /**
     * 通知VerifiedPass
     */
    public void notifyVerifiedPass() {
        for (IVerifiedPassListener listener : verifiedPassListeners) {
            if (listener != null) {
                listener.onVerifiedPass();
            }
        }
    }

    /**
     * 通知tab消息改变
     *
     * @param tabId
     * @param isShow
     * @param desc
     */
    public void notifyTabMsgChanged(String tabId, boolean isShow, String desc) {
        // Identifies the tab by its string id; the overload below uses an int index.
        for (ITabMsgChangedListener listener : tabMsgChangedListeners) {
            if (listener != null) {
                listener.onMsgChanged(tabId, isShow, desc);
            }
        }
    }
    /**
     * 通知tab消息改变
     *
     * @param tabIndex
     * @param isShow
     * @param desc
     */
    public void notifyTabMsgChanged(int tabIndex, boolean isShow, String desc) {
        // Same listeners as the string-id overload, but the tab is identified by its position.
        for (ITabMsgChangedListener listener : tabMsgChangedListeners) {
            if (listener != null) {
                listener.onMsgChanged(tabIndex, isShow, desc);
            }
        }
    }

    /**
     * 添加scrollTo回调事件集合
     *
     * @param iScrollToListener
     */
    void addScrollToListener(IScrollToListener iScrollToListener) {
        // A null listener is ignored silently. Duplicates are allowed: adding the same listener
        // twice gives two callbacks per notify, and because ArrayList.remove(Object) drops only
        // the first match, one remove call leaves one copy registered.
        if (iScrollToListener != null && scrollToListeners != null){
            scrollToListeners.add(iScrollToListener);
        }
    }

    /**
     * 添加登录状态回调事件集合
     *
     * @param iLoginStateListener
     */
    void addLoginStateListener(ILoginStateListener iLoginStateListener) {
        // Same rules as addScrollToListener: null is ignored and duplicates are kept.
        if (iLoginStateListener != null && loginStateListeners != null){
            loginStateListeners.add(iLoginStateListener);
        }
    }

    /**
     * 移除scrollTo回调事件
     *
     * @param iScrollToListener
     */
    void removeScrollToListener(IScrollToListener iScrollToListener) {
        // Matches by equals and removes only the first occurrence.
        if (iScrollToListener != null && scrollToListeners != null){
            scrollToListeners.remove(iScrollToListener);
        }
    }

    /**
     * 移除登录状态回调事件
     *
     * @param iLoginStateListener
     */
    void removeLoginStateListener(ILoginStateListener iLoginStateListener) {
        if (iLoginStateListener != null && loginStateListeners != null){
            loginStateListeners.remove(iLoginStateListener);
        }
    }

    /**
     * 添加消息数量变更回调事件
     *
     * @param iMsgCountListener
     */
    void addMsgCountListener(IMsgCountListener iMsgCountListener) {
        if (iMsgCountListener != null && msgCountListeners != null){
            msgCountListeners.add(iMsgCountListener);
        }
    }

    /**
     * 移除消息数量变更回调事件
     *
     * @param iMsgCountListener
     */
    void removeMsgCountListener(IMsgCountListener iMsgCountListener) {
        if (iMsgCountListener != null && msgCountListeners != null){
            msgCountListeners.remove(iMsgCountListener);
        }
    }

    /**
     * Listeners added here receive the string events passed to notifyLaputaEvent.
     */
    void addLaputaEventListener(ILaputaEventListener iLaputaEventListener) {
        if (iLaputaEventListener != null && laputaEventListeners != null){
            laputaEventListeners.add(iLaputaEventListener);
        }
    }

    void removeLaputaEventListener(ILaputaEventListener iLaputaEventListener) {
        if (iLaputaEventListener != null && laputaEventListeners != null){
            laputaEventListeners.remove(iLaputaEventListener);
        }
    }

    /**
     * Stores location listeners under the same null and duplicate rules as the other add methods.
     */
    void addLocationChangeListener(ILocationChangeListener iLocationChangeListener) {
        if (iLocationChangeListener != null && locationChangeListeners != null){
            locationChangeListeners.add(iLocationChangeListener);
        }
    }

    void removeLocationChangeListener(ILocationChangeListener iLocationChangeListener) {
        if (iLocationChangeListener != null && locationChangeListeners != null){
            locationChangeListeners.remove(iLocationChangeListener);
        }
    }

    void addVerifiedPassListener(IVerifiedPassListener iVerifiedPassListener) {
        if (iVerifiedPassListener != null && verifiedPassListeners != null){
            verifiedPassListeners.add(iVerifiedPassListener);
        }
    }

    void removeVerifiedPassListener(IVerifiedPassListener iVerifiedPassListener) {
        if (iVerifiedPassListener != null && verifiedPassListeners != null){
            verifiedPassListeners.remove(iVerifiedPassListener);
        }
    }

    void addTabMsgChangedListener(ITabMsgChangedListener iTabMsgChangedListener) {
        if (iTabMsgChangedListener != null && tabMsgChangedListeners != null){
            // The contains check, which uses equals, keeps each tab listener in the list at most
            // once, so a single remove call fully unregisters it.
            if (!tabMsgChangedListeners.contains(iTabMsgChangedListener))
                tabMsgChangedListeners.add(iTabMsgChangedListener);
        }
    }

    void removeTabMsgChangedListener(ITabMsgChangedListener iTabMsgChangedListener) {
        if (iTabMsgChangedListener != null && tabMsgChangedListeners != null){
            tabMsgChangedListeners.remove(iTabMsgChangedListener);
        }
    }

}
