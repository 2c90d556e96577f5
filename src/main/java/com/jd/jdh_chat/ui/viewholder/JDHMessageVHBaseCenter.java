/*
 * Base class for center-aligned chat rows such as tips, times and revoke notices. initViews looks
 * up the shared views and keeps the bound message when it is a JDHChatMessage. setContent clears
 * the content container, inflates the subclass layout into it and calls initContentViews, then
 * setupContentView. The click and long-press listeners attach to that inflated view, so they take
 * effect only if setContent ran first. Subclasses change the behavior through overridable hooks:
 * layout, content setup, click handling, menu items, menu clicks and whether a risk tip is shown.
 */
package com.jd.jdh_chat.ui.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.dh.jdh_chat.R;
import com.jd.dh.uichat_list.adapter.holder.JDHBaseChatMessageViewHolder;
import com.jd.jdh_chat.ui.controller.JDHChatMessageController;
import com.jd.jdh_chat.ui.entry.JDHChatMessage;
import com.jd.jdh_chat.ui.entry.JDHPopupMenuItem;
import com.jd.jdh_chat.ui.helper.JDHMessageItemHelper;
import com.jd.jdh_chat.ui.helper.JDHPopupList;
import com.jd.jdh_chat.ui.style.JDHMessageRiskStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 中间型 基类
 * 系统消息
 *
 */
public abstract class JDHMessageVHBaseCenter extends JDHBaseChatMessageViewHolder {
    /**
     * Optional; every use checks it for null, and it is also handed to subclasses.
     */
    protected JDHChatMessageController messageController;

    private RelativeLayout content;
    private CheckBox checkBox;
    private RelativeLayout tipLayout;
    private TextView tipText;

    private View baseContentView;
    /**
     * Time of the last click that was handled, used by the 500 ms debounce in setOnClickListener.
     */
    private long lastContentClickTime = 0;

    private JDHChatMessage chatMessage;

    private LayoutInflater mInflater;

    /**
     * @param messageController
     */
    public JDHMessageVHBaseCenter(LayoutInflater mInflater, View itemView, JDHChatMessageController messageController) {
        super(itemView);
        this.messageController = messageController;
        this.mInflater = mInflater;
    }

    @Override
    public void initViews() {
        checkBox = (CheckBox) findViewById(R.id.jdh_message_item_base_center_check);
        content = (RelativeLayout) findViewById(R.id.jdh_message_item_base_center_content);
        tipLayout = (RelativeLayout) findViewById(R.id.jdh_message_item_base_center_tip);
        tipText = (TextView) findViewById(R.id.jdh_message_item_base_center_tip_text);

        // If the bound message is not a JDHChatMessage, chatMessage keeps the value from the last
        // binding, which is null on a fresh holder.
        if(message instanceof JDHChatMessage){
            chatMessage = (JDHChatMessage) message;
        }
    }

    @Override
    public void setHeadImageView() {
    }

    @Override
    public void setNameTextView() {

    }


    @Override
    public void setStatus() {
        // Center rows never offer the selection checkbox.
        checkBox.setVisibility(View.GONE);
        // showRiskTip is false by default, so a subclass must override it; when it returns true,
        // chatMessage and its baseMessage must be non-null here.
        if(showRiskTip() && !TextUtils.isEmpty(chatMessage.baseMessage.failureBody)){//风控
            JDHMessageRiskStyle riskStyle = null;
            CharSequence riskTip = null;
            if(messageController != null && messageController.getMessageConfig() != null){
                riskStyle = messageController.getMessageConfig().getMessageRiskStyle();
                riskTip = messageController.formatMessageRiskTip(chatMessage);
            }
            // The tip appears only when the config supplies a style and the controller formats a
            // non-null tip text; otherwise it stays hidden.
            if(riskStyle != null && riskTip != null){
                tipLayout.setVisibility(View.VISIBLE);
                JDHMessageItemHelper.resetTipText(tipText, riskTip, riskStyle);
            }else{
                tipLayout.setVisibility(View.GONE);
            }
        }else{
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setContent() {
        // Clearing the container first keeps a reused holder from stacking old content views.
        content.removeAllViews();

        //内容
        baseContentView = mInflater.inflate(getContentLayout(), content, false);
        initContentViews(baseContentView);
        setupContentView(baseContentView, chatMessage);

        // Added only after setup, so the container shows the content view fully filled in.
        content.addView(baseContentView);
    }

    /**
     * 子布局
     *
     * @return
     */
    protected int getContentLayout() {
        return R.layout.jdh_message_item_empty;
    }

    /**
     * 初始化内容 控件
     *
     * @param itemView
     */
    protected void initContentViews(View itemView) {

    }

    /**
     * 设置内容
     *
     * @param itemView
     * @param message
     */
    protected abstract void setupContentView(View itemView, JDHChatMessage message);


    @Override
    public void setOnClickListener() {
        //内容
        if(baseContentView != null){
            baseContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Debounce: with clicks at 1000, 1300 and 1600 ms, the second is dropped (300
                    // < 500). The third is handled because it is compared with 1000, the last
                    // handled click.
                    long current = System.currentTimeMillis();
                    if(current - lastContentClickTime < 500){
                        return;
                    }
                    lastContentClickTime = current;

                    if(messageController != null){
                        // The input is hidden before the subclass handles the click.
                        messageController.hideInput();
                    }
                    if(chatMessage != null){
                        onContentViewClicked(chatMessage);
                    }
                }
            });
        }
    }


    @Override
    public void setLongClickListener() {
        //内容
        if(baseContentView != null){
            baseContentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(chatMessage != null){
                        return onContentViewLongClicked(v, chatMessage);
                    }
                    // Returning false when there is no message lets the long press fall through to
                    // other handlers.
                    return false;
                }
            });
        }
    }

    /**
     * 内容点击事件
     *
     * @param message
     */
    public void onContentViewClicked(JDHChatMessage message){

    }

    /**
     * 长按事件
     *
     * @param contentView
     */
    public boolean onContentViewLongClicked(View contentView, JDHChatMessage message){
        List<JDHPopupMenuItem> popupItems = getMenus(message);
        // An empty menu, which is the default from getMenus, makes the long press return false
        // without showing a popup.
        if(popupItems != null && popupItems.size() != 0){
            if(context == null){
                return false;
            }
            JDHPopupList popupListWindow = new JDHPopupList(context);
            popupListWindow.showPopupListWindow(contentView, popupItems, new JDHPopupList.PopupListListener() {
                @Override
                public void onPopupListClick(JDHPopupMenuItem item) {
                    // The chosen item is reported with the holder's current chatMessage field, not
                    // the message passed to this method.
                    onPopupMenuClicked(chatMessage, item);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 菜单点击事件
     *
     * @param message
     * @param item
     */
    public void onPopupMenuClicked(JDHChatMessage message, JDHPopupMenuItem item) {

    }


    /**
     * 获取菜单项
     * @param message
     * @return
     */
    public List<JDHPopupMenuItem> getMenus(JDHChatMessage message) {
        List<JDHPopupMenuItem> popupItems = new ArrayList<>();
        return popupItems;
    }

    /**
     * 是否显示风控消息
     */
    public boolean showRiskTip(){
        // The default hides any risk tip; subclasses override it to show one.
        return false;
    }
}
