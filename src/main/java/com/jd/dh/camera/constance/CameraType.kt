package com.jd.dh.camera.constance

/**
 * 相机调用模式
 */
enum class CameraType {
    /**
     * 只拍照
     */
    PIC,

    /**
     * 只录制视频
     */
    VIDEO,

    /**
     * 拍照和录制视频
     */
    PIC_AND_VIDEO
}
