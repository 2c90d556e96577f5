/*
 * Binds the picture chooser grid, with an optional camera tile in the first slot, and shows either
 * a video duration or a selection number on each media item. Which items are selected, and in what
 * order, is read from the shared list Constant.mediaList rather than kept in the adapter. A click
 * on the check area asks the listener whether the selection changed. If it returns 1,
 * updateAllMark refreshes the clicked item and every selected item with a payload, and payloads()
 * redraws only the check mark so the numbers stay in sequence.
 */
package com.jd.dh.picture_viewer.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jd.dh.picture_viewer.JDHPictureManager;
import com.jd.dh.picture_viewer.R;
import com.jd.dh.picture_viewer.adapter.holder.JDHPictureViewHolder;
import com.jd.dh.picture_viewer.bean.JDHMedia;
import com.jd.dh.picture_viewer.callback.JDHPictureItemClickListener;
import com.jd.dh.picture_viewer.common.Constant;
import com.jd.dh.picture_viewer.util.DateFormatUtil;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JDHImageListAdapter extends JDHPictureBaseAdapter<JDHMedia> {
    /**
     * 是否需要展示相机
     */
    private boolean showCamera;
    /**
     * 是否是多选
     */
    private boolean mutiSelect;

    /**
     * Receives image, camera-tile and check-area clicks; each click is ignored while it is null.
     */
    private JDHPictureItemClickListener listener;

    public JDHImageListAdapter(Context context, List<JDHMedia> data) {
        super(context, data, R.layout.jdh_picture_list_item, R.layout.jdh_picture_list_item_take_photo);
    }

    @Override
    protected void onBindData(JDHPictureViewHolder viewHolder, final int position, final JDHMedia dataBean) {
        // With showCamera on, slot 0 is the camera tile: it only gets the camera icon and a click
        // that reports position 0 with that slot's data bean, then binding stops before any media
        // handling.
        if (position == 0 && showCamera) {
            ImageView ivTakePhoto = viewHolder.getView(R.id.jdh_picture_list_item_take_photo);
            ivTakePhoto.setImageResource(R.drawable.ic_take_photo);
            ivTakePhoto.setOnClickListener(v -> {
                if (listener != null)
                    listener.onImageClick(position, dataBean);
            });
            return;
        }


        //如果是多选的
        if (mutiSelect) {
            viewHolder.getView(R.id.jdh_picture_list_item_check_layout).setOnClickListener(v -> {
                if (null != listener && listener.onCheckedClick(position, dataBean) == 1) {
                    updateAllMark(position);
                }
            });
        }

        //点击图片
        viewHolder.setOnItemViewClickListener(v -> {
            if (listener != null)
                listener.onImageClick(position, dataBean);
        });

        ImageView imageView = viewHolder.getView(R.id.jdh_picture_list_item_image);
        TextView tvDuration = viewHolder.getView(R.id.tvDuration);
        // mediaType 3 为视频
        tvDuration.setVisibility(dataBean.mediaType == 3 ? View.VISIBLE : View.GONE);
        // Video items load their frame from the file through Glide and show the formatted
        // duration; other items go through JDHPictureManager, sized by the view's layout params.
        if (dataBean.mediaType == 3) {
            Glide.with(this.mContext)
                    .load(Uri.fromFile(new File(dataBean.path)))
                    .into(imageView);
            tvDuration.setText(DateFormatUtil.timeFormat(dataBean.duration));
        } else {
            JDHPictureManager.getInstance().displayImage(dataBean.path, imageView, 0, imageView.getLayoutParams().width, imageView.getLayoutParams().height);
        }
        if (mutiSelect) {
            setMutiPictureCheck(viewHolder, dataBean);
        } else {
            viewHolder.setVisible(R.id.jdh_picture_list_item_check_layout, false);
        }

    }

    @Override
    protected void payloads(JDHPictureViewHolder viewHolder, int position, JDHMedia dataBean, List<Object> payloads) {
        setMutiPictureCheck(viewHolder, dataBean);
    }

    /**
     * 图片选择
     */
    private void setMutiPictureCheck(JDHPictureViewHolder holder, JDHMedia dataBean) {
        holder.setVisible(R.id.jdh_picture_list_item_check_layout, true);
        // The badge number is the item's 1-based place in the selection: the third selected item
        // shows 3. An unselected item gives indexOf -1 + 1 = 0, so it shows a blank, unselected
        // badge.
        int number = Constant.mediaList.indexOf(dataBean) + 1;
        if (number > 0) {
            holder.setText(R.id.jdh_picture_list_item_check, number + "");
            holder.setBackgroundColorRes(R.id.jdh_picture_list_item_check, R.drawable.jdh_picture_choose_selected);
        } else {
            holder.setText(R.id.jdh_picture_list_item_check, "");
            holder.setBackgroundColorRes(R.id.jdh_picture_list_item_check, R.drawable.jdh_picture_choose_unselected);
        }
    }

    /**
     * 在多选支持下，更新整个列表选择的情况（支持多次变更）
     */
    private void updateAllMark(int position) {
        if (null != mList && mList.size() > 0) {
            // A set keeps each position once, since the clicked item may also be among the
            // selected ones; selected items not found in mList (index -1) are skipped.
            Set<Integer> positionSet = new HashSet<>();
            // 点击条目
            positionSet.add(position);
            for (JDHMedia news : Constant.mediaList) {
                int clickPosition = mList.indexOf(news);
                if (clickPosition != -1) {
                    positionSet.add(clickPosition);
                }
            }
            // 遍历刷新
            for (Integer pos : positionSet) {
                // Each refresh carries a payload, so a bind with payloads can redraw just the
                // check mark through payloads() instead of rebinding the whole item.
                notifyItemChanged(pos, "payload");
            }
        }
    }


    /**
     * onBindData and getItemViewType read these flags on every bind, so a change only shows on
     * items bound after it.
     */
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setMutiSelect(boolean mutiSelect) {
        this.mutiSelect = mutiSelect;
    }

    @Override
    public int getItemViewType(int position) {
        // 1: 相机条目, 0: 图片条目
        if (position == 0 && showCamera) {
            return 1;
        }
        return 0;
    }

    public void setOnItemClickListener(JDHPictureItemClickListener listener) {
        this.listener = listener;
    }
}
