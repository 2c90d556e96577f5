/*
 * Parcelable bundle of capture options passed to CaptureActivity in the intent extra. The parcel
 * constructor reads fields in exactly the order writeToParcel writes them: int, boolean as int 1
 * or 0, int, then three floats. Any added field must be appended in both places at the same
 * position.
 */
package com.dorvoza.app.platform.uikit.camera;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * 拍照参数
 */
public class CaptureParams implements Parcelable {

    /**相机类型：0系统相机，1自定义照相*/
    public int cameraType;
    /**图像编辑滤镜及裁剪开关*/
    public boolean cropEnable;
    /**图像编辑：裁剪框形状[1圆形,0矩形]*/
    public int cropShape = -1;
    /**图像编辑：裁剪框圆形半径*/
    public float cropCircleRadius;
    /**图像编辑：裁剪框矩形宽*/
    public float cropRectX;
    /**图像编辑：裁剪框矩形高*/
    public float cropRectY;

    public CaptureParams() {

    }

    /**
     * cropShape keeps its default -1 through the round trip, which CaptureActivity treats as
     * neither crop frame.
     */
    protected CaptureParams(Parcel in) {
        cameraType = in.readInt();
        cropEnable = in.readInt() == 1 ? true : false;
        cropShape = in.readInt();
        cropCircleRadius = in.readFloat();
        cropRectX = in.readFloat();
        cropRectY = in.readFloat();
    }

    public static final Creator<CaptureParams> CREATOR = new Creator<CaptureParams>() {
        @Override
        public CaptureParams createFromParcel(Parcel in) {
            return new CaptureParams(in);
        }

        @Override
        public CaptureParams[] newArray(int size) {
            return new CaptureParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(cameraType);
        dest.writeInt(cropEnable ? 1 : 0);
        dest.writeInt(cropShape);
        dest.writeFloat(cropCircleRadius);
        dest.writeFloat(cropRectX);
        dest.writeFloat(cropRectY);
    }

}
