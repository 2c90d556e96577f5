/*
 * Binds one entry of a function grid to an icon, a text label and an optional corner badge.
 * setupView is the single entry point and runs four steps in order: size the icon, load its image,
 * style the label, then choose a badge from the entry's subscriptType. Sizes held in the entry go
 * through JDHChatDeviceUtils.dp2px before they are written into layout params, while font sizes
 * are applied as sp. Holders are reused for other entries, so each badge branch rewrites the size,
 * background and text it depends on, and an unknown type or empty data hides the badge.
 */
package com.jd.jdh_chat.ui.viewholder;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.dh.jdh_chat.R;
import com.jd.jdh_chat.ui.controller.JDHChatFunctionController;
import com.jd.jdh_chat.ui.entry.JDHChatFunctionEntry;
import com.jd.jdh_chat.ui.style.JDHCountSubscriptStyle;
import com.jd.jdh_chat.ui.style.JDHCutomSubscriptStyle;
import com.jd.jdh_chat.util.JDHChatDeviceUtils;

/**
 * Keeps the three child views looked up once in the constructor, so binding a new entry only
 * changes their properties.
 */
public class JDHChatFunctionViewHolder extends RecyclerView.ViewHolder {
    private ImageView functionIcon;
    private TextView functionText;
    private TextView functionSubscript;

    public JDHChatFunctionViewHolder(View itemView) {
        super(itemView);
        functionText = itemView.findViewById(R.id.jdh_chat_function_item_text);
        functionIcon = itemView.findViewById(R.id.jdh_chat_function_item_icon);
        functionSubscript = itemView.findViewById(R.id.jdh_chat_function_item_subscript);
    }

    /**
     * A null item is ignored, so the views keep whatever the holder showed before.
     */
    public void setupView(JDHChatFunctionController controller, JDHChatFunctionEntry item) {
        if(item != null){
            //icon大小
            int iconSize = JDHChatDeviceUtils.dp2px(item.iconSize);
            //初始化icon大小
            resetIconSize(iconSize);
            //icon
            setIcon(controller, item.iconResId, item.iconUrl, iconSize);
            //text
            resetText(item.text, item.fontSize, item.textColor, JDHChatDeviceUtils.dp2px(item.textBottomMargin));
            //角标
            resetSubscript(item);
        }
    }

    /**
     * 重置Icon大小
     * @param iconSize
     */
    private void resetIconSize(int iconSize) {
        // The cast needs the icon's parent to be a ConstraintLayout; with any other parent it
        // throws ClassCastException.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) functionIcon.getLayoutParams();
        layoutParams.height = iconSize;
        layoutParams.width = iconSize;
        // Setting the params again is what makes the view lay out with the new size; changing the
        // fields alone would not.
        functionIcon.setLayoutParams(layoutParams);
    }

    /**
     * 设置图标
     *
     * @param controller
     * @param iconResId
     * @param iconUrl
     * @param iconSize
     */
    private void setIcon(JDHChatFunctionController controller, int iconResId, String iconUrl, int iconSize) {
        // Only a positive resource id is applied; with 0 the image the holder showed before stays
        // until the URL load below replaces it.
        if (iconResId > 0) {
            functionIcon.setImageResource(iconResId);
        }
        // A remote image needs both a non-empty URL and a controller, which receives the resource
        // id and the icon size for both width and height.
        if (!TextUtils.isEmpty(iconUrl)
                && controller != null) {
            controller.loadImage(functionIcon, iconUrl, iconResId, iconSize, iconSize);
        }
    }

    /**
     * 重置text
     *
     * @param text
     * @param textSize
     * @param textColor
     * @param bottomMarginPx
     */
    private void resetText(String text, int textSize, int textColor, int bottomMarginPx) {
        // The bottom margin arrives already in pixels because setupView passed it through dp2px.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) functionText.getLayoutParams();
        layoutParams.bottomMargin = bottomMarginPx;
        functionText.setLayoutParams(layoutParams);
        functionText.setTextColor(textColor);
        functionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        functionText.setText(text);
    }

    /**
     * 重置角标信息
     *
     * @param item
     */
    private void resetSubscript(JDHChatFunctionEntry item) {
        // Type 1 is a dot, 2 a count and 3 a custom style; any other value, such as 0, hides the
        // badge.
        if (item.subscriptType == 1) {//点角标
            showDotSubscript(item.subscriptDotSize);
        } else if (item.subscriptType == 2) {//数量角标
            showCountSubscript(item.countStyle);
        } else if (item.subscriptType == 3) {//自定义角标
            showCustomSubscript(item.subscriptStyle);
        } else {//不显示角标
            functionSubscript.setVisibility(View.GONE);
        }
    }

    /**
     * 显示点角标
     *
     * @param subscriptDotSize
     */
    private void showDotSubscript(int subscriptDotSize) {
        // The dot is a square: subscriptDotSize 8 gives width and height both equal to dp2px(8).
        functionSubscript.setVisibility(View.VISIBLE);
        int size = JDHChatDeviceUtils.dp2px(subscriptDotSize);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) functionSubscript.getLayoutParams();
        layoutParams.height = size;
        layoutParams.width = size;
        functionSubscript.setLayoutParams(layoutParams);
        functionSubscript.setBackgroundResource(R.drawable.jdh_dot_red);
        // The text is cleared so that a count or custom text from an earlier binding does not show
        // inside the dot.
        functionSubscript.setText("");
    }

    /**
     * 显示数量角标
     *
     * @param countStyle
     */
    private void showCountSubscript(JDHCountSubscriptStyle countStyle) {
        // A null style or a count of 0 or less hides the badge instead of showing a zero.
        if (countStyle != null && countStyle.getSubscriptCount() > 0) {//>0显示
            functionSubscript.setVisibility(View.VISIBLE);
            //高度
            int height = JDHChatDeviceUtils.dp2px(countStyle.subscriptHeight);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) functionSubscript.getLayoutParams();
            layoutParams.height = height;
            // The width wraps the text, and the minimum width equal to the height below keeps a
            // one-digit badge at least as wide as it is tall.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            functionSubscript.setLayoutParams(layoutParams);
            functionSubscript.setMinWidth(height);
            //背景
            functionSubscript.setBackgroundResource(countStyle.subscriptBackgroundResId);
            //padding
            int padding = JDHChatDeviceUtils.dp2px(countStyle.subscriptPadding);
            functionSubscript.setPadding(padding, 0, padding, 0);
            //text字体颜色
            functionSubscript.setTextColor(countStyle.textColor);
            //显示的内容
            String text;
            // Counts above 99 are capped: 100 shows "99+" at minTextSize, while 99 shows "99" at
            // the normal textSize.
            if(countStyle.getSubscriptCount() > 99){
                functionSubscript.setTextSize(TypedValue.COMPLEX_UNIT_SP, countStyle.minTextSize);
                text = "99+";
            }else{
                functionSubscript.setTextSize(TypedValue.COMPLEX_UNIT_SP, countStyle.textSize);
                text = countStyle.getSubscriptCount() + "";
            }
            functionSubscript.setText(text);
        } else {//  <=0，不显示
            functionSubscript.setVisibility(View.GONE);
        }
    }

    /**
     * 自定义角标
     *
     * @param subscriptStyle
     */
    private void showCustomSubscript(JDHCutomSubscriptStyle subscriptStyle) {
        if (subscriptStyle != null) {
            functionSubscript.setVisibility(View.VISIBLE);
            //高度
            int height = subscriptStyle.subscriptHeight > 0
                    ? JDHChatDeviceUtils.dp2px(subscriptStyle.subscriptHeight) : ViewGroup.LayoutParams.WRAP_CONTENT;
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) functionSubscript.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            functionSubscript.setLayoutParams(layoutParams);
            //padding
            int padding = JDHChatDeviceUtils.dp2px(subscriptStyle.subscriptPadding);
            functionSubscript.setPadding(padding, 0, padding, 0);
            //背景
            if (subscriptStyle.subscriptBackgroundResId > 0) {
                functionSubscript.setBackgroundResource(subscriptStyle.subscriptBackgroundResId);
            } else {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setCornerRadius(JDHChatDeviceUtils.dp2px(subscriptStyle.subscriptBackgroundCornerRadius));
                drawable.setStroke(JDHChatDeviceUtils.dp2px(subscriptStyle.subscriptBackgroundBorderWidth), subscriptStyle.subscriptBackgroundBorderColor);
                drawable.setColor(subscriptStyle.subscriptBackgroundColor);
                functionSubscript.setBackground(drawable);
            }
            //文字
            functionSubscript.setTextSize(TypedValue.COMPLEX_UNIT_SP, subscriptStyle.textSize);
            functionSubscript.setTextColor(subscriptStyle.textColor);
            //显示的内容
            functionSubscript.setText(subscriptStyle.subscriptText);
        } else {//为空，不显示
            functionSubscript.setVisibility(View.GONE);
        }
    }

}
