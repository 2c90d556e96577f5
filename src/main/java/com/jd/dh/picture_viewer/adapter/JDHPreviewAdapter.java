/*
 * Supplies ViewPager pages for a list of JDHMedia items: an item with mediaType 3 becomes a
 * JDHVideoView page, and every other item becomes an inflated PhotoView page that loads its image
 * through JDHPictureManager. Taps on an image page are sent to the optional
 * JDHPreviewClickListener with the page position and its item. setPrimaryItem records the page the
 * pager treats as current, so that onPageScroll can reset that page if it is a video. destroyItem
 * releases video pages before removing them from the container.
 */
package com.jd.dh.picture_viewer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.jd.dh.picture_viewer.JDHPictureManager;
import com.jd.dh.picture_viewer.R;
import com.jd.dh.picture_viewer.bean.JDHMedia;
import com.jd.dh.picture_viewer.callback.JDHPreviewClickListener;
import com.jd.dh.picture_viewer.photoview.PhotoView;
import com.jd.dh.picture_viewer.util.FileUtils;
import com.jd.dh.picture_viewer.widget.JDHVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览视频和图片Adapter
 */
public class JDHPreviewAdapter extends PagerAdapter {
    private Context context;
    private List<JDHMedia> images;
    private JDHPreviewClickListener listener;


    public JDHPreviewAdapter(Context context, List<JDHMedia> list) {
        this.context = context;
        // A null list becomes an empty list, so getCount returns 0 instead of failing.
        this.images = list == null ? new ArrayList<>() : list;
    }

    public void setListener(JDHPreviewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Kept so onPageScroll knows which page object is currently primary.
        currentItem = object;
    }

    private Object currentItem;

    public void onPageScroll() {
        // Does nothing before the first setPrimaryItem call or when the primary page is an image.
        if (null != currentItem) {
            if (currentItem instanceof JDHVideoView) {
                ((JDHVideoView) currentItem).reset();
            }
        }
    }

    @Override
    public View instantiateItem(@NonNull ViewGroup container, int position) {
        View imageLayout;
        JDHMedia item = images.get(position);
        // media type 3 is video
        if (item.mediaType == 3) {
            imageLayout = buildVideoLayout(item, position);
        } else {
            imageLayout = buildImageLayout(position);
        }
        // The page view itself is returned as the key, which is why isViewFromObject can compare
        // by identity.
        container.addView(imageLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return imageLayout;

    }


    private View buildVideoLayout(JDHMedia mediaItem, int position) {
        return new JDHVideoView(context, mediaItem, position);
    }

    private View buildImageLayout(int position) {
        View imageLayout = View.inflate(context, R.layout.jdh_picture_preview_item, null);
        PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.jdh_picture_preview_item);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Zoom is limited to between 1x and 5x; the fit-centered image cannot be shrunk below its
        // fitted size.
        imageView.setMinimumScale(1.0f);
        imageView.setMaximumScale(5.0f);
        imageView.setBackgroundColor(Color.BLACK);
        // Position is captured when the page is built, and both listeners report the same click,
        // so a tap on the photo or outside it acts alike.
        imageView.setOnPhotoTapListener((view, x, y) -> {
            if (listener != null) {
                listener.onImageClick(position, images.get(position));
            }
        });
        imageView.setOnOutsidePhotoTapListener(view -> {
            if (listener != null) {
                listener.onImageClick(position, images.get(position));
            }
        });
        displayImage(imageView, images.get(position).path);
        return imageLayout;
    }

    private void displayImage(ImageView imageView, String path) {
        // Width and height stay 0 when FileUtils returns null or an array whose length is not 2;
        // those zeros are passed on to displayImage.
        int width = 0, height = 0;
        int[] widthAndHeight = FileUtils.getBtimapWidthAndHeight(path);
        if (widthAndHeight != null && widthAndHeight.length == 2) {
            width = widthAndHeight[0];
            height = widthAndHeight[1];
        }
        JDHPictureManager.getInstance().displayImage(path, imageView, 0, width, height);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Video pages get destroy() called before their view leaves the container.
        if (object instanceof JDHVideoView) {
            ((JDHVideoView) object).destroy();
        }
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page counts as changed, so notifyDataSetChanged destroys and rebuilds all live
        // pages.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
