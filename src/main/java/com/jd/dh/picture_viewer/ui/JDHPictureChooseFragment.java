/*
 * Shows media in a grid for selection, taking its config and callback from the hosting
 * JDHPictureChooseActivity in onViewCreated, so it must be hosted by that activity. When
 * config.needCamera is set, an empty JDHMedia placeholder at index 0 stands for the camera tile.
 * Click positions are shifted by one before the list goes to the callback. Selection state lives
 * in the shared static Constant.mediaList, which checkedImage toggles after checking image size,
 * video duration and size, and the maxNum count. notifyImageListChanged replaces the content later
 * by clearing and refilling the list handed to the adapter.
 */
package com.jd.dh.picture_viewer.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.dh.picture_viewer.R;
import com.jd.dh.picture_viewer.adapter.JDHImageListAdapter;
import com.jd.dh.picture_viewer.bean.JDHMedia;
import com.jd.dh.picture_viewer.callback.Callback;
import com.jd.dh.picture_viewer.callback.JDHPictureItemClickListener;
import com.jd.dh.picture_viewer.common.Constant;
import com.jd.dh.picture_viewer.config.JDHPictureChooseConfig;
import com.jd.dh.picture_viewer.util.JdToast;
import com.jd.dh.picture_viewer.widget.JDHGridItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择Fragment
 */
public class JDHPictureChooseFragment extends Fragment {
    private static final String TAG = "ImgSelFragment";
    private RecyclerView rvImageList;

    private Callback callback;//选中图片的回调

    private JDHImageListAdapter imageListAdapter;

    /**
     * Never reassigned; it is filled in onViewCreated and cleared and refilled in place by
     * notifyImageListChanged.
     */
    private List<JDHMedia> imageList = new ArrayList<>();

    private JDHPictureChooseConfig config;

    /**
     * Creates the fragment with an empty arguments Bundle; nothing in this class reads it.
     */
    public static JDHPictureChooseFragment instance() {

        JDHPictureChooseFragment fragment = new JDHPictureChooseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.jdh_picture_choose_fragment, container, false);

        rvImageList = (RecyclerView) root.findViewById(R.id.rvImageList);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both casts assume the host activity is JDHPictureChooseActivity. A null config logs an
        // error and returns before the grid and adapter are set up.
        config = ((JDHPictureChooseActivity) getActivity()).getConfig();
        callback = (JDHPictureChooseActivity) getActivity();

        if (config == null) {
            Log.e(TAG, "config 参数不能为空");
            return;
        }

        // Four columns per row.
        rvImageList.setLayoutManager(new GridLayoutManager(rvImageList.getContext(), 4));
        rvImageList.addItemDecoration(new JDHGridItemDecoration(rvImageList.getContext()));

        // The placeholder occupies position 0 so the adapter can draw the camera tile there; every
        // position-based branch below depends on it being first.
        if (config.needCamera) {
            imageList.add(new JDHMedia());
        }

        imageListAdapter = new JDHImageListAdapter(getActivity(), imageList);
        imageListAdapter.setMutiSelect(config.multiSelect);
        imageListAdapter.setShowCamera(config.needCamera);
        rvImageList.setAdapter(imageListAdapter);

        imageListAdapter.setOnItemClickListener(new JDHPictureItemClickListener() {
            @Override
            public int onCheckedClick(int position, JDHMedia picture) {
                // Returns checkedImage's 1 or 0, or 0 when the video limits reject the item.
                if (verifyVideoLimit(picture)) {
                    return checkedImage(position, picture);
                }
                // 取消
                return 0;
            }

            @Override
            public void onImageClick(int position, JDHMedia picture) {
                // Position 0 is the camera tile only when needCamera is set; otherwise position 0
                // is a real item.
                if (config.needCamera && position == 0) {
                    if (null != callback) {
                        callback.onShowCamera();
                    }
                } else {
                    // Single-select mode hands over just the path, after the video limit check,
                    // and skips the preview list.
                    if (!config.multiSelect) {
                        if (null != callback && verifyVideoLimit(picture)) {
                            callback.onSingleImageSelected(picture.path);
                        }
                        return;
                    }
                    if (null != callback) {
                        // The callback receives a copy without the placeholder, so positions shift
                        // down by one: with the camera tile, a click at position 3 becomes index 2
                        // in the copy.
                        ArrayList<JDHMedia> temp = new ArrayList<>();
                        int newPosition = position;
                        if (config.needCamera) {
                            newPosition--;
                            temp.addAll(imageList);
                            temp.remove(0);
                        } else {
                            temp.addAll(imageList);
                        }
                        callback.onImageClicked(temp, newPosition);
                    }
                }
            }
        });
    }

    /**
     * Only items with mediaType 3 are checked. A limit of 0 or less disables that check, and
     * duration is tested before size. The first exceeded limit shows its hint and returns false.
     */
    private boolean verifyVideoLimit(JDHMedia picture) {
        if (picture != null && picture.mediaType == 3) {
            if (config.maxDuration > 0 && picture.duration > config.maxDuration) {
                JdToast.showToast(getContext(), config.maxDurationHint);
                return false;
            }
            if (config.maxSize > 0 && picture.size > config.maxSize) {
                JdToast.showToast(getContext(), config.maxSizeHint);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 1 when the item was selected or unselected, and 0 when it was rejected or media is
     * null. Only mediaType 1 items are checked against imageMaxLimit, which is in megabytes; a
     * limit of 5 means 5 * 1024 * 1024 = 5242880 bytes, and 0 disables the check.
     */
    public int checkedImage(int position, JDHMedia media) {
        if (media != null && media.mediaType == 1 && config.imageMaxLimit != 0) {
            long fileMB = new File(media.path).length();
            if (fileMB > (config.imageMaxLimit * 1024L * 1024)) {//大于imageMaxLimit M的单独提示
                String info = String.format(getString(R.string.maxSinglePictureSize),
                        config.imageMaxLimit + "");
                Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                return 0;
            }
        }

        if (null != media) {
            // Clicking an already selected item unselects it. This path ignores maxNum, so
            // unselecting always works.
            if (Constant.mediaList.contains(media)) {
                Constant.mediaList.remove(media);
                if (null != callback) {
                    callback.onImageUnselected(media.path);
                }
            } else {
                // 判断选择数量问题
                if (config.maxNum <= Constant.mediaList.size()) {
                    String info = String.format(getString(R.string.maxnum), config.maxNum);
                    Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                    return 0;
                }

                Constant.mediaList.add(media);
                if (null != callback) {
                    callback.onImageSelected(media.path);
                }
            }
            return 1;
        }
        return 0;
    }

    /**
     * Redraws the current list without changing its contents, for example after selection state
     * changes.
     */
    public void notifyImageListChanged() {
        imageListAdapter.notifyDataSetChanged();
    }

    public void notifyImageListChanged(List<JDHMedia> imageList) {

        // A null list is treated as empty, which clears the grid.
        if (imageList == null) {
            imageList = new ArrayList<>();
        }

        // The camera placeholder added in onViewCreated is cleared as well, so when needCamera is
        // set the passed list must carry its own item at index 0 for the position logic above to
        // hold.
        this.imageList.clear();
        this.imageList.addAll(imageList);

        imageListAdapter.notifyDataSetChanged();
    }
}
