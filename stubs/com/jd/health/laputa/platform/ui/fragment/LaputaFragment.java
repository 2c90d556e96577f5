/*
 * Stand-in for the vendor home-page platform's page (Laputa): builds a page from its floor data
 * (the stored copy of the page id, else the app's assets file for it): {"title", "floors":
 * [{"type", "id", "data", "style": {"height", "padding"}}], "popup", "newGiftPopup", "floorGuide"}.
 * Each floor whose type Laputa knows gets a new cell (its data parsed) and a new view of the
 * registered class, bound to the cell, in a list; unknown types are skipped. The "popup" goes to
 * the app's dialog provider; "newGiftPopup" and "floorGuide" open the floors' own gift-pack and
 * guide dialogs (when the app has them); each time the page shows, a page view goes to the app's
 * stat provider. Floors reach the page through its bus: a login request goes to the app's login
 * provider and, once logged in, back to the floors; a refresh request rebuilds the page.
 * A page may be a child page of a top-tab floor: it hands its head navigation to that floor's listener.
 */
package com.jd.health.laputa.platform.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jd.health.laputa.LaputaEngine;
import com.jd.health.laputa.dataparser.concrete.Card;
import com.jd.health.laputa.eventbus.BusSupport;
import com.jd.health.laputa.eventbus.Event;
import com.jd.health.laputa.platform.Laputa;
import com.jd.health.laputa.platform.api.provider.ICustomFloorProvider;
import com.jd.health.laputa.platform.api.provider.IDialogProvider;
import com.jd.health.laputa.platform.api.provider.IStatProvider;
import com.jd.health.laputa.platform.base.BaseFragment;
import com.jd.health.laputa.platform.bean.CommonDialogData;
import com.jd.health.laputa.platform.bean.HeadNavData;
import com.jd.health.laputa.platform.core.cell.LaputaCell;
import com.jd.health.laputa.platform.core.view.ILaputaFloorView;
import com.jd.health.laputa.platform.db.LaputaDbUtils;
import com.jd.health.laputa.platform.floor.support.PageLoadingSupport;
import com.jd.health.laputa.platform.log.LaputaLogger;
import com.jd.health.laputa.platform.utils.LaputaAssetsUtils;
import com.jd.health.laputa.platform.utils.LaputaDialogManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LaputaFragment extends BaseFragment {
    private static final int LOGIN_REQUEST = 4;
    /** View types: each build of the page has its own, so no view of an earlier build comes back. */
    private static final int MAX_FLOORS = 1000;
    private int build;
    private static final String DIALOGS = "com.jd.health.laputa.floor.dialog.LaputaFloorDialogFactory";
    public String mPageId;
    public String dataIds;
    public final LaputaDialogManager dialogManager = new LaputaDialogManager();
    private List<LaputaCell> cells = new ArrayList<>();
    private List<View> views = new ArrayList<>();
    private RecyclerView list;
    private String title;
    private LaputaEngine engine;
    private Event loginWaiting;
    private Dialog shownDialog;
    private boolean laputaHidden;
    private int childPosition;
    private OnHeadNavListener headNavListener;
    /** The head navigation this page shows. */
    public HeadNavData mHeadNavData;
    /** Set while the page must be built again before it next shows. */
    public boolean mIsNeedRefresh;

    public interface OnHeadNavListener {
        void onHeadNavData(int position, HeadNavData headNavData, LaputaFragment laputaFragment);
    }

    /** Makes this page the child page at position of a top-tab floor, whose listener hears its head navigation. */
    public void setChild(boolean child, int position, OnHeadNavListener listener) {
        childPosition = position;
        headNavListener = child ? listener : null;
    }

    public void setHeadNavData(HeadNavData headNavData, int bottomHeight) {
        mHeadNavData = headNavData;
        if (headNavListener != null) headNavListener.onHeadNavData(childPosition, headNavData, this);
    }

    /** This page has no pull-to-refresh, so there is nothing to turn off. */
    public void setPullDisabled() {
    }

    public boolean isLaputaHidden() {
        return laputaHidden;
    }

    /** Closes the floor dialog the page showed, if it still shows. */
    public void dismissDialog() {
        if (shownDialog != null && shownDialog.isShowing()) shownDialog.dismiss();
    }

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
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return build * MAX_FLOORS + position;
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(views.get(type % MAX_FLOORS)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return views.size();
            }
        });
        root.addView(list);
        ProgressBar loading = new ProgressBar(context);
        loading.setVisibility(View.GONE);
        root.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        engine = new LaputaEngine(requireActivity());
        engine.register(PageLoadingSupport.class, new PageLoadingSupport(loading));
        engine.register(LaputaFragment.class, this);
        engine.contentView = list;
        refresh();
        return root;
    }

    /** The list of the page's floor views. */
    public RecyclerView getRecyclerView() {
        return list;
    }

    /** The page's floor views, in order (those laid out). */
    public ViewGroup getFloorContainer() {
        return list;
    }

    /** Scrolls the floor of that id to distance pixels below the list's top. */
    public void scrollToById(String layoutId, int distance) {
        for (int i = 0; i < cells.size(); i++) {
            if (layoutId.equals(cells.get(i).id)) {
                ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(i, distance);
                return;
            }
        }
    }

    /** A floor's request to the page. */
    public void onFloorEvent(Event event) {
        if (("bus_producer_skip_login".equals(event.sourceId) || "bus_producer_new_gift_skip_login".equals(event.sourceId))
                && Laputa.getInstance().getLoginProvider() != null) {
            loginWaiting = event;
            Laputa.getInstance().getLoginProvider().jumpLoginForResult(this, LOGIN_REQUEST);
        } else if ("bus_producer_refresh_current_page".equals(event.sourceId)) {
            refresh();
        }
    }

    /** Back from the login page: once logged in, the floor that asked carries on. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Event waiting = loginWaiting;
        if (requestCode != LOGIN_REQUEST || waiting == null || !Laputa.getInstance().hasLogin()) return;
        loginWaiting = null;
        engine.getService(BusSupport.class).post(BusSupport.obtainEvent("bus_type_floor_view", waiting.sourceId, waiting.args, null));
    }

    /** Builds the page again from its current data. */
    public void refresh() {
        cells = new ArrayList<>();
        views = new ArrayList<>();
        build++;
        BusSupport bus = new BusSupport();
        bus.register(BusSupport.wrapEventHandler("bus_type_floor_fragment", null, this, "onFloorEvent"));
        engine.register(BusSupport.class, bus);
        JSONObject page = loadPage();
        if (page != null) {
            title = page.optString("title", mPageId);
            Card card = new Card();
            card.mPageId = mPageId;
            List<LaputaCell> pageCells = cells;
            List<View> pageViews = views;
            card.onDataChange = () -> rebind(pageCells, pageViews);
            JSONArray floors = page.optJSONArray("floors");
            for (int i = 0; floors != null && i < floors.length(); i++) {
                JSONObject floor = floors.optJSONObject(i);
                if (floor != null) addFloor(card, floor);
            }
        }
        list.getAdapter().notifyDataSetChanged();
        if (page != null) showDialogs(page, bus);
    }

    private void showDialogs(JSONObject page, BusSupport bus) {
        JSONObject popup = page.optJSONObject("popup");
        IDialogProvider dialogs = Laputa.getInstance().getDialogProvider();
        if (popup != null && dialogs != null) dialogs.getDialog(this, dialogManager, mPageId, popup.toString());
        JSONObject gift = page.optJSONObject("newGiftPopup");
        JSONObject guide = page.optJSONObject("floorGuide");
        try {
            Class<?> factoryClass = Class.forName(DIALOGS);
            Object factory = factoryClass.getMethod("getInstance").invoke(null);
            Dialog dialog = null;
            if (gift != null) {
                CommonDialogData common = new CommonDialogData();
                common.mPageStatId = title;
                Class<?> dataClass = Class.forName("com.jd.health.laputa.floor.bean.DialogNewComerPackData");
                dialog = (Dialog) factoryClass.getMethod("getNewGiftDialog", LaputaFragment.class, CommonDialogData.class,
                        dataClass, BusSupport.class).invoke(factory, this, common, new Gson().fromJson(gift.toString(), dataClass), bus);
            } else if (guide != null) {
                Class<?> dataClass = Class.forName("com.jd.health.laputa.floor.bean.DialogFloorGuideData");
                dialog = (Dialog) factoryClass.getMethod("getFloorGuideDialog", LaputaFragment.class, android.app.Activity.class,
                        dataClass).invoke(factory, this, requireActivity(), new Gson().fromJson(guide.toString(), dataClass));
            }
            if (dialog != null) dialog.show();
            shownDialog = dialog;
        } catch (ClassNotFoundException e) {
            if (gift != null || guide != null) LaputaLogger.d("Laputa", "no floor dialogs in the app");
        } catch (ReflectiveOperationException | RuntimeException e) {
            LaputaLogger.w(e);
        }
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
            cell.id = floor.optString("id", type);
            cell.extras = data == null ? new JSONObject() : data;
            cell.parent = card;
            cell.serviceManager = engine;
            JSONObject style = floor.optJSONObject("style");
            JSONArray padding = style == null ? null : style.optJSONArray("padding");
            if (style != null) cell.style.height = style.optInt("height", -1);
            for (int i = 0; padding != null && i < Math.min(4, padding.length()); i++) cell.style.padding[i] = padding.optInt(i);
            cell.parseWith(cell.extras);
            View view = kind.viewClass.getConstructor(Context.class).newInstance(requireContext());
            if (view instanceof ILaputaFloorView) {
                ((ILaputaFloorView) view).cellInited(cell);
                ((ILaputaFloorView) view).postBindView(cell);
            }
            cells.add(cell);
            views.add(view);
        } catch (ReflectiveOperationException | RuntimeException e) {
            LaputaLogger.w(e);
        }
    }

    /** Binds each floor's cell to its view again (while the page still shows them). */
    private void rebind(List<LaputaCell> pageCells, List<View> pageViews) {
        for (int i = 0; pageCells == cells && i < pageViews.size(); i++) {
            if (pageViews.get(i) instanceof ILaputaFloorView) ((ILaputaFloorView) pageViews.get(i)).postBindView(pageCells.get(i));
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
        laputaHidden = hidden;
        if (!hidden && isResumed()) sendPv();
    }

    private void sendPv() {
        IStatProvider stat = Laputa.getInstance().getStatProvider();
        if (stat != null) stat.sendPagePv(requireContext(), title == null ? mPageId : title, mPageId, null);
    }
}
