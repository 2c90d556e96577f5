package com.jd.jdh_chat.load.upload;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

public class JDHUploadUtil {
    /**
     * okHttp上传文件
     *
     * @param url         上传文件的服务器地址
     * @param file        上传的文件
     * @param fileKey     文件对应的key
     * @param fileType    文件类型
     * @param paramsMap   其它参数
     * @param headerMap   头部信息
     * @param progressLis 进度监听器
     */

    public static void okHttpUploadFile(String url, File file, String fileKey, String fileType,
                                        Map<String, String> paramsMap, Map<String, String> headerMap,
                                        JDHProgressCallBack progressLis) {
        new JDHFileUploadHelper(url, file, fileType, fileKey, paramsMap, headerMap, progressLis).execute();
    }

    /**
     * okHttp上传文件
     *
     * @param msgId       上传文件的msgId
     * @param url         上传文件的服务器地址
     * @param file        上传的文件
     * @param fileKey     文件对应的key
     * @param fileType    文件类型
     * @param paramsMap   其它参数
     * @param headerMap   头部信息
     * @param progressLis 进度监听器
     */

    public static void okHttpUploadFile(String msgId, String url, File file, String fileKey, String fileType,
                                        Map<String, String> paramsMap, Map<String, String> headerMap,
                                        JDHProgressCallBack progressLis) {
        new JDHFileUploadHelper(url, file, fileType, fileKey, paramsMap, headerMap, progressLis).execute(msgId);
    }

    /**
     * 根据msgId取消对应任务。
     *
     * @param msgId msgId
     */
    public synchronized static void cancelUpload(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        ConcurrentHashMap<String, Call> calls = JDHFileUploadHelper.getAllCalls();
        if (calls != null) {
            try {
                Call call = calls.remove(msgId);
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 取消所有的任务
     */
    public synchronized static void cancelAllUpload() {
        ConcurrentHashMap<String, Call> calls = JDHFileUploadHelper.getAllCalls();
        if (calls != null) {
            for (Map.Entry<String, Call> next : calls.entrySet()) {
                Call call = next.getValue();
                if (call != null) {
                    try {
                        if (!call.isCanceled()) {
                            call.cancel();
                        }
                    } catch (Exception e) {
                    }
                }
            }
            calls.clear();
        }
    }
}
