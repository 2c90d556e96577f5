/*
 * A RecyclerView adapter that draws tag chips. Each chip shows text, an optional icon and an
 * optional badge, and each gets a rounded-rectangle background and height built from its style
 * entry. Binding reads the entry's current button style and its badge, copies the controller's
 * cheat-software callback onto the item layout, and sends clicks to the entry's own listener. The
 * controller also loads icons given by URL, and setData swaps the whole list and redraws it.
 */
package com.jd.jdh_chat.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.dh.jdh_chat.R;
import com.jd.jdh_chat.ui.controller.JDHChatTagController;
import com.jd.jdh_chat.ui.entry.JDHChatTagBadgeEntry;
import com.jd.jdh_chat.ui.entry.JDHChatTagButtonEntry;
import com.jd.jdh_chat.ui.entry.JDHChatTagEntry;
import com.jd.jdh_chat.ui.entry.JDHChatTagStyleEntry;
import com.jd.jdh_chat.ui.widgets.JDHDefensiveRelativeLayout;
import com.jd.jdh_chat.util.JDHChatDeviceUtils;

import java.util.List;

public class JDHChatTagAdapter extends RecyclerView.Adapter<JDHChatTagAdapter.TagViewHolder> {
    /**
     * Must be non-null, because getItemCount calls size on it directly.
     */
    private List<JDHChatTagEntry> data;
    private Context context;
    private JDHChatTagController tagController;

    public JDHChatTagAdapter(Context context, List<JDHChatTagEntry> dishes, JDHChatTagController tagController) {
        this.context = context;
        this.data = dishes;
        this.tagController = tagController;
    }

    /**
     * Replaces the list reference and refreshes every row; no diff is computed.
     */
    public void setData(List<JDHChatTagEntry> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.jdh_chat_tag_item, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TagViewHolder holder, final int position) {
        // The chip text, icon and background come from getCurrentStyle, while the badge comes from
        // the entry itself.
        showTagTip(holder, data.get(position).getCurrentStyle());
        showBadgeTip(holder, data.get(position));
        try {
            if (tagController != null) {
                // Set only when present, so a recycled holder keeps any callback it was given
                // before.
                if (tagController.getCheatSoftwareCallback() != null) {
                    holder.tagLayout.setCheatSoftwareCallback(tagController.getCheatSoftwareCallback());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Captures the bound position and reads data again at click time; the full refresh in
        // setData rebinds, which refreshes this position.
        holder.tagLayout.setOnClickListener(v -> {
            if (data.get(position).itemClickListener != null) {
                data.get(position).itemClickListener.onItemClick(data.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {
        public JDHDefensiveRelativeLayout tagLayout;
        public TextView tag_text;
        ImageView tag_icon;
        TextView tag_badge;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagLayout = itemView.findViewById(R.id.tag_layout);
            tag_text = itemView.findViewById(R.id.tag_text);
            tag_icon = itemView.findViewById(R.id.tag_icon);
            tag_badge = itemView.findViewById(R.id.tag_badge);
        }
    }

    private void showTagTip(TagViewHolder viewHolder, JDHChatTagButtonEntry buttonEntry) {

        viewHolder.tag_text.setText(buttonEntry.text);

        int textColor = Color.BLACK;
        try {
            // A null style or bad color string throws here and is caught, leaving the text black.
            textColor = Color.parseColor(buttonEntry.style.textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.tag_text.setTextColor(textColor);
        if (buttonEntry.style != null) {
            // A fontSize of zero or less, or a null style, falls back to 12sp.
            viewHolder.tag_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonEntry.style.fontSize > 0 ? buttonEntry.style.fontSize : 12);
        } else {
            viewHolder.tag_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

        // The icon is shown only when flagged and it has a resource or a URL. A resource id takes
        // precedence over the URL.
        if (buttonEntry.icon != null && buttonEntry.icon.isShow && (buttonEntry.icon.iconResId > 0 || !TextUtils.isEmpty(buttonEntry.icon.iconUrl))) {
            viewHolder.tag_icon.setVisibility(View.VISIBLE);
            if (buttonEntry.icon.iconResId > 0) {
                viewHolder.tag_icon.setImageResource(buttonEntry.icon.iconResId);
            } else if (!TextUtils.isEmpty(buttonEntry.icon.iconUrl)) {
                if (tagController != null) {
                    // The remote image is requested as a square sized by the icon dimension
                    // resource, with iconResId passed along.
                    int imageSize = context.getResources().getDimensionPixelSize(R.dimen.jdh_chat_tag_item_icon_size);
                    tagController.loadImage(viewHolder.tag_icon, buttonEntry.icon.iconUrl, buttonEntry.icon.iconResId, imageSize, imageSize);
                } else {
                    // Without a controller, a URL-only icon cannot be loaded, so it is hidden.
                    viewHolder.tag_icon.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tag_icon.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tag_icon.setVisibility(View.GONE);
        }
        // The chip height defaults to 23dp when the style gives no positive height.
        setLabeContent(viewHolder.tagLayout, buttonEntry.style, 23f, false);
    }

    private void showBadgeTip(TagViewHolder viewHolder, JDHChatTagEntry buttonEntry) {

        // The badge is hidden when the entry has no badge or its flag is off; no styling is
        // applied then.
        if (buttonEntry.badge == null || !buttonEntry.badge.isShow) {
            viewHolder.tag_badge.setVisibility(View.GONE);
            return;
        } else {
            viewHolder.tag_badge.setVisibility(View.VISIBLE);
        }

        JDHChatTagBadgeEntry badge = buttonEntry.badge;
        viewHolder.tag_badge.setText(badge.text);

        int textColor = Color.BLACK;
        try {
            textColor = Color.parseColor(badge.style.textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.tag_badge.setTextColor(textColor);
        if (badge.style != null) {
            // The badge text falls back to 9sp, and its color to black under the same parse rule
            // as the chip text.
            viewHolder.tag_badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, badge.style.fontSize > 0 ? badge.style.fontSize : 9);
        } else {
            viewHolder.tag_badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        }

        // The badge height defaults to 11dp.
        setLabeContent(viewHolder.tag_badge, badge.style, 11f, true);
    }

    public void setLabeContent(View view, JDHChatTagStyleEntry style, float defaultHeight, boolean isBadge) {
        // A null style leaves the view's existing background and layout size untouched.
        if (view == null || style == null) {
            return;
        }

        int bgColor = Color.TRANSPARENT;
        int borderColor = Color.BLACK;
        try {
            // Both colors share one try. If bgColor fails, borderColor is never parsed and stays
            // black. If only borderColor fails, the parsed bgColor is kept.
            bgColor = Color.parseColor(style.bgColor);
            borderColor = Color.parseColor(style.borderColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        GradientDrawable drawableNormal = new GradientDrawable();
        drawableNormal.setShape(GradientDrawable.RECTANGLE);
        // Corner radius and stroke width are given in dp and converted to pixels.
        drawableNormal.setCornerRadius(JDHChatDeviceUtils.dp2px(style.cornerRadius));
        drawableNormal.setStroke(JDHChatDeviceUtils.dp2px(style.borderWidth), borderColor);
        drawableNormal.setColor(bgColor);
        view.setBackground(drawableNormal);

        // The cast assumes the view's parent is a RelativeLayout; other layout params would throw
        // here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // A height of zero or less in the style uses defaultHeight instead.
        layoutParams.height = JDHChatDeviceUtils.dp2px(style.height > 0 ? style.height : defaultHeight);
        if (isBadge) {
            layoutParams.topMargin = JDHChatDeviceUtils.dp2px(8) - layoutParams.height / 2;
        }
        view.setLayoutParams(layoutParams);
    }


    /**
     * Receives the entry of the tag that was clicked.
     */
    public interface OnItemClickListener {
        void onItemClick(JDHChatTagEntry buttonEntry);
    }
}
