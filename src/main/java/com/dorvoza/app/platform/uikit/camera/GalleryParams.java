/*
 * Parcelable bundle of gallery-picker options: entrance buttons, media type, image crop settings,
 * selection count, video editor type and video length bounds, with codes drawn from AlbumDefine.
 * Unset fields fall back to the declared defaults, such as a 720 by 720 crop rectangle, one
 * selectable item and video bounds of 3 and 9.
 */
package com.dorvoza.app.platform.uikit.camera;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * 相册参数
 */
public class GalleryParams implements Parcelable {

    /**入口类型：参见AlbumDefine.GALLERY_SHOW_*/
    public int entranceType;
    /**内容类型：参见AlbumDefine.GALLERY_DATA_*/
    public int dataType;
    /**图片是否裁剪*/
    public boolean cropEnable;
    /**裁剪框形状[1圆形,0矩形]*/
    public int cropShape = -1;
    /**裁剪框圆形半径*/
    public float cropCircleRadius;
    /**裁剪框矩形宽*/
    public float cropRectX = 720;
    /**裁剪框矩形高*/
    public float cropRectY = 720;
    /**图像选择的最大数目*/
    public int maxChooseCount = 1;
    /**视频编辑类型 VIDEO_EDITOR_TYPE_*/
    public int editorType;
    /**视频选择最小时长*/
    public int videoMinTime = 3;
    /**视频选择最大时长*/
    public int videoMaxTime = 9;

    /**
     * Read order follows writeToParcel, not the declaration order: six ints, cropEnable as one
     * byte, cropShape, then three floats. Unlike CaptureParams the boolean is a byte, so parcel
     * code cannot be copied between the two classes.
     */
    protected GalleryParams(Parcel in) {
        entranceType = in.readInt();
        dataType = in.readInt();
        maxChooseCount = in.readInt();
        editorType = in.readInt();
        videoMinTime = in.readInt();
        videoMaxTime = in.readInt();
        cropEnable = in.readByte() != 0;
        cropShape = in.readInt();
        cropCircleRadius = in.readFloat();
        cropRectX = in.readFloat();
        cropRectY = in.readFloat();
    }

    public GalleryParams() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        parcel.writeInt(entranceType);
        parcel.writeInt(dataType);
        parcel.writeInt(maxChooseCount);
        parcel.writeInt(editorType);
        parcel.writeInt(videoMinTime);
        parcel.writeInt(videoMaxTime);
        parcel.writeByte((byte) (cropEnable ? 1 : 0));
        parcel.writeInt(cropShape);
        parcel.writeFloat(cropCircleRadius);
        parcel.writeFloat(cropRectX);
        parcel.writeFloat(cropRectY);
    }

    public static final Creator<GalleryParams> CREATOR = new Creator<GalleryParams>() {
        @Override
        public GalleryParams createFromParcel(Parcel in) {
            return new GalleryParams(in);
        }

        @Override
        public GalleryParams[] newArray(int size) {
            return new GalleryParams[size];
        }
    };

}
