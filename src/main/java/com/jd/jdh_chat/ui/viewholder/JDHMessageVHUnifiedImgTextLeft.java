/*
 * Draws an incoming unified image-and-text card from a custom message as a top part and a bottom
 * part. The look comes from a style JSON that JDHIMManager returns for the message's nativeId. The
 * content comes from the customJsonData entry of the message's chatInfo. initContentViews must run
 * before setupContentView, and binding skips any view the layout lacks. Each element is shown only
 * when its style entry exists (and, for labels, the content has text) and is hidden otherwise. A
 * tap parses the content again and hands its navigation protocol and event id to
 * JDHUnifiedCardUtils.navigate.
 */
package com.jd.jdh_chat.ui.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.jd.dh.jdh_chat.R;
import com.jd.dh.jdh_im.bean.CustomMessage;
import com.jd.jdh_chat.im.JDHIMManager;
import com.jd.jdh_chat.ui.controller.JDHChatMessageController;
import com.jd.jdh_chat.ui.entry.JDHChatMessage;
import com.jd.jdh_chat.ui.entry.JDHUnifiedImgTextCardEntity;
import com.jd.jdh_chat.ui.entry.JDHUnifiedImgTextCardStyle;
import com.jd.jdh_chat.ui.widgets.JDHRoundCornerCardView;
import com.jd.jdh_chat.util.JDHChatDeviceUtils;
import com.jd.jdh_chat.util.JDHUnifiedCardTvDecorator;
import com.jd.jdh_chat.util.JDHUnifiedCardUtils;

/**
 * JDHUnifiedImgText 统一图文消息卡片
 */
public class JDHMessageVHUnifiedImgTextLeft extends JDHMessageVHBaseLeft {

    /**
     * Rounded card around both parts; its corners are set on every bind, before any data check.
     */
    private JDHRoundCornerCardView cvImgTextContainer;

    //头部模块相关 - start
    private ConstraintLayout clImgTextTopPart;
    /**
     * Top image: its URL comes from the content when one is given, otherwise from the style; its
     * size always comes from the style.
     */
    private ImageView ivImgTextTopImage1;
    /**
     * Up to three top text labels, each styled by its own style entry.
     */
    private TextView tvImgTextTopLabelContent1, tvImgTextTopLabelContent2, tvImgTextTopLabelContent3;
    //头部模块相关 - end

    //底部模块相关 - start
    private ConstraintLayout clImgTextBottomPart;
    /**
     * Bottom labels and image, bound only when the bottom part is shown.
     */
    private TextView tvImgTextBottomLabelContent1, tvImgTextBottomLabelContent2;
    private ImageView ivImgTextBottomImage1;
    //底部模块相关 - end

    public JDHMessageVHUnifiedImgTextLeft(LayoutInflater layoutInflater, View parentView, JDHChatMessageController messageAdapter) {
        super(layoutInflater, parentView, messageAdapter);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.jdh_message_item_unified_img_text;
    }

    @Override
    protected void initContentViews(View contentView) {
        // With no content view every field stays null, and setupContentView then skips each view.
        if (contentView == null) {
            return;
        }

        cvImgTextContainer = contentView.findViewById(R.id.cvImgTextContainer);

        clImgTextTopPart = contentView.findViewById(R.id.clImgTextTopPart);
        ivImgTextTopImage1 = contentView.findViewById(R.id.ivImgTextTopImage1);
        tvImgTextTopLabelContent1 = contentView.findViewById(R.id.tvImgTextTopLabelContent1);
        tvImgTextTopLabelContent2 = contentView.findViewById(R.id.tvImgTextTopLabelContent2);
        tvImgTextTopLabelContent3 = contentView.findViewById(R.id.tvImgTextTopLabelContent3);

        clImgTextBottomPart = contentView.findViewById(R.id.clImgTextBottomPart);
        tvImgTextBottomLabelContent1 = contentView.findViewById(R.id.tvImgTextBottomLabelContent1);
        tvImgTextBottomLabelContent2 = contentView.findViewById(R.id.tvImgTextBottomLabelContent2);
        ivImgTextBottomImage1 = contentView.findViewById(R.id.ivImgTextBottomImage1);
    }

    @Override
    protected void setupContentView(View contentView, JDHChatMessage data) {
        if (cvImgTextContainer != null) {
            // Applied before the data checks, so the corners are set even when the message is not
            // a card.
            cvImgTextContainer.setCardCornerAngles(2, 15, 15, 15);
        }
        // Messages that are not custom messages, or that have no chatInfo, return here without
        // changing the visibility of any part.
        if (data == null || data.baseMessage == null) {
            return;
        }
        if (!(data.baseMessage instanceof CustomMessage)) {
            return;
        }
        CustomMessage cnMsg = (CustomMessage) data.baseMessage;
        if (cnMsg == null || cnMsg.chatInfo == null) {
            return;
        }

        // Style and content are kept apart: the style is looked up by the message's nativeId,
        // while the content travels in the message's chatInfo.
        String styleJson = JDHIMManager.getInstance().getUnifiedCardStyle(cnMsg.nativeId);
        try {
            Object obj = cnMsg.chatInfo.get("customJsonData");
            // Missing content defaults to an empty JSON object, which Gson parses into an entity
            // with every field unset, so the card can still draw from its style alone.
            String customJsonData = "{}";
            if(obj != null) {
                customJsonData = String.valueOf(obj);
            }
            // A malformed style or content string makes Gson throw, and the outer catch then ends
            // binding.
            JDHUnifiedImgTextCardStyle style = new Gson().fromJson(styleJson, JDHUnifiedImgTextCardStyle.class);
            JDHUnifiedImgTextCardEntity entity = new Gson().fromJson(customJsonData,JDHUnifiedImgTextCardEntity.class);
            // Returning here hides the images, labels and bottom part, so nothing from a
            // previous binding stays visible.
            if (style == null || entity == null) {
                if (ivImgTextTopImage1 != null) { ivImgTextTopImage1.setVisibility(View.GONE); }
                if (tvImgTextTopLabelContent1 != null) { tvImgTextTopLabelContent1.setVisibility(View.GONE); }
                if (tvImgTextTopLabelContent2 != null) { tvImgTextTopLabelContent2.setVisibility(View.GONE); }
                if (tvImgTextTopLabelContent3 != null) { tvImgTextTopLabelContent3.setVisibility(View.GONE); }
                if (clImgTextBottomPart != null) { clImgTextBottomPart.setVisibility(View.GONE); }
                return;
            }

            /**
             * 头部
             */
            if (clImgTextTopPart != null) {
                try {
                    // Color.parseColor throws on a color string it cannot parse. Catching the
                    // error here lets the rest of the card bind, and the background keeps its
                    // earlier value.
                    clImgTextTopPart.setBackgroundColor(Color.parseColor(style.topPartBgColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (ivImgTextTopImage1 != null) {
                // Loading the image needs a controller as well as a topImage1 style entry.
                if (messageController != null && style.topImage1 != null) {
                    ivImgTextTopImage1.setVisibility(View.VISIBLE);
                    String global_imageUrl = "";
                    // The content URL wins over the style's default. For example, an empty
                    // topImageUrl1 with style url U loads U, while a non-empty one loads its own
                    // URL instead.
                    if (TextUtils.isEmpty(entity.topImageUrl1)) {
                        global_imageUrl = style.topImage1.url;
                    } else {
                        global_imageUrl = entity.topImageUrl1;
                    }
                    // Style sizes are in dp and are converted to pixels before being passed to
                    // loadImage with the fallback drawable.
                    int width = JDHChatDeviceUtils.dp2px(style.topImage1.width);
                    int height = JDHChatDeviceUtils.dp2px(style.topImage1.height);
                    messageController.loadImage(ivImgTextTopImage1, global_imageUrl, R.drawable.jdh_default_image, width, height);
                } else {
                    ivImgTextTopImage1.setVisibility(View.GONE);
                }
            }
            if (tvImgTextTopLabelContent1 != null) {
                // A label shows only if the style describes it and the content has text for it.
                // decorate applies the style before the text is set.
                if (style.topLabelContent1 != null && (entity != null && !TextUtils.isEmpty(entity.topLabelContent1))) {
                    tvImgTextTopLabelContent1.setVisibility(View.VISIBLE);
                    JDHUnifiedCardTvDecorator.decorate(tvImgTextTopLabelContent1, style.topLabelContent1);
                    tvImgTextTopLabelContent1.setText(entity.topLabelContent1);
                } else {
                    tvImgTextTopLabelContent1.setVisibility(View.GONE);
                }
            }
            if (tvImgTextTopLabelContent2 != null) {
                // The second label follows the same rule, using its own style entry and text.
                if (style.topLabelContent2 != null && (entity != null && !TextUtils.isEmpty(entity.topLabelContent2))) {
                    tvImgTextTopLabelContent2.setVisibility(View.VISIBLE);
                    JDHUnifiedCardTvDecorator.decorate(tvImgTextTopLabelContent2, style.topLabelContent2);
                    tvImgTextTopLabelContent2.setText(entity.topLabelContent2);
                } else {
                    tvImgTextTopLabelContent2.setVisibility(View.GONE);
                }
            }
            if (tvImgTextTopLabelContent3 != null) {
                if (style.topLabelContent3 != null && (entity != null && !TextUtils.isEmpty(entity.topLabelContent3))) {
                    tvImgTextTopLabelContent3.setVisibility(View.VISIBLE);
                    JDHUnifiedCardTvDecorator.decorate(tvImgTextTopLabelContent3, style.topLabelContent3);
                    tvImgTextTopLabelContent3.setText(entity.topLabelContent3);
                } else {
                    tvImgTextTopLabelContent3.setVisibility(View.GONE);
                }
            }

            /**
             * 底部
             */
            boolean isShowBottomPart = true;
            // isShowBottomPart ends up false when the layout has no bottom part or the style sets
            // hideBottomPart, and then the bottom children are not bound.
            if (clImgTextBottomPart != null) {
                if (style != null && style.hideBottomPart) {
                    clImgTextBottomPart.setVisibility(View.GONE);
                    isShowBottomPart = false;
                } else {
                    clImgTextBottomPart.setVisibility(View.VISIBLE);
                }
                if (isShowBottomPart) {
                    try {
                        // The background color is parsed only for a visible bottom part; a bad
                        // color string is caught the same way as the top one.
                        clImgTextBottomPart.setBackgroundColor(Color.parseColor(style.bottomPartBgColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                isShowBottomPart = false;
            }
            // When the bottom is hidden, its labels and image are left as they were, because the
            // hidden parent already hides them.
            if (isShowBottomPart) {//显示底部模块
                if (tvImgTextBottomLabelContent1 != null) {
                    // Bottom labels follow the same rule as the top labels: a style entry plus
                    // non-empty content text.
                    if (style.bottomLabelContent1 != null && (entity != null && !TextUtils.isEmpty(entity.bottomLabelContent1))) {
                        tvImgTextBottomLabelContent1.setVisibility(View.VISIBLE);
                        JDHUnifiedCardTvDecorator.decorate(tvImgTextBottomLabelContent1, style.bottomLabelContent1);
                        tvImgTextBottomLabelContent1.setText(entity.bottomLabelContent1);
                    } else {
                        tvImgTextBottomLabelContent1.setVisibility(View.GONE);
                    }
                }
                if (tvImgTextBottomLabelContent2 != null) {
                    if (style.bottomLabelContent2 != null && (entity != null && !TextUtils.isEmpty(entity.bottomLabelContent2))) {
                        tvImgTextBottomLabelContent2.setVisibility(View.VISIBLE);
                        JDHUnifiedCardTvDecorator.decorate(tvImgTextBottomLabelContent2, style.bottomLabelContent2);
                        tvImgTextBottomLabelContent2.setText(entity.bottomLabelContent2);
                    } else {
                        tvImgTextBottomLabelContent2.setVisibility(View.GONE);
                    }
                }
                if (ivImgTextBottomImage1 != null) {
                    if (messageController != null && style.bottomImage1 != null) {
                        ivImgTextBottomImage1.setVisibility(View.VISIBLE);
                        int b_i_width = JDHChatDeviceUtils.dp2px(style.bottomImage1.width);
                        int b_i_height = JDHChatDeviceUtils.dp2px(style.bottomImage1.height);
                        // Unlike the top image, the bottom image takes its URL only from the
                        // style; the content cannot override it.
                        messageController.loadImage(ivImgTextBottomImage1, style.bottomImage1.url, R.drawable.jdh_default_image, b_i_width, b_i_height);
                    } else {
                        ivImgTextBottomImage1.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or binding failure is printed and swallowed, so it does not escape the
            // bind.
            e.printStackTrace();
        }
    }

    @Override
    public void onContentViewClicked(JDHChatMessage data) {
        // The base click handling runs first, whatever the message type.
        super.onContentViewClicked(data);

        if (data == null || data.baseMessage == null) {
            return;
        }
        if (!(data.baseMessage instanceof CustomMessage)) {
            return;
        }
        CustomMessage cnMsg = (CustomMessage) data.baseMessage;
        if (cnMsg == null || cnMsg.chatInfo == null) {
            return;
        }
        try {
            // The content is parsed again on each tap rather than kept from binding, with the same
            // empty-object default.
            Object obj = cnMsg.chatInfo.get("customJsonData");
            String customJsonData = "{}";
            if(obj != null) {
                customJsonData = String.valueOf(obj);
            }
            JDHUnifiedImgTextCardEntity entity = new Gson().fromJson(customJsonData,JDHUnifiedImgTextCardEntity.class);
            if(entity == null){
                return;
            }
            String navProtocol = entity.navProtocol;
            String eventId = entity.eventId;
            // navigate receives the context, the raw content JSON, the protocol and event id
            // parsed from it, and the message's nativeId.
            JDHUnifiedCardUtils.navigate(getContext(), customJsonData, navProtocol, eventId, cnMsg.nativeId);
        }catch (Exception e){
            // If parsing fails, the tap does nothing beyond the base handling.
            e.printStackTrace();
        }
    }
}
