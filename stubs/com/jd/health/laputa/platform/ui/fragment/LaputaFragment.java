/*
 * Stand-in for the vendor home-page platform's page (Laputa): builds a page from its floor data
 * (the stored copy of the page id, else the app's assets file for it): {"title", "floors":
 * [{"type", "data"}], "popup"}. Each floor whose type Laputa knows gets a new cell (its data parsed)
 * and a new view of the registered class, bound to the cell; unknown types are skipped. The
 * "popup" goes to the app's dialog provider; each time the page shows, a page view goes to the
 * app's stat provider.
 */
package com.jd.health.laputa.platform.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jd.health.laputa.dataparser.concrete.Card;
import com.jd.health.laputa.platform.Laputa;
import com.jd.health.laputa.platform.api.provider.ICustomFloorProvider;
import com.jd.health.laputa.platform.api.provider.IDialogProvider;
import com.jd.health.laputa.platform.api.provider.IStatProvider;
import com.jd.health.laputa.platform.base.BaseFragment;
import com.jd.health.laputa.platform.core.cell.LaputaCell;
import com.jd.health.laputa.platform.core.view.ILaputaFloorView;
import com.jd.health.laputa.platform.db.LaputaDbUtils;
import com.jd.health.laputa.platform.log.LaputaLogger;
import com.jd.health.laputa.platform.utils.LaputaAssetsUtils;
import com.jd.health.laputa.platform.utils.LaputaDialogManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaputaFragment extends BaseFragment {
    public String mPageId;
    public String dataIds;
    public final LaputaDialogManager dialogManager = new LaputaDialogManager();
    private LinearLayout floors;
    private String title;

    public static LaputaFragment newInstance(String pageId, String abTest, String dataIds) {
        LaputaFragment f = new LaputaFragment();
        Bundle args = new Bundle();
        args.putString("pageId", pageId);
        args.putString("dataIds", dataIds);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageId = requireArguments().getString("pageId");
        dataIds = requireArguments().getString("dataIds");
        ScrollView scroll = new ScrollView(inflater.getContext());
        floors = new LinearLayout(inflater.getContext());
        floors.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(floors);
        refresh();
        return scroll;
    }

    /** The page's floor views, in order. */
    public LinearLayout getFloorContainer() {
        return floors;
    }

    /** Builds the page again from its current data. */
    public void refresh() {
        floors.removeAllViews();
        JSONObject page = loadPage();
        if (page == null) return;
        title = page.optString("title", mPageId);
        Card card = new Card();
        card.mPageId = mPageId;
        JSONArray list = page.optJSONArray("floors");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject floor = list.optJSONObject(i);
            if (floor != null) addFloor(card, floor);
        }
        JSONObject popup = page.optJSONObject("popup");
        IDialogProvider dialogs = Laputa.getInstance().getDialogProvider();
        if (popup != null && dialogs != null) dialogs.getDialog(this, dialogManager, mPageId, popup.toString());
    }

    private void addFloor(Card card, JSONObject floor) {
        String type = floor.optString("type");
        ICustomFloorProvider.LaputaCellView kind = Laputa.getInstance().getFloor(type);
        if (kind == null) {
            LaputaLogger.d("Laputa", "no floor of type " + type + ", skipped");
            return;
        }
        try {
            LaputaCell cell = kind.cellClass == null ? new LaputaCell() : kind.cellClass.newInstance();
            JSONObject data = floor.optJSONObject("data");
            cell.stringType = type;
            cell.extras = data == null ? new JSONObject() : data;
            cell.parent = card;
            cell.parseWith(cell.extras);
            View view = kind.viewClass.getConstructor(Context.class).newInstance(requireContext());
            if (view instanceof ILaputaFloorView) {
                ((ILaputaFloorView) view).cellInited(cell);
                ((ILaputaFloorView) view).postBindView(cell);
            }
            floors.addView(view);
        } catch (ReflectiveOperationException | RuntimeException e) {
            LaputaLogger.w(e);
        }
    }

    private JSONObject loadPage() {
        String json = LaputaDbUtils.getStaticFloorDataNoPin(mPageId);
        if (TextUtils.isEmpty(json) && Laputa.getInstance().getAssetsDataProvider() != null) {
            byte[] bytes = LaputaAssetsUtils.getAssertsFile(requireContext(),
                    Laputa.getInstance().getAssetsDataProvider().getFloorAssetsDataPath(mPageId));
            json = bytes == null ? null : new String(bytes);
        }
        try {
            return TextUtils.isEmpty(json) ? null : new JSONObject(json);
        } catch (JSONException e) {
            LaputaLogger.w(e);
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) sendPv();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) sendPv();
    }

    private void sendPv() {
        IStatProvider stat = Laputa.getInstance().getStatProvider();
        if (stat != null) stat.sendPagePv(requireContext(), title == null ? mPageId : title, mPageId, null);
    }
}
