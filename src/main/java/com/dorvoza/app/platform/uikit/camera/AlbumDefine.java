/*
 * Integer codes and result keys shared by the camera and gallery parameter classes and
 * CaptureActivity. Codes are grouped by the field they feed: function, camera type, crop shape,
 * gallery entrance, gallery data type and video editor type. Values repeat across groups, so a
 * code means nothing without its group.
 */
package com.dorvoza.app.platform.uikit.camera;

/**
 * CAPTURE_RESULT_KEY is the extra under which CaptureActivity returns the photo path, and the crop
 * shape codes are what CaptureParams.cropShape is compared against.
 */
public class AlbumDefine {

    /**调研功能：拍照*/
    public static final int FUNC_CAPTURE = 0;
    /**调研功能：录制*/
    public static final int FUNC_RECORD = 1;
    /**调研功能：相册*/
    public static final int FUNC_GALLERY = 2;

    /**系统相机*/
    public static final int CAMERA_TYPE_SYSTEM = 0;
    /**自定义相机*/
    public static final int CAMERA_TYPE_CUSTOME = 1;

    /**使用圆形裁剪框*/
    public static final int IMAGE_CROP_SHAPE_ROUND = 1;
    /**使用矩形裁剪框*/
    public static final int IMAGE_CROP_SHAPE_RECT = 0;

    /**不显示拍照和录制入口*/
    public static final int GALLERY_NO_CATPURE_NO_RECORD_BTN = 0;
    /**显示拍照和录制入口*/
    public static final int GALLERY_SHOW_CATPURE_AND_RECORD_BTN = 1;
    /**仅显示拍照入口*/
    public static final int GALLERY_SHOW_CATPURE_BTN = 2;
    /**仅显示录制入口*/
    public static final int GALLERY_SHOW_RECORD_BTN = 3;

    /**采集类型：图片和视频*/
    public static final int GALLERY_DATA_PICTURE_AND_VIDEO = 0;
    /**采集类型：图片*/
    public static final int GALLERY_DATA_PICTURE = 1;
    /**采集类型：视频*/
    public static final int GALLERY_DATA_VIDEO = 2;

    /**编辑类型：无编辑*/
    public static final int VIDEO_EDITOR_TYPE_NONE = 0;
    /**编辑类型：裁剪+滤镜*/
    public static final int VIDEO_EDITOR_TYPE_CROP_FILTER = 1;
    /**编辑类型：仅裁剪*/
    public static final int VIDEO_EDITOR_TYPE_CROP = 2;
    /**编辑类型：仅滤镜*/
    public static final int VIDEO_EDITOR_TYPE_FILTER = 3;

    /**拍照返回值key*/
    public static final String CAPTURE_RESULT_KEY = "photoPath";
    /**录制返回值key*/
    public static final String RECORD_RESULT_KEY = "videoPath";

}
