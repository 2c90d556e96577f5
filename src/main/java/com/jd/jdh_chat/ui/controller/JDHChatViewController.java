/*
 * Builds the chat view's controllers and serves as the hub they share. The constructor finds child
 * views of the JDHChatView by id. It then creates the message, function, voice-play, input and tag
 * controllers, passing each one this instance. Next it initializes voice playback, resets each
 * area's view, and registers a keyboard listener that scrolls the message list. Hosts then pass
 * per-area configs through the set*Config methods, which forward to the matching controller. They
 * also install a page helper, an image loader and a cheat-software callback, which the controllers
 * read back through the getters. loadImage returns false when no loader is installed.
 */
package com.jd.jdh_chat.ui.controller;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.dh.jdh_chat.R;
import com.jd.dh.uichat_grid.widgets.JDHPageGridView;
import com.jd.dh.uichat_input.widgets.ChattingInputControlView;
import com.jd.dh.uichat_list.widgets.JDHChatListView;
import com.jd.dh.uichat_recode.widgets.ChattingRecodeIndicatorView;
import com.jd.jdh_chat.im.JDHChatPageHelper;
import com.jd.jdh_chat.ui.JDHChatView;
import com.jd.jdh_chat.ui.callback.JDHChatInputCallback;
import com.jd.jdh_chat.ui.callback.JDHCheatSoftwareCallback;
import com.jd.jdh_chat.ui.callback.JDHImageLoaderCallback;
import com.jd.jdh_chat.ui.callback.JDHInputTextWatcher;
import com.jd.jdh_chat.ui.callback.JDHMessageCallback;
import com.jd.jdh_chat.ui.callback.JDHSoftKeyBoardListener;
import com.jd.jdh_chat.ui.config.JDHFunctionConfig;
import com.jd.jdh_chat.ui.config.JDHInputConfig;
import com.jd.jdh_chat.ui.config.JDHMessageConfig;
import com.jd.jdh_chat.ui.config.JDHTagConfig;
import com.jd.jdh_chat.util.JDHBitmapUtils;

public class JDHChatViewController {
    //默认屏幕宽度
    private int screenWidth = 0;
    //默认屏幕高度
    private int screenHeight = 0;
    private JDHChatPageHelper pageHelper;
    private JDHImageLoaderCallback imageCallback;
    private JDHCheatSoftwareCallback cheatSoftwareCallback;
    private RelativeLayout chatOperation;
    private JDHChatMessageController chatMessageController;
    private JDHChatFunctionController functionController;
    private JDHVoicePlayController voicePlayController;
    private JDHChatInputController chatInputController;
    private JDHChatTagController tagController;
    private JDHChatView chatView;

    /**
     * The layout must already be inflated inside chatView, because initViews looks up every child
     * view immediately.
     */
    public JDHChatViewController(JDHChatView chatView) {
        this.chatView = chatView;
        initViews();
    }

    private void initViews() {
        JDHChatListView chatListView = chatView.findViewById(R.id.jdh_chat_list);
        chatOperation = chatView.findViewById(R.id.jdh_chat_operation);
        RelativeLayout chatAuxiliary = chatView.findViewById(R.id.jdh_chat_auxiliary_container);
        LinearLayout chatTagsLayout = chatView.findViewById(R.id.jdh_chat_tags_layout);
        RecyclerView chatTagsRecycle = chatView.findViewById(R.id.jdh_chat_tags_recycler);
        ChattingInputControlView inputControlView = chatView.findViewById(R.id.jdh_chat_input_control_view);
        FrameLayout chatFunctions = chatView.findViewById(R.id.jdh_chat_function_container);
        JDHPageGridView chatFunctionGrid = chatView.findViewById(R.id.jdh_chat_function_grid);
        View chatFunctionLine = chatView.findViewById(R.id.jdh_chat_function_line);
        FrameLayout operationOccluder = chatView.findViewById(R.id.jdh_chat_operation_occluder);
        ChattingRecodeIndicatorView recodeIndicatorView = chatView.findViewById(R.id.jdh_chat_audio_record);
        // The message controller is created first. The tag and voice controllers reach it through
        // getChatMessageController when they show tags or change the playing state.
        chatMessageController = new JDHChatMessageController(this, chatListView);
        functionController = new JDHChatFunctionController(this, chatFunctions, chatFunctionGrid, chatFunctionLine, operationOccluder);
        voicePlayController = new JDHVoicePlayController(this);
        chatInputController = new JDHChatInputController(this, inputControlView, recodeIndicatorView);
        tagController = new JDHChatTagController(this, chatAuxiliary, chatTagsLayout, chatTagsRecycle);
        // init fetches the AudioManager. Without it, a voice click only stops playback and never
        // starts it.
        voicePlayController.init(chatView.getContext());
        // These resets apply default configs so the views have sizes and colours before the host
        // calls any set*Config method.
        tagController.resetTagView();
        functionController.resetGridView();
        chatInputController.resetView();
        //软键盘变化监听
        JDHSoftKeyBoardListener.setListener(chatView, new JDHSoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            //显示
            @Override
            public void keyBoardShow(int height) {
                // The scroll is given a 10 ms delay. Hiding the keyboard triggers no action.
                chatMessageController.scrollToBottom(10L);
            }

            //隐藏
            @Override
            public void keyBoardHide(int height) {
            }
        });
    }

    /**
     * 设置助手
     *
     * @param pageHelper
     */
    public void setupPageHelper(JDHChatPageHelper pageHelper) {
        // Can stay null, in which case the voice controller skips downloading any missing audio
        // files.
        this.pageHelper = pageHelper;
    }

    /**
     * 获取助手
     *
     * @return
     */
    public JDHChatPageHelper getPageHelper() {
        return pageHelper;
    }

    /**
     * 设置图片回调
     *
     * @param callback
     */
    public void setImageLoaderCallback(JDHImageLoaderCallback callback) {
        // Replaces any earlier loader. A null value makes both loadImage overloads return false.
        imageCallback = callback;
    }

    /**
     * Stores the callback in the same field as the one-argument overload, so whichever call comes
     * last wins.
     */
    public void setImageLoaderCallback(double version, JDHImageLoaderCallback callback) {
        imageCallback = callback;
    }

    /*
    设置防作弊回调
     */
    public void setCheatSoftwareCallback(JDHCheatSoftwareCallback cheatSoftwareCallback) {
        this.cheatSoftwareCallback = cheatSoftwareCallback;
    }

    public JDHCheatSoftwareCallback getCheatSoftwareCallback() {
        return cheatSoftwareCallback;
    }

    /**
     * 加载图片
     *
     * @param imageView
     * @param url
     * @param defId
     * @param width
     * @param height
     * @return
     */
    boolean loadImage(ImageView imageView, String url, int defId, int width, int height) {
        // Without a callback, the method returns false and leaves the ImageView untouched.
        if (imageCallback != null) {
            //默认屏幕宽高的callback
            if (screenWidth == 0 || screenHeight == 0) {
                // The screen size is read only when a view is supplied. A call with a null view
                // and no cached size passes zeros into formatImageShowSize.
                if (imageView != null) {
                    int wh[] = JDHBitmapUtils.getScreenSize();
                    screenWidth = wh[0];
                    screenHeight = wh[1];
                }
            }
            // The requested width and height are fitted against the cached screen size, and the
            // adjusted pair in wh[0] and wh[1] is what the callback receives.
            int wh[] = JDHBitmapUtils.formatImageShowSize(width, height, screenWidth, screenHeight);
            imageCallback.loadImageView(imageView, url, defId, wh[0], wh[1]);
            return true;
        }
        return false;
    }

    /**
     * 加载图片重载方法
     *
     * @param imageView
     * @param url
     * @param thumbPath
     * @param defId
     * @param failId
     * @return
     */
    boolean loadImage(ImageView imageView, String url, String thumbPath, int defId, int failId) {
        // Caches the screen size the same way as the other overload, but passes thumbPath and both
        // resource ids straight to the callback with no size formatting.
        if (imageCallback != null) {
            //默认屏幕宽高的callback
            if (screenWidth == 0 || screenHeight == 0) {
                if (imageView != null) {
                    int wh[] = JDHBitmapUtils.getScreenSize();
                    screenWidth = wh[0];
                    screenHeight = wh[1];
                }
            }
            imageCallback.loadImageView(imageView, url, thumbPath, defId, failId);
            return true;
        }
        return false;
    }

    /**
     * 设置消息部分的交互
     *
     * @param activity
     * @param config
     * @param callback
     */
    public void setMessageConfig(Activity activity, JDHMessageConfig config, JDHMessageCallback callback) {
        // Each set*Config call only forwards to one controller, which keeps the Activity itself.
        // Tag lists stay hidden until setTagConfig has supplied an Activity.
        chatMessageController.setConfig(activity, config, callback);
    }

    /**
     * 设置输入控制面板交互
     *
     * @param activity
     * @param config
     * @param callback
     */
    public void setInputConfig(Activity activity, JDHInputConfig config, JDHChatInputCallback callback, JDHInputTextWatcher watcher) {
        chatInputController.setConfig(activity, config, callback, watcher);
    }

    /**
     * 设置功能面板交互
     *
     * @param activity
     * @param config
     */
    public void setFunctionConfig(Activity activity, JDHFunctionConfig config) {
        functionController.setConfig(activity, config);
    }

    /**
     * 设置标签列表交互
     *
     * @param activity
     * @param config
     */
    public void setTagConfig(Activity activity, JDHTagConfig config) {
        tagController.setConfig(activity, config);
    }

    /**
     * 是否显示操作面板
     *
     * @param show
     */
    public void showOrHideInput(boolean show) {
        // Toggles the whole operation container that is found by id in initViews.
        if (show) {
            chatOperation.setVisibility(View.VISIBLE);
        } else {
            chatOperation.setVisibility(View.GONE);
        }
    }

    /**
     * The getters return the instances created in initViews, so they are non-null once
     * construction finishes.
     */
    public JDHChatMessageController getChatMessageController() {
        return chatMessageController;
    }

    public JDHChatInputController getChatInputController() {
        return chatInputController;
    }

    public JDHChatFunctionController getChatFunctionController() {
        return functionController;
    }

    public JDHVoicePlayController getVoicePlayController() {
        return voicePlayController;
    }

    public JDHChatTagController getTagController() {
        return tagController;
    }
}
