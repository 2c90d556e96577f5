/*
 * Shows an incoming introduction card and holds the static helpers that the right-hand card
 * reuses. jsonOf pulls the card JSON from the message, and bindCard parses it with Gson into the
 * title and the text. On a tap, onCardClicked parses the JSON again and hands the raw JSON,
 * navigation protocol, event id and native id to the card navigation helper. Parse failures are
 * swallowed, so a card with bad JSON shows empty text and ignores taps.
 */
package com.jd.jdh_chat.ui.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.dh.jdh_chat.R;
import com.jd.dh.jdh_im.bean.CustomMessage;
import com.jd.jdh_chat.ui.controller.JDHChatMessageController;
import com.jd.jdh_chat.ui.entry.JDHChatMessage;
import com.jd.jdh_chat.ui.entry.JDHUnifiedImgTextCardEntity;
import com.jd.jdh_chat.util.JDHUnifiedCardUtils;

/**
 * An incoming introduction card: its title (first top label) and text (first bottom label) from
 * the message's "customJsonData"; a tap runs the card's action like the image-text card.
 */
public class JDHMessageVHUnifiedIntroTextLeft extends JDHMessageVHBaseLeft {

    public JDHMessageVHUnifiedIntroTextLeft(LayoutInflater inflater, View rootView, JDHChatMessageController messageController) {
        super(inflater, rootView, messageController);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.jdh_message_item_unified_intro_text;
    }

    @Override
    protected void setupContentView(View contentView, JDHChatMessage msg) {
        bindCard(contentView, msg);
    }

    @Override
    public void onContentViewClicked(JDHChatMessage msg) {
        onCardClicked(getContext(), msg);
    }


    /**
     * Null only when the message is missing, isn't a CustomMessage, or has no chatInfo. A missing
     * "customJsonData" entry gives "{}", so such a card parses to an entity whose fields are unset
     * rather than to nothing.
     */
    static String jsonOf(JDHChatMessage msg) {
        if (msg == null || !(msg.baseMessage instanceof CustomMessage) || msg.baseMessage.chatInfo == null) {
            return null;
        }
        Object obj = msg.baseMessage.chatInfo.get("customJsonData");
        return obj == null ? "{}" : String.valueOf(obj);
    }

    static void bindCard(View contentView, JDHChatMessage msg) {
        TextView title = contentView.findViewById(R.id.jdh_message_item_unified_title);
        TextView text = contentView.findViewById(R.id.jdh_message_item_unified_text);
        String json = jsonOf(msg);
        JDHUnifiedImgTextCardEntity entity = null;
        try {
            // A RuntimeException from Gson, such as one for malformed JSON, leaves entity null and
            // both labels empty.
            entity = json == null ? null : new Gson().fromJson(json, JDHUnifiedImgTextCardEntity.class);
        } catch (RuntimeException ignored) {
        }
        title.setText(entity == null || entity.topLabelContent1 == null ? "" : entity.topLabelContent1);
        text.setText(entity == null || entity.bottomLabelContent1 == null ? "" : entity.bottomLabelContent1);
        // Only the text line collapses when it is empty; the title keeps its space even when it
        // has no text.
        text.setVisibility(TextUtils.isEmpty(text.getText()) ? View.GONE : View.VISIBLE);
    }

    static void onCardClicked(android.content.Context context, JDHChatMessage msg) {
        String json = jsonOf(msg);
        if (json == null) {
            return;
        }
        try {
            JDHUnifiedImgTextCardEntity entity = new Gson().fromJson(json, JDHUnifiedImgTextCardEntity.class);
            if (entity != null) {
                // The cast holds because jsonOf returns non-null only for a CustomMessage.
                JDHUnifiedCardUtils.navigate(context, json, entity.navProtocol, entity.eventId, ((CustomMessage) msg.baseMessage).nativeId);
            }
        } catch (RuntimeException ignored) {
        }
    }
}
