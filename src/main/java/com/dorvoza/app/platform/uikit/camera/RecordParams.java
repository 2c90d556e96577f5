/*
 * Holds the options for startRecord: the editor type and the trim bounds in seconds. It is passed
 * across a Parcel by writing and reading the three ints in the same fixed order.
 */
package com.dorvoza.app.platform.uikit.camera;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 录制参数
 */
public class RecordParams implements Parcelable {
    /*编辑类型:0 无编辑*/
    public int editorType;

    /*此参数editorType不为0时有效，默认为3秒*/
    public int videoMinDuration = 3;
    /*此参数editorType不为0时有效，默认为9秒*/
    public int videoMaxDuration = 9;

    /**
     * Parcelable requires this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<RecordParams> CREATOR = new Creator<RecordParams>() {
        @Override
        public RecordParams createFromParcel(Parcel source) {
            return new RecordParams(source);
        }

        @Override
        public RecordParams[] newArray(int size) {
            return new RecordParams[size];
        }
    };

    public RecordParams() {
    }

    /**
     * Fields must be read in the same order writeToParcel writes them; changing one order without
     * the other silently swaps values.
     */
    protected RecordParams(Parcel in) {
        editorType = in.readInt();
        videoMinDuration = in.readInt();
        videoMaxDuration = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(editorType);
        dest.writeInt(videoMinDuration);
        dest.writeInt(videoMaxDuration);
    }
}
