/*
 * Base lifecycle observer that connects a lifecycle owner to LaputaNotifyManager. On ON_CREATE it
 * asks seven overridable register hooks for one listener of each kind, stores each result in a
 * field, and adds it to the manager. On ON_DESTROY it removes those same stored instances. The
 * hooks return null by default and the manager ignores null, so a subclass overrides only the
 * kinds it needs.
 */
package com.jd.health.laputa.platform.api.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class LaputaObserver implements LifecycleObserver {
    /**
     * Each field holds the exact instance that was registered, because removal matches by equals
     * against that object; calling the hook again could return a new object that matches nothing
     * in the manager's lists.
     */
    private IScrollToListener scrollToListener;
    private ILoginStateListener loginStateListener;
    private IMsgCountListener msgCountListener;
    private ILaputaEventListener laputaEventListener;
    private ILocationChangeListener locationChangeListener;
    private IVerifiedPassListener verifiedPassListener;
    private ITabMsgChangedListener tabMsgChangedListener;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate(LifecycleOwner owner){
        // Each add calls its hook once and registers the result; the kinds are independent, so
        // their order does not matter.
        addScrollToListener();
        addLoginStateListener();
        addMsgCountListener();
        addLaputaEventListener();
        addLocationChangeListener();
        addVerifiedPassListener();
        addTabMsgChangedListener();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner owner){
        // Without these removals, the manager's lists would keep referencing the listeners, and
        // anything they capture, after the owner is destroyed.
        removeScrollToListener();
        removeLoginStateListener();
        removeMsgCountListener();
        removeLaputaEventListener();
        removeLocationChangeListener();
        removeVerifiedPassListener();
        removeTabMsgChangedListener();
    }

    private void addScrollToListener() {
        // The hook result is stored before registering so that removeScrollToListener can later
        // pass the same object.
        scrollToListener = registerScrollToListener();
        LaputaNotifyManager.getInstance().addScrollToListener(scrollToListener);
    }
    private void addLoginStateListener() {
        loginStateListener = registerLoginStateListener();
        LaputaNotifyManager.getInstance().addLoginStateListener(loginStateListener);
    }

    private void removeScrollToListener() {
        // If the hook returned null, the manager ignores this call.
        LaputaNotifyManager.getInstance().removeScrollToListener(scrollToListener);
    }
    private void removeLoginStateListener() {
        LaputaNotifyManager.getInstance().removeLoginStateListener(loginStateListener);
    }

    private void addMsgCountListener() {
        msgCountListener = registerMsgCountListener();
        LaputaNotifyManager.getInstance().addMsgCountListener(msgCountListener);
    }

    private void removeMsgCountListener() {
        LaputaNotifyManager.getInstance().removeMsgCountListener(msgCountListener);
    }

    private void addLaputaEventListener() {
        laputaEventListener = registerLaputaEventListener();
        LaputaNotifyManager.getInstance().addLaputaEventListener(laputaEventListener);
    }

    private void removeLaputaEventListener() {
        LaputaNotifyManager.getInstance().removeLaputaEventListener(laputaEventListener);
    }

    private void addLocationChangeListener() {
        locationChangeListener = registerLocationChangeListener();
        LaputaNotifyManager.getInstance().addLocationChangeListener(locationChangeListener);
    }

    private void removeLocationChangeListener() {
        LaputaNotifyManager.getInstance().removeLocationChangeListener(locationChangeListener);
    }

    private void addVerifiedPassListener() {
        verifiedPassListener = registerVerifiedPassListener();
        LaputaNotifyManager.getInstance().addVerifiedPassListener(verifiedPassListener);
    }

    private void removeVerifiedPassListener() {
        LaputaNotifyManager.getInstance().removeVerifiedPassListener(verifiedPassListener);
    }

    private void addTabMsgChangedListener() {
        tabMsgChangedListener = registerTabMsgChangedListener();
        // The manager adds this listener only if an equal one is not already registered.
        LaputaNotifyManager.getInstance().addTabMsgChangedListener(tabMsgChangedListener);
    }

    private void removeTabMsgChangedListener() {
        LaputaNotifyManager.getInstance().removeTabMsgChangedListener(tabMsgChangedListener);
    }

    /**
     * Default hooks return null, which registers nothing for that kind; subclasses override them
     * to receive notifications.
     */
    public IScrollToListener registerScrollToListener() {
        return null;
    }

    public ILoginStateListener registerLoginStateListener() {
        return null;
    }

    public IMsgCountListener registerMsgCountListener() {
        return null;
    }

    public ILaputaEventListener registerLaputaEventListener() {
        return null;
    }

    public ILocationChangeListener registerLocationChangeListener() {
        return null;
    }

    public IVerifiedPassListener registerVerifiedPassListener() {
        return null;
    }

    public ITabMsgChangedListener registerTabMsgChangedListener() {
        return null;
    }
}
