/*
 * Stand-in for the vendor home-page platform (Laputa): keeps the application, keys and setting it
 * was started with, hands out the app's providers, and knows the floor types: its own floors (by
 * class name, left out when a class is not in the app) and the app's custom floors.
 */
package com.jd.health.laputa.platform;

import android.app.Application;
import android.content.Context;

import com.jd.health.laputa.platform.api.provider.IAssetsDataProvider;
import com.jd.health.laputa.platform.api.provider.ICustomFloorProvider;
import com.jd.health.laputa.platform.api.provider.IDialogProvider;
import com.jd.health.laputa.platform.api.provider.IJumpProvider;
import com.jd.health.laputa.platform.api.provider.ILocationProvider;
import com.jd.health.laputa.platform.api.provider.ILoginProvider;
import com.jd.health.laputa.platform.api.provider.IMsgProvider;
import com.jd.health.laputa.platform.api.provider.IStatProvider;
import com.jd.health.laputa.platform.api.provider.data.TabMsgData;
import com.jd.health.laputa.platform.api.provider.impl.SimpleSwitchProvider;
import com.jd.health.laputa.platform.log.LaputaLogger;

import java.util.HashMap;
import java.util.Map;

public class Laputa {
    private static final Laputa INSTANCE = new Laputa();
    private volatile Application application;
    private volatile LaputaSetting setting;
    public volatile String appId, appSecret, client, projectId;
    /** The gateway the floors' requests go to (host, or URL with scheme), the app's network host; none: requests fail. */
    public volatile String apiHost;

    public static Laputa getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application, String appId, String appSecret, String client,
                                  String projectId, LaputaSetting setting) {
        this.application = application;
        this.appId = appId;
        this.appSecret = appSecret;
        this.client = client;
        this.projectId = projectId;
        this.setting = setting;
    }

    /** The application given to init, or null before it. */
    public Context getContext() {
        return application;
    }

    public LaputaSetting getSetting() {
        return setting;
    }

    public IAssetsDataProvider getAssetsDataProvider() {
        LaputaSetting s = setting;
        return s == null ? null : s.assetsDataProvider;
    }

    /** Its own floors: type, cell class, view class. */
    private static final String[][] OWN_FLOORS = {
            {"laputa_banner_head", "com.jd.health.laputa.floor.cell.JdhBannerHeadCell", "com.jd.health.laputa.floor.view.JdhBannerHeadView"},
            {"laputa_top_tab", "com.jd.health.laputa.floor.cell.LaputaTopTabCell", "com.jd.health.laputa.floor.view.LaputaTopTabView"},
            {"laputa_fixed_bottom_btn", "com.jd.health.laputa.floor.cell.LaputaFixedBottomBtnCell", "com.jd.health.laputa.floor.view.LaputaFixedBottomBtnView"},
            {"laputa_new_comer_pack", "com.jd.health.laputa.floor.cell.LaputaNewComerPackCell", "com.jd.health.laputa.floor.view.LaputaNewComerPackView"},
    };
    private Map<String, ICustomFloorProvider.LaputaCellView> floors;
    /** Used while the app sets no message provider: no counts, no tab messages. */
    private final IMsgProvider noMessages = new IMsgProvider() {
        @Override
        public int getMsgCount() {
            return 0;
        }

        @Override
        public TabMsgData getTabMsgData(String pageIdentification) {
            return null;
        }
    };

    public boolean hasLogin() {
        ILoginProvider p = getLoginProvider();
        return p != null && p.isLogin();
    }

    public ILoginProvider getLoginProvider() {
        return setting == null ? null : setting.loginProvider;
    }

    public IJumpProvider getJumpProvider() {
        return setting == null ? null : setting.jumpProvider;
    }

    public IStatProvider getStatProvider() {
        return setting == null ? null : setting.statProvider;
    }

    public IDialogProvider getDialogProvider() {
        return setting == null ? null : setting.dialogProvider;
    }

    public SimpleSwitchProvider getSwitchProvider() {
        return setting == null || setting.switchProvider == null ? new SimpleSwitchProvider() : setting.switchProvider;
    }

    /** The app's locating service; while it sets none, locating finds no city. */
    public ILocationProvider getLocationProvider() {
        ILocationProvider p = setting == null ? null : setting.locationProvider;
        return p != null ? p : listener -> listener.onLocated(null);
    }

    public IMsgProvider getMsgProvider() {
        return noMessages;
    }

    /** The floor of a type (cell and view class), or null when the type is unknown or its classes are missing. */
    public synchronized ICustomFloorProvider.LaputaCellView getFloor(String type) {
        if (floors == null) {
            floors = new HashMap<>();
            for (String[] f : OWN_FLOORS) {
                try {
                    floors.put(f[0], new ICustomFloorProvider.LaputaCellView(
                            Class.forName(f[1]).asSubclass(com.jd.health.laputa.platform.core.cell.LaputaCell.class),
                            Class.forName(f[2]).asSubclass(android.view.View.class)));
                } catch (ClassNotFoundException e) {
                    LaputaLogger.d("Laputa", "floor " + f[0] + " is not in the app");
                }
            }
            ICustomFloorProvider custom = setting == null ? null : setting.customFloorProvider;
            Map<String, ICustomFloorProvider.LaputaCellView> views = custom == null ? null : custom.getCustomViews();
            if (views != null) floors.putAll(views);
        }
        return floors.get(type);
    }
}
