/*
 * Manages a horizontal tag strip and an auxiliary container for the chat view. The owning
 * JDHChatViewController builds it with views it has already looked up and a default JDHTagConfig.
 * setConfig later supplies the Activity, which setTags needs before it will install a
 * JDHChatTagAdapter on the RecyclerView. updateTags only refills that adapter, so it shows tags
 * only after setTags has run. Showing the strip or the auxiliary view asks the message controller
 * to scroll to the bottom. Image loading and the cheat-software callback are forwarded to the view
 * controller.
 */
package com.jd.jdh_chat.ui.controller;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.jdh_chat.ui.adapter.JDHChatTagAdapter;
import com.jd.jdh_chat.ui.callback.JDHCheatSoftwareCallback;
import com.jd.jdh_chat.ui.config.JDHTagConfig;
import com.jd.jdh_chat.ui.entry.JDHChatTagEntry;
import com.jd.jdh_chat.util.JDHChatDeviceUtils;

import java.util.List;

public class JDHChatTagController {
    /**
     * Stays null until setConfig runs, and while it is null setTags hides the strip.
     */
    private Activity activity;
    private JDHTagConfig config;
    private JDHChatViewController chatViewController;
    private RelativeLayout chatAuxiliary;
    private LinearLayout chatTagsLayout;
    private RecyclerView chatTagsRecycle;

    /**
     * A default config is set here so that resetTagView, called during JDHChatViewController
     * setup, has values before any host config arrives.
     */
    JDHChatTagController(JDHChatViewController chatViewController,
                         RelativeLayout chatAuxiliary,
                         LinearLayout chatTagsLayout, RecyclerView chatTagsRecycle) {
        this.chatViewController = chatViewController;
        this.chatAuxiliary = chatAuxiliary;
        this.chatTagsLayout = chatTagsLayout;
        this.chatTagsRecycle = chatTagsRecycle;
        config = new JDHTagConfig();
    }

    void setConfig(Activity activity, JDHTagConfig config) {
        this.activity = activity;
        // A null config is replaced by a fresh default, so the config check in resetTagView always
        // passes after this call.
        this.config = config == null ? new JDHTagConfig() : config;
        resetTagView();
    }

    void resetTagView() {
        if (chatTagsLayout != null && config != null) {
            // The cast requires the parent of chatTagsLayout to be a RelativeLayout, because
            // getLayoutParams returns the params type of the parent.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatTagsLayout.getLayoutParams();
            // tagHeight and bottomMargin are passed through dp2px before they are stored as layout
            // sizes.
            params.height = JDHChatDeviceUtils.dp2px(config.tagHeight);
            params.bottomMargin = JDHChatDeviceUtils.dp2px(config.bottomMargin);
            chatTagsLayout.setLayoutParams(params);
            chatTagsLayout.setBackgroundColor(config.backgroundColor);
        }
    }

    public LinearLayout getChatTagsLayout() {
        return chatTagsLayout;
    }

    /**
     * 设置标签列表
     *
     * @param chatTags
     */
    public void setTags(List<JDHChatTagEntry> chatTags) {
        // Tags are built only when an Activity is set, the Activity is not finishing, and the list
        // is non-empty. A null or empty list falls through to hiding the strip.
        if (activity != null && !activity.isFinishing() && chatTags != null && chatTags.size() > 0) {
            showOrHideChatTag(true);
            // A new layout manager and adapter are created on every call, so any earlier adapter
            // and its data are replaced rather than merged.
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            chatTagsRecycle.setLayoutManager(layoutManager);
            JDHChatTagAdapter adapter = new JDHChatTagAdapter(activity, chatTags, this);
            chatTagsRecycle.setAdapter(adapter);
            chatTagsRecycle.setVisibility(View.VISIBLE);
        } else {
            // The recycler is hidden before the strip, so both end up GONE.
            chatTagsRecycle.setVisibility(View.GONE);
            showOrHideChatTag(false);
        }
    }

    /**
     * 更新标签列表
     *
     * @param tags
     */
    public void updateTags(List<JDHChatTagEntry> tags) {
        // This needs an adapter left by an earlier setTags. Without one, even a non-empty list
        // hides the strip.
        if (tags != null && tags.size() > 0 && chatTagsRecycle.getAdapter() != null) {
            JDHChatTagAdapter adapter = (JDHChatTagAdapter) chatTagsRecycle.getAdapter();
            adapter.setData(tags);
            showOrHideChatTag(true);
            chatTagsRecycle.setVisibility(View.VISIBLE);
        } else {
            chatTagsRecycle.setVisibility(View.GONE);
            showOrHideChatTag(false);
        }
    }

    public RelativeLayout getChatAuxiliary() {
        return chatAuxiliary;
    }

    /**
     * 显示inputtool和tag之间的区域
     *
     * @param view
     * @param height
     */
    public void showChatAuxiliary(View view, int height) {
        // The view is only attached while the tag strip is visible. Otherwise the call does
        // nothing and the auxiliary container keeps its old content.
        if (view != null && chatTagsLayout.getVisibility() == View.VISIBLE) {
            // Clearing first keeps at most one child in the container.
            chatAuxiliary.removeAllViews();
            chatAuxiliary.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatAuxiliary.getLayoutParams();
            // The height is used as given, in pixels, with no dp2px conversion, unlike the tag
            // strip height.
            params.height = height;
            chatAuxiliary.setLayoutParams(params);
            chatAuxiliary.addView(view);
            //显示在底部位置
            chatViewController.getChatMessageController().scrollToBottom();
        }
    }

    /**
     * 是否显示auxiliary 一般用在键盘显示的时候隐藏掉辅助View
     *
     * @param show
     */
    public void showOrHideChatAuxiliary(boolean show) {
        if (show) {
            chatAuxiliary.setVisibility(View.VISIBLE);
        } else {
            chatAuxiliary.setVisibility(View.GONE);
        }
    }


    public RecyclerView getChatTagsRecycle() {
        return chatTagsRecycle;
    }

    /**
     * 是否显示标签栏
     *
     * @param show
     */
    public void showOrHideChatTag(boolean show) {
        // Both branches act only on a real change of state, so the scroll happens only on the GONE
        // to VISIBLE transition. A layout that is INVISIBLE is left unchanged in either case.
        if (show && chatTagsLayout.getVisibility() == View.GONE) {
            chatTagsLayout.setVisibility(View.VISIBLE);
            chatViewController.getChatMessageController().scrollToBottom();
        } else if (!show && chatTagsLayout.getVisibility() == View.VISIBLE) {
            chatTagsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false when the view controller has no image loader callback.
     */
    public boolean loadImage(ImageView imageView, String url, int defId, int width, int height) {
        return chatViewController.loadImage(imageView, url, defId, width, height);
    }

    public JDHCheatSoftwareCallback getCheatSoftwareCallback() {
        // Returns null rather than failing when no view controller was given.
        if (chatViewController == null) {
            return null;
        }
        return chatViewController.getCheatSoftwareCallback();
    }
}
