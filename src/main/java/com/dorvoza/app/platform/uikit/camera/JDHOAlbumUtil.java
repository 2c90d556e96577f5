/*
 * Opens camera capture, video recording or the photo album with startActivityForResult, copying
 * each params object into the extra the target activity reads. It then turns the returned Intent
 * into a list of file paths, and it can also encode a bitmap or an image file as Base64.
 * handleActivityResult reads only request codes 0, 1 and 2, as a photo path, a video path and a
 * list of selected media. So the requestId given to a start method decides how its result is read
 * later.
 */
package com.dorvoza.app.platform.uikit.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.jd.lib.unification.album.activity.PhotoAlbumActivity;
import com.jd.lib.unification.album.entity.AlbumParam;
import com.jd.lib.unification.album.entity.LocalMedia;
import com.jd.lib.unification.album.entity.VideoParam;
import com.jd.lib.unification.album.utils.BitmapUtil;
import com.jd.lib.unification.video.recorder.VideoRecorderActivity;
import com.dorvoza.app.platform.basic.app.JDHOAppDelegate;
import com.weltetia.common.widget.image.UnImageLoader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 相机相关操作的工具类
 */
public class JDHOAlbumUtil {
    /**
     * 采集媒体
     *
     * @param requestId request id
     */
    public static void startCapture(Activity activity, int requestId, CaptureParams params) {
        // A null params does nothing at all, so no activity starts and no result ever comes back.
        if (params == null) {
            return;
        }
        // cameraType 0 uses CaptureActivity; any other value opens the recorder activity with the
        // crop settings copied into a VideoParam.
        if (params.cameraType == 0) {
            CaptureActivity.startActivityForResult(activity, requestId, params);
        } else {
            Intent intent = new Intent(activity, VideoRecorderActivity.class);
            VideoParam videoParam = new VideoParam();
            // These control and state values differ from the ones startRecord sets (1 and 0), and
            // they are what the recorder activity receives for a capture launched here.
            videoParam.recordFunctionControl = 2;
            videoParam.needEditorPic = params.cropEnable;
            videoParam.recordCurrentState = 1;

            videoParam.cropShape = params.cropShape;
            videoParam.cropCircleRadius = params.cropCircleRadius;
            videoParam.cropRectX = params.cropRectX;
            videoParam.cropRectY = params.cropRectY;

            intent.putExtra("videoParam", videoParam);
            activity.startActivityForResult(intent, requestId);
        }
    }

    /**
     * 录制
     *
     * @param requestId request id
     */
    public static void startRecord(Activity activity, int requestId, RecordParams params) {
        if (params == null) {
            return;
        }
        Intent intent = new Intent(activity, VideoRecorderActivity.class);
        VideoParam videoParam = new VideoParam();
        videoParam.recordFunctionControl = 1;


        // editorType 0 turns editing off. Any other value enables it with a control value of
        // editorType minus one, so editorType 2 gives 1.
        if (params.editorType == 0) {
            videoParam.needEditor = false;
        } else {
            videoParam.editorFunctionControl = params.editorType - 1;
            videoParam.needEditor = true;
            // Durations are given in seconds and converted to milliseconds in long arithmetic, so
            // the defaults of 3 and 9 become 3000 and 9000 without int overflow.
            videoParam.cutMaxTime = params.videoMaxDuration * 1000L;
            videoParam.cutMinTime = params.videoMinDuration * 1000L;
        }

        videoParam.recordCurrentState = 0;
        intent.putExtra("videoParam", videoParam);
        activity.startActivityForResult(intent, requestId);
    }

    /**
     * 选择图库
     */
    public static void chooseGallery(Activity activity, int requestId, GalleryParams params) {
        if (params == null) {
            return;
        }

        UnImageLoader.getUnImageLoader().init(1);//需要在此初始化图片加载库

        // Every field below is copied from params unchanged, except the two video durations. Those
        // are turned into strings, so 15 becomes "15".
        AlbumParam albumParam = new AlbumParam();
        // 入口类型
        albumParam.cameraOrVideoAction = params.entranceType;
        // 加载媒体的类型
        albumParam.loadCameraOrVideo = params.dataType;
        // 最多可选几个
        albumParam.canSelectMediaCount = params.maxChooseCount;
        // 选择视频的最小时长
        albumParam.videoMinTime = String.valueOf(params.videoMinTime);
        // 选择视频的最大时长
        albumParam.videoMaxTime = String.valueOf(params.videoMaxTime);
        // 视频编辑类型
        albumParam.videoEditorAction = params.editorType;
        // 是否需要图片编辑模块
        albumParam.needEditorPic = params.cropEnable;

        // 图片编辑的相关参数
        albumParam.cropShape = params.cropShape;
        albumParam.cropRectX = params.cropRectX;
        albumParam.cropRectY = params.cropRectY;
        albumParam.cropCircleRadius = params.cropCircleRadius;

        // The album receives all of its options through the single "albumParam" extra.
        Intent intent = new Intent(activity, PhotoAlbumActivity.class);
        intent.putExtra("albumParam", albumParam);
        activity.startActivityForResult(intent, requestId);
    }

    /**
     * 处理Activity Result
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    public static ArrayList<String> handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result and a missing Intent both give null rather than an empty
        // list, so callers must check for null.
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }

        if (data == null) {
            return null;
        }

        // A known request code with no usable path still returns this list empty, not null.
        ArrayList<String> list = new ArrayList<>();
        switch (requestCode) {
            // Case 0 reads only the "photoPath" extra, and an empty or missing value adds nothing.
            case 0: {//拍摄得到新的照片
                String photoPath = data.getStringExtra("photoPath");
                if (!TextUtils.isEmpty(photoPath)) {
                    list.add(photoPath);
                }
            }
            break;
            case 1: {//录制得到新的视频
                String vPath = data.getStringExtra("videoPath");
                if (!TextUtils.isEmpty(vPath)) {
                    list.add(vPath);
                }
            }
            break;
            case 2: {//选择图库，可能单个/多个
                // The key is read exactly as spelled, and a missing list leaves the result empty.
                List<LocalMedia> selcteMedias = data.getParcelableArrayListExtra("selcteMedias");
                if (selcteMedias != null) {
                    int count = selcteMedias.size();
                    // Null entries and empty paths are skipped, so the list can be shorter than
                    // the selection; three selected items with one empty path give two paths.
                    for (int i = 0; i < count; i++) {
                        LocalMedia media = selcteMedias.get(i);
                        if (media != null) {
                            String path = media.getPath();
                            if (!TextUtils.isEmpty(path)) {
                                list.add(path);
                            }
                        }
                    }
                }
            }
            break;
            default:
                // An unknown request code gives null, the same as a cancelled result.
                list = null;
                break;
        }
        return list;
    }

    /**
     * 将图片转换成Base64编码的字符串
     */
    public static String image2Base64(Bitmap bitmap, int quality) {
        // A null bitmap gives null instead of an empty string.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // NO_WRAP keeps the encoded text on one line with no inserted line breaks.
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    /**
     * An empty path, or a file that cannot be decoded into a bitmap, gives null. Otherwise the
     * file is loaded through BitmapUtil with the application context and handed to the bitmap
     * overload.
     */
    public static String image2Base64(String path, int quality) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Bitmap bitmap = BitmapUtil.getFitSampleBitmap(JDHOAppDelegate.getApplication(), path);
        if (bitmap == null) {
            return null;
        }

        return image2Base64(bitmap, quality);
    }
}
