/*
 * Controls the area under the chat input: a paged grid of function entries, a container for a
 * function fragment, a divider line and an occluder overlay. Opening the drawer, showing a
 * fragment and showing the occluder each clear edit focus and hide the keyboard through the input
 * controller, then set heights and visibilities so the grid and the container are never visible
 * together. The isFunctionDrawerOpen flag tracks the grid drawer. Opening and closing report the
 * new state to the input controller and, when present, the page helper. The built-in grid callback
 * reads the entries list set by setFunctionData for binding, clicks and view types.
 */
package com.jd.jdh_chat.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.dh.jdh_chat.R;
import com.jd.dh.uichat_grid.callback.JDHPageCallback;
import com.jd.dh.uichat_grid.widgets.JDHPageGridView;
import com.jd.jdh_chat.ui.callback.JDHCheatSoftwareCallback;
import com.jd.jdh_chat.ui.config.JDHFunctionConfig;
import com.jd.jdh_chat.ui.entry.JDHChatFunctionEntry;
import com.jd.jdh_chat.ui.entry.JDHChatFunctionType;
import com.jd.jdh_chat.ui.viewholder.JDHChatFunctionViewHolder;
import com.jd.jdh_chat.ui.widgets.JDHDefensiveLinearLayout;
import com.jd.jdh_chat.util.JDHChatDeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能模块
 */
public class JDHChatFunctionController {

    /**
     * Used to inflate grid items; it starts as the grid view's context and is replaced by any
     * non-null activity passed to setConfig.
     */
    private Context context;
    private JDHFunctionConfig functionConfig;
    private List<JDHChatFunctionEntry> entries;
    private JDHChatViewController chatViewController;
    private FrameLayout chatFunctionContainer; //JDHChatFunctionView
    private JDHPageGridView chatGridView;//JDHChatFunctionView
    private View chatFunctionLine;//JDHChatFunctionView
    private FrameLayout chatOccluder; //JDHChatOccluderView

    /**
     * The grid view must be non-null because its context is read here. The default config is
     * stored but not applied to the grid until setConfig runs resetGridView.
     */
    JDHChatFunctionController(JDHChatViewController chatViewController, FrameLayout chatFunctionContainer, JDHPageGridView chatGridView, View chatFunctionLine, FrameLayout chatOccluder) {
        this.chatViewController = chatViewController;
        this.chatFunctionContainer = chatFunctionContainer;
        this.chatGridView = chatGridView;
        this.chatFunctionLine = chatFunctionLine;
        this.chatOccluder = chatOccluder;
        this.context = this.chatGridView.getContext();
        this.functionConfig = new JDHFunctionConfig(2, 4);//默认配置
    }


    /**
     * A null activity keeps the current context, and a null config falls back to the same default
     * as the constructor; in both cases the grid is restyled afterwards.
     */
    void setConfig(Activity activity, JDHFunctionConfig config) {
        if (activity != null) {
            this.context = activity;
        }

        if (config == null) {
            this.functionConfig = new JDHFunctionConfig(2, 4);
        } else {
            this.functionConfig = config;
        }

        this.resetGridView();
    }

    void resetGridView() {

        // Skipped when the grid or config is null; dp values from the config are converted to
        // pixels with dp2px.
        if (this.chatGridView != null && this.functionConfig != null) {
            this.chatGridView.setViewHeight(JDHChatDeviceUtils.dp2px(this.functionConfig.functionHeight));
            this.chatGridView.setBackgroundColor(this.functionConfig.backgroundColor);

            // The side margin is used for both left and right, so the horizontal margins stay
            // symmetric.
            int marginLeft = JDHChatDeviceUtils.dp2px(this.functionConfig.spanMarginSide);
            int marginTop = JDHChatDeviceUtils.dp2px(this.functionConfig.spanMarginTop);
            int marginRight = JDHChatDeviceUtils.dp2px(this.functionConfig.spanMarginSide);
            int marginBottom = JDHChatDeviceUtils.dp2px(this.functionConfig.spanMarginBottom);
            this.chatGridView.setGridViewMargin(marginLeft, marginTop, marginRight, marginBottom);

            // Page size comes from the config's row and column counts.
            this.chatGridView.setPageSize(this.functionConfig.getSpanRow(), this.functionConfig.getSpanColumn());

            this.chatGridView.showIndicatorView(functionConfig.showIndicator);
            this.chatGridView.setIndicatorViewHeight(JDHChatDeviceUtils.dp2px(this.functionConfig.indicatorViewHeight));
            this.chatGridView.setIndicatorSize(JDHChatDeviceUtils.dp2px(this.functionConfig.indicatorSize));
            this.chatGridView.setIndicatorMargin(JDHChatDeviceUtils.dp2px(this.functionConfig.indicatorMargin));
            this.chatGridView.setIndicatorSelectedRes(this.functionConfig.indicatorSelectedRes);
            this.chatGridView.setIndicatorUnselectedRes(this.functionConfig.indicatorUnSelectedRes);
        }
    }


    /**
     * A null list becomes an empty one. The list is kept by reference and read by pageCallback, so
     * later edits to it appear only after notifyFunctionItemChanged or another setData.
     */
    public void setFunctionData(List<JDHChatFunctionEntry> entries) {
        if (entries == null) {
            entries = new ArrayList<>();
        }
        this.entries = entries;
        this.chatGridView.setData(entries, this.pageCallback);
    }


    //如果需要自定义ViewHolder itemViewType
    public void setFunctionData(List<?> data, JDHPageCallback pageCallback) {
        if (data == null) {
            data = new ArrayList<>();
        }
        this.chatGridView.setData(data, pageCallback);
    }


    //刷新数据源
    public void notifyFunctionItemChanged(int position) {
        // Position is an index into the data last passed to the grid.
        this.chatGridView.notifyItemChanged(position);
    }


    /**
     * 显示功能模块fragment
     *
     * @param fragmentManager
     * @param fragment
     * @param height
     */
    public void showFunctionFragment(FragmentManager fragmentManager, Fragment fragment, int height) {

        // A null fragment is ignored. Closing the drawer first resets the open flag and notifies
        // listeners before the container takes the grid's place.
        if (fragment != null) {
            this.closeFunctionDrawer();
            replaceFragment(fragmentManager, R.id.jdh_chat_function_container, this.chatFunctionContainer, fragment, height);
        }
    }

    /**
     * 显示遮罩层fragment
     *
     * @param fragmentManager
     * @param fragment
     * @param height
     */
    public void showOccluderFragment(FragmentManager fragmentManager, Fragment fragment, int height) {

        // Steps: close the drawer, drop focus and the keyboard, size the occluder to height in dp,
        // show it, then place the fragment. A null fragment does nothing.
        if (fragment != null) {
            this.closeFunctionDrawer();

            this.chatViewController.getChatInputController().clearTextEditFocus();
            this.chatViewController.getChatInputController().hideImm();

            // The occluder's layout params must be RelativeLayout.LayoutParams, so it has to sit
            // in a RelativeLayout or this cast throws.
            RelativeLayout.LayoutParams chatOccluderParams = (RelativeLayout.LayoutParams) this.chatOccluder.getLayoutParams();
            chatOccluderParams.height = JDHChatDeviceUtils.dp2px(height);
            this.chatOccluder.setLayoutParams(chatOccluderParams);

            this.chatOccluder.setVisibility(View.VISIBLE);

            // With a null manager the occluder is still sized and shown but receives no new
            // fragment.
            if (fragmentManager != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.jdh_chat_operation_occluder, fragment);
                // commitAllowingStateLoss matches replaceFragment, so a call after the activity
                // state is saved does not throw.
                transaction.commitAllowingStateLoss();
            }
        }
    }


    /**
     * 显示FragmentLayout
     *
     * @param fragmentManager
     * @param containerViewId
     * @param containerView
     * @param fragment
     * @param height
     */
    private void replaceFragment(FragmentManager fragmentManager, int containerViewId, FrameLayout containerView, Fragment fragment, int height) {

        // Focus is cleared and the keyboard hidden before the container is shown, as on the other
        // panel-opening paths.
        this.chatViewController.getChatInputController().clearTextEditFocus();
        this.chatViewController.getChatInputController().hideImm();

        // The cast requires the container to sit in a LinearLayout; height is given in dp and
        // converted to pixels.
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) containerView.getLayoutParams();
        containerParams.height = JDHChatDeviceUtils.dp2px(height);
        containerView.setLayoutParams(containerParams);

        // The grid is hidden so the fragment container takes its place under the divider line.
        this.chatGridView.setVisibility(View.GONE);
        this.chatFunctionLine.setVisibility(View.VISIBLE);
        containerView.setVisibility(View.VISIBLE);

        // With a null manager the container is still sized and shown but receives no new fragment.
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(containerViewId, fragment);
            transaction.commitAllowingStateLoss();
        }

        this.chatOccluder.setVisibility(View.GONE);//显示功能模块时隐藏遮罩层
    }


    /**
     * 关闭遮罩层
     */
    public void hideOccluderFragment() {
        // Only hides the overlay view; the fragment placed there stays attached.
        this.chatOccluder.setVisibility(View.GONE);
    }


    /**
     * 关闭功能模块
     */
    public void closeFunctionDrawer() {
        // Also hides a fragment container shown by showFunctionFragment. There is no early return,
        // so each call notifies the input controller and page helper again even when already
        // closed.
        this.isFunctionDrawerOpen = false;
        this.chatFunctionLine.setVisibility(View.GONE);
        this.chatFunctionContainer.setVisibility(View.GONE);
        this.chatGridView.setVisibility(View.GONE);

        this.chatViewController.getChatInputController().onFunctionDrawShowOrHide(false);
        if (this.chatViewController.getPageHelper() != null) {
            this.chatViewController.getPageHelper().onFunctionDrawShow(false);
        }
    }


    /**
     * Set only by openFunctionDrawer and closeFunctionDrawer; showing a fragment or the occluder
     * clears it through closeFunctionDrawer.
     */
    private boolean isFunctionDrawerOpen = false;

    /**
     * 打开功能模块
     */
    public void openFunctionDrawer() {
        // When the drawer is already open, this returns without repeating the layout changes or
        // notifications.
        if (isFunctionDrawerOpen) {
            return;
        }
        this.isFunctionDrawerOpen = true;

        // Height in dp, e.g. 192 when no config is set; dp2px converts it to pixels below.
        int drawHeight = functionConfig == null ? 192 : functionConfig.functionHeight;

        this.chatViewController.getChatInputController().clearTextEditFocus();
        this.chatViewController.getChatInputController().hideImm();

        // The grid's parent must be a LinearLayout for this cast.
        LinearLayout.LayoutParams gridLayoutParams = (LinearLayout.LayoutParams) this.chatGridView.getLayoutParams();
        gridLayoutParams.height = JDHChatDeviceUtils.dp2px(drawHeight);
        this.chatGridView.setLayoutParams(gridLayoutParams);

        // The grid and divider are shown, while the fragment container and occluder are hidden, so
        // only the drawer is visible.
        this.chatFunctionLine.setVisibility(View.VISIBLE);
        this.chatGridView.setVisibility(View.VISIBLE);
        this.chatFunctionContainer.setVisibility(View.GONE);
        this.chatOccluder.setVisibility(View.GONE);

        this.chatViewController.getChatInputController().onFunctionDrawShowOrHide(true);
        if (this.chatViewController.getPageHelper() != null) {
            this.chatViewController.getPageHelper().onFunctionDrawShow(true);
        }
    }

    boolean isFunctionDrawerOpen() {
        return isFunctionDrawerOpen;
    }

    /**
     * Toggles the drawer. Only the opening branch scrolls the message list to the bottom; closing
     * does not scroll.
     */
    void onFunctionDrawerClicked() {
        if (this.isFunctionDrawerOpen) {
            this.closeFunctionDrawer();
        } else {
            this.openFunctionDrawer();
            this.chatViewController.getChatMessageController().scrollToBottom();
        }
    }


    /**
     * 功能区适配器
     */
    private JDHPageCallback pageCallback = new JDHPageCallback() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layoutResId;
            // FUNCTION_TYPE_RIGHT picks the right-hand item layout, and every other view type uses
            // the default item layout.
            if (viewType == JDHChatFunctionType.FUNCTION_TYPE_RIGHT.getValue()) {
                layoutResId = R.layout.jdh_chat_function_item_right;
            } else {
                layoutResId = R.layout.jdh_chat_function_item;
            }
            // Inflated with attachToRoot false because RecyclerView attaches the item itself; the
            // context may be the activity given to setConfig.
            View contentView = LayoutInflater.from(context).inflate(layoutResId, parent, false);

            // Only item roots that are JDHDefensiveLinearLayout receive the cheat-software
            // callback, and only when one is set. An exception here is printed and the holder is
            // still returned.
            try {
                if (contentView instanceof JDHDefensiveLinearLayout) {
                    if (chatViewController != null && chatViewController.getCheatSoftwareCallback() != null) {
                        ((JDHDefensiveLinearLayout) contentView).setCheatSoftwareCallback(chatViewController.getCheatSoftwareCallback());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return new JDHChatFunctionViewHolder(contentView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Guards against an empty list and positions outside entries, so binding never indexes
            // past the list.
            if (entries == null || entries.size() <= 0) {
                return;
            }
            if (position < 0 || position >= entries.size()) {
                return;
            }
            JDHChatFunctionEntry data = entries.get(position);
            ((JDHChatFunctionViewHolder) viewHolder).setupView(JDHChatFunctionController.this, data);
        }

        @Override
        public void onItemClickListener(View view, int position) {
            if (entries == null || entries.size() <= 0) {
                return;
            }
            if (position < 0 || position >= entries.size()) {
                return;
            }

            // A null entry or an entry without a click listener ignores the tap.
            JDHChatFunctionEntry entry = entries.get(position);
            if (entry != null && entry.clickListener != null) {
                entry.clickListener.onClick(view);
            }
        }

        @Override
        public void onItemLongClickListener(View view, int position) {
            if (entries == null || entries.size() <= 0) {
                return;
            }
            if (position < 0 || position >= entries.size()) {
                return;
            }

            JDHChatFunctionEntry entry = entries.get(position);
            // Long presses follow the same rule, using the entry's long-click listener.
            if (entry != null && entry.longClickListener != null) {
                entry.longClickListener.onLongClick(view);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // An empty list or out-of-range position falls back to the default type. For a
            // non-null entry, functionType must also be non-null because getValue is called on it.
            if (entries == null || entries.size() <= 0) {
                return JDHChatFunctionType.FUNCTION_TYPE_DEFAULT.getValue();
            }
            if (position < 0 || position >= entries.size()) {
                return JDHChatFunctionType.FUNCTION_TYPE_DEFAULT.getValue();
            }
            JDHChatFunctionEntry entry = entries.get(position);
            if (entry != null) {
                return entry.functionType.getValue();
            }
            return JDHChatFunctionType.FUNCTION_TYPE_DEFAULT.getValue();
        }
    };


    /**
     * Delegates to the view controller and returns its result unchanged.
     */
    public boolean loadImage(ImageView imageView, String imageUrl, int placeHolderResId, int errorResId, int radius) {
        return this.chatViewController.loadImage(imageView, imageUrl, placeHolderResId, errorResId, radius);
    }

    /**
     * 获取防外挂回调，未设置时返回null
     *
     * @return
     */
    public JDHCheatSoftwareCallback getCheatSoftwareCallback() {
        // Returns null when there is no view controller or when it has no callback set.
        if (this.chatViewController == null) {
            return null;
        }
        return this.chatViewController.getCheatSoftwareCallback();
    }
}
