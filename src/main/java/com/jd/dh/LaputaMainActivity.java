/*
 * Builds the bottom tab bar from the first tab list that reaches show() and switches between one
 * Laputa page per tab. Two config observers share one listener, and every delivery is posted to
 * show() on the UI thread. show() hands any splash ad to the ad download each time, but builds the
 * tabs only while none exist. Tab clicks, the scroll-to callbacks from page content and the
 * initial selection all go through select(), which keeps tabs and beans aligned by index. The
 * badge callbacks update the same tab views by id or by index.
 */
package com.jd.dh;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.jd.dh.common.ad.AdBean;
import com.jd.dh.common.ad.AdExtKt;
import com.jd.health.laputa.platform.api.observer.IScrollToListener;
import com.jd.health.laputa.platform.api.observer.ITabMsgChangedListener;
import com.jd.health.laputa.platform.api.observer.LaputaConfigObserver;
import com.jd.health.laputa.platform.api.observer.LaputaObserver;
import com.jd.health.laputa.platform.bean.LaputaConfigData;
import com.jd.health.laputa.platform.bean.LaputaTabBean;
import com.jd.health.laputa.platform.net.LaputaRequestManager;
import com.jd.health.laputa.platform.ui.fragment.LaputaFragment;
import com.jd.health.laputa.platform.ui.view.bottom.BottomTab;

import java.util.ArrayList;
import java.util.List;

/**
 * The main page (jingdong://bundle-dhapp/LaputaMainActivity): the Laputa home page, one Laputa page
 * per bottom tab of the first tabs config to arrive: the stored or bundled one, or the server's, which
 * the platform's observer requests and stores. A splash ad in a config is handed to the ad download.
 */
public class LaputaMainActivity extends AppCompatActivity {
    /**
     * Holds the tab views in the same order as beans, so index i names the same tab in both. It
     * stays empty until a config with tabs arrives, and once it has tabs, show() stops rebuilding.
     */
    private final List<BottomTab> tabs = new ArrayList<>();
    /**
     * Replaced by the config's list when the bar is built. Until then it is empty, so the
     * scroll-to callbacks select nothing.
     */
    private List<LaputaTabBean.TabBean> beans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laputa_main);
        // show() touches views and the fragment manager, so each delivery goes through
        // runOnUiThread, which runs it at once when already on the UI thread.
        LaputaRequestManager.IConfigDataListener shown = config -> runOnUiThread(() -> show(config));
        // Both observers get the same listener, and whichever delivers tabs first builds the bar.
        // Later configs only pass on their splash ad.
        getLifecycle().addObserver(new JDDLaputaConfigObserver(shown));
        getLifecycle().addObserver(new LaputaConfigObserver() {
            @Override
            public LaputaRequestManager.IConfigDataListener registerTabDataListener() {
                return shown;
            }
        });
        getLifecycle().addObserver(new LaputaObserver() {
            @Override
            public ITabMsgChangedListener registerTabMsgChangedListener() {
                return new ITabMsgChangedListener() {
                    @Override
                    public void onMsgChanged(String tabId, boolean isShow, String desc) {
                        // Every tab receives the id together with the message.
                        for (BottomTab tab : tabs) tab.setMsgCount(tabId, isShow, desc);
                    }

                    @Override
                    public void onMsgChanged(int tabIndex, boolean isShow, String desc) {
                        // An index outside the bar is ignored, for example 3 when there are three
                        // tabs.
                        if (tabIndex >= 0 && tabIndex < tabs.size()) tabs.get(tabIndex).setMsgCount(isShow, desc);
                    }
                };
            }

            @Override
            public IScrollToListener registerScrollToListener() {
                return new IScrollToListener() {
                    @Override
                    public void scrollToByCustomPageId(String abtest, String pageId) {
                        // If several tabs carry the same id, select runs for each of them, and the
                        // last match ends up shown.
                        for (int i = 0; i < beans.size(); i++) {
                            if (pageId != null && pageId.equals(beans.get(i).customPageIdentification)) select(i);
                        }
                    }

                    @Override
                    public void scrollToByPageId(String pageId, String tabIndex) {
                        for (int i = 0; i < beans.size(); i++) {
                            if (pageId != null && pageId.equals(beans.get(i).pageId)) select(i);
                        }
                    }
                };
            }
        });
    }

    private void show(LaputaConfigData config) {
        // A null config, or a finishing activity, does nothing at all, not even the ad.
        if (config == null || isFinishing()) return;
        // This is checked before the tab guard, so a splash ad in any later config is still
        // downloaded.
        if (config.splashAd != null) AdExtKt.downLoadAd(this, new Gson().fromJson(config.splashAd, AdBean.class));
        // A config without tabs leaves the bar empty, and a later config can still build it. An
        // empty tab list also builds nothing and selects nothing.
        if (config.tabConfig == null || config.tabConfig.tabs == null || !tabs.isEmpty()) return;
        beans = config.tabConfig.tabs;
        LinearLayout bar = findViewById(R.id.laputa_main_tabs);
        for (int i = 0; i < beans.size(); i++) {
            BottomTab tab = new BottomTab(this, R.drawable.laputa_icon_shop, R.drawable.laputa_icon_shop_selected,
                    beans.get(i), config.tabConfig.style);
            // The position is copied into a final local so that each click listener keeps its own
            // index.
            final int index = i;
            tab.setOnClickListener(v -> select(index));
            tabs.add(tab);
            // A width of 0 with weight 1 gives each tab an equal share of the bar.
            bar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        if (!tabs.isEmpty()) select(0);
    }

    private void select(int index) {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == index);
            // Pages are found by the tag "tab" plus their index. A page is created the first time
            // its tab is selected, then only hidden or shown, so it keeps its state across
            // switches.
            Fragment page = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (i == index && page == null) {
                tx.add(R.id.laputa_main_container, LaputaFragment.newInstance(beans.get(i).pageId, null, null), "tab" + i);
            } else if (page != null) {
                if (i == index) tx.show(page);
                else tx.hide(page);
            }
        }
        // Committing now makes the new page findable by tag before the next select() call, so two
        // selects in a row cannot add the same page twice. Allowing state loss avoids the
        // exception after the state is saved.
        tx.commitNowAllowingStateLoss();
    }
}
