/*
 * Gathers the settings of a media picker into one Serializable object: selection limits, crop
 * size, colors, drawable ids, button texts, folder title, mime filter and a save directory.
 * Callers fill a nested Builder through chained setters, each of which returns the builder. They
 * then call build, which hands the builder to the constructor that copies every field across. The
 * Builder's constructor supplies the defaults and also resolves and creates a camera directory on
 * disk, so making a builder already touches storage. Changing the media type rewrites the
 * all-folder title, so the order of setter calls matters.
 */
package com.jd.dh.picture_viewer.config;

import android.graphics.Color;
import android.os.Environment;

import com.jd.dh.picture_viewer.R;
import com.jd.dh.picture_viewer.util.FileUtils;

import java.io.Serializable;

/**
 * Fields are public and are set by the constructor from a Builder; none is final, so outside code
 * can still change them afterwards.
 */
public class JDHPictureChooseConfig implements Serializable {
    public boolean needCrop;
    public boolean multiSelect;
    public boolean needCamera;
    public int maxNum;
    public long maxSize;
    public int maxDuration;
    public String maxSizeHint;
    public String maxDurationHint;

    public int pageColor;
    public int backResId;
    public boolean needTitleIcon;
    public int titleIconResId;
    public int titleColor;
    public int titleBgResId;

    public boolean needPreviewSelected;
    public int previewTextColor;
    public int previewTextDisableColor;

    public boolean needOriginal;
    public int originalTextColor;
    public int originalIconResId;
    public int originalIconDefaultResId;

    public String finishBtnText;
    public int finishBtnTextColor;
    public int finishBtnTextDisableColor;
    public int finishBtnBgResId;
    public int finishBtnBgDisableResId;
    public String allFolderTitle;
    /**
     * Media type code copied from the builder; the builder maps 1 and 3 to their own all-folder
     * titles and any other value to a generic one.
     */
    public int mediaType;
    public int imageMaxLimit;
    public String[] selectionMimeArgs;
    public String filePath;
    /**
     * The only constructor replaces these crop values, so a built config carries the builder's
     * values: 1:1 and 400x400 unless cropSize was called.
     */
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = 500;
    public int outputY = 500;

    /**
     * Mutable holder of every setting with its default; its setters return this for chaining, and
     * it is Serializable like the config it builds.
     */
    public static class Builder implements Serializable {
        public boolean needCrop = false;
        public boolean multiSelect = false;
        public boolean needCamera = false;
        /**
         * Selection defaults are a single pick, no crop, no camera entry and a limit of 9; the
         * size, duration and image limits start at 0 until set.
         */
        public int maxNum = 9;
        public long maxSize;
        public int maxDuration;
        public String maxSizeHint;
        public String maxDurationHint;

        public int pageColor;
        public int backResId;
        public boolean needTitleIcon = true;
        public int titleIconResId;
        public int titleColor;
        public int titleBgResId;

        public boolean needPreviewSelected = true;
        public int previewTextColor;
        public int previewTextDisableColor;

        public boolean needOriginal = true;
        public int originalTextColor;
        public int originalIconResId;
        public int originalIconDefaultResId;

        public String finishBtnText;
        public int finishBtnTextColor;
        public int finishBtnTextDisableColor;
        public int finishBtnBgResId;
        public int finishBtnBgDisableResId;

        public String allFolderTitle;
        /**
         * Default type 1 matches the all-folder title set in the constructor; changing it through
         * setMediaType keeps the title in step.
         */
        public int mediaType = 1;
        public int imageMaxLimit;
        public String[] selectionMimeArgs;
        public String filePath;
        /**
         * Crop settings are private, so cropSize is the only setter that changes them; the
         * enclosing class can still read them when copying.
         */
        private int aspectX = 1;
        private int aspectY = 1;
        private int outputX = 400;
        private int outputY = 400;

        /**
         * Fills every default that needs a runtime value: the save directory, colors parsed from
         * hex strings, drawable resource ids and the default texts. It then creates the directory.
         */
        public Builder() {
            // Chooses the external storage root when the SD card check passes and the system root
            // directory otherwise, and appends /Camera either way.
            if (FileUtils.isSdCardAvailable()) {
                filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Camera";
            } else {
                filePath = Environment.getRootDirectory().getAbsolutePath() + "/Camera";
            }
            pageColor = Color.parseColor("#4D4B4B");
            backResId = R.drawable.jdh_picture_choose_title_back;
            titleIconResId = R.drawable.jdh_picture_choose_title_folder_icon;
            titleColor = Color.WHITE;
            titleBgResId = R.drawable.jdh_picture_choose_title_text_bg;
            previewTextColor = Color.WHITE;
            previewTextDisableColor = Color.parseColor("#B3B6B7");
            originalTextColor = Color.WHITE;
            originalIconResId = R.drawable.jdh_picture_choose_selected;
            originalIconDefaultResId = R.drawable.jdh_picture_choose_unselected;
            finishBtnText = "完成";
            finishBtnTextColor = Color.WHITE;
            finishBtnTextDisableColor = Color.parseColor("#B3B6B7");
            finishBtnBgResId = R.drawable.jdh_picture_choose_finish_bg;
            finishBtnBgDisableResId = R.drawable.jdh_picture_choose_finish_diable_bg;
            allFolderTitle = "所有图片";
            maxSizeHint = "视频大小超过限制";
            maxDurationHint = "视频长度超过限制";
            // Runs after filePath is chosen, so the default directory is created each time a
            // Builder is made.
            FileUtils.createDir(filePath);
        }

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            this.needCamera = needCamera;
            return this;
        }

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        public Builder maxSize(long maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder maxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
            return this;
        }

        public Builder maxSizeHint(String sizeHint) {
            this.maxSizeHint = sizeHint;
            return this;
        }

        public Builder maxDurationHint(String durationHint) {
            this.maxDurationHint = durationHint;
            return this;
        }

        public Builder pageColor(int pageColor) {
            this.pageColor = pageColor;
            return this;
        }

        public Builder backResId(int backResId) {
            this.backResId = backResId;
            return this;
        }

        public Builder needTitleIcon(boolean needTitleIcon) {
            this.needTitleIcon = needTitleIcon;
            return this;
        }

        public Builder titleIconResId(int titleIconResId) {
            this.titleIconResId = titleIconResId;
            return this;
        }

        public Builder titleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder titleBgResId(int titleBgResId) {
            this.titleBgResId = titleBgResId;
            return this;
        }

        public Builder needPreviewSelected(boolean needPreviewSelected) {
            this.needPreviewSelected = needPreviewSelected;
            return this;
        }

        public Builder previewTextColor(int previewTextColor) {
            this.previewTextColor = previewTextColor;
            return this;
        }

        public Builder previewTextDisableColor(int previewTextDisableColor) {
            this.previewTextDisableColor = previewTextDisableColor;
            return this;
        }

        public Builder needOriginal(boolean needOriginal) {
            this.needOriginal = needOriginal;
            return this;
        }

        public Builder originalTextColor(int originalTextColor) {
            this.originalTextColor = originalTextColor;
            return this;
        }

        public Builder originalIconResId(int originalIconResId) {
            this.originalIconResId = originalIconResId;
            return this;
        }

        public Builder originalIconDefaultResId(int originalIconDefaultResId) {
            this.originalIconDefaultResId = originalIconDefaultResId;
            return this;
        }

        public Builder finishBtnText(String finishBtnText) {
            this.finishBtnText = finishBtnText;
            return this;
        }

        public Builder finishBtnTextColor(int finishBtnTextColor) {
            this.finishBtnTextColor = finishBtnTextColor;
            return this;
        }

        public Builder finishBtnTextDisableColor(int finishBtnTextDisableColor) {
            this.finishBtnTextDisableColor = finishBtnTextDisableColor;
            return this;
        }

        public Builder finishBtnBgResId(int finishBtnBgResId) {
            this.finishBtnBgResId = finishBtnBgResId;
            return this;
        }

        public Builder finishBtnBgDisableResId(int finishBtnBgDisableResId) {
            this.finishBtnBgDisableResId = finishBtnBgDisableResId;
            return this;
        }

        public Builder allFolderTitle(String allFolderTitle) {
            this.allFolderTitle = allFolderTitle;
            return this;
        }

        private Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /**
         * Copies only a non-null, non-empty array, and clones it so later edits to the caller's
         * array do not reach the builder. A null or empty argument keeps whatever was set before,
         * which is null at first.
         */
        public Builder selectionMimeArgs(String[] selectionMimeArgs) {
            if (selectionMimeArgs != null && selectionMimeArgs.length > 0) {
                this.selectionMimeArgs = selectionMimeArgs.clone();
            }
            return this;
        }

        /**
         * Sets aspect ratio and output size together, storing the values as given; for example,
         * cropSize(16, 9, 1280, 720) replaces the 1:1, 400x400 defaults.
         */
        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }

        /**
         * Also overwrites allFolderTitle, so a custom title must be set after this call. A title
         * set before it is lost: allFolderTitle(x).setMediaType(3) ends with the type-3 title.
         */
        public Builder setMediaType(int mediaType) {
            this.mediaType = mediaType;
            buildFolderTitleByType();
            return this;
        }

        public Builder imageMaxLimit(int imageMaxLimit) {
            this.imageMaxLimit = imageMaxLimit;
            return this;
        }

        /**
         * Maps 1 and 3 to their own titles and every other value, such as 2 or 0, to the generic
         * title; each case replaces the field outright.
         */
        private void buildFolderTitleByType() {
            switch (mediaType) {
                case 1:
                    allFolderTitle = "所有图片";
                    break;
                case 3:
                    allFolderTitle = "所有视频";
                    break;
                default:
                    allFolderTitle = "所有文件";
            }
        }

        /**
         * Each call makes a new config from the builder's current state, so one builder can
         * produce several configs. The mime array is shared by reference between the builder and
         * each config built before that array is replaced.
         */
        public JDHPictureChooseConfig build() {
            return new JDHPictureChooseConfig(this);
        }
    }

    /**
     * Copies each builder field one to one, with no checks. A field added to both classes must
     * also be copied here, or the config keeps its Java or initializer default.
     */
    public JDHPictureChooseConfig(Builder builder) {
        this.needCrop = builder.needCrop;
        this.multiSelect = builder.multiSelect;
        this.needCamera = builder.needCamera;
        this.maxNum = builder.maxNum;
        this.maxSize = builder.maxSize;
        this.maxDuration = builder.maxDuration;
        this.maxSizeHint = builder.maxSizeHint;
        this.maxDurationHint = builder.maxDurationHint;

        this.pageColor = builder.pageColor;
        this.backResId = builder.backResId;
        this.needTitleIcon = builder.needTitleIcon;
        this.titleIconResId = builder.titleIconResId;
        this.titleColor = builder.titleColor;
        this.titleBgResId = builder.titleBgResId;

        this.needPreviewSelected = builder.needPreviewSelected;
        this.previewTextColor = builder.previewTextColor;
        this.previewTextDisableColor = builder.previewTextDisableColor;

        this.needOriginal = builder.needOriginal;
        this.originalTextColor = builder.originalTextColor;
        this.originalIconResId = builder.originalIconResId;
        this.originalIconDefaultResId = builder.originalIconDefaultResId;

        this.finishBtnText = builder.finishBtnText;
        this.finishBtnTextColor = builder.finishBtnTextColor;
        this.finishBtnTextDisableColor = builder.finishBtnTextDisableColor;
        this.finishBtnBgResId = builder.finishBtnBgResId;
        this.finishBtnBgDisableResId = builder.finishBtnBgDisableResId;

        this.allFolderTitle = builder.allFolderTitle;
        this.filePath = builder.filePath;

        this.aspectX = builder.aspectX;
        this.aspectY = builder.aspectY;
        this.outputX = builder.outputX;
        this.outputY = builder.outputY;
        this.mediaType = builder.mediaType;
        this.selectionMimeArgs = builder.selectionMimeArgs;
        this.imageMaxLimit = builder.imageMaxLimit;
    }
}
