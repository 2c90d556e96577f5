package com.jd.dh.camera.constance

//用来传递相机类型
const val CAMERA_TYPE = "camera_type"
//用来传递视频比特率
const val CAMERA_VIDEO_BITE = "cameraVideoBite"
//用来调用类型
const val TYPE = "type"
//录制视频存储地址
const val PATH = "path"
//拍照文件存储地址
const val PIC_FILE_PATH = "picFilePath"
//录制视频回调b存储地址
const val VIDEO_FILE_PATH = "videoFilePath"
//限制视频最大size
const val MAX_VIDEO_SIZE = "maxVideoSize"
//设置是否需要压缩
const val COMPRESS_VIDEO = "compressVideo"
//设置强制压缩，即不管多大都会压缩
const val FORCE_COMPRESS = "forceCompress"
