/*
 * Keeps one lazily created instance that starts downloads and local copies and tracks them in
 * downloadImages, keyed by url. Each start method first answers at once when the target file
 * already exists; otherwise it sends onStart, creates a JDHDownloadTask, stores it and executes
 * it. The map lets callers poll progress, test whether a url is in flight, and cancel every task
 * or one by url. This class removes entries only when cancelling or in removeDownLoadTasks, so
 * finished tasks stay in the map until a caller removes them.
 */
package com.jd.dh.picture_viewer.down;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class JDHImageDownloadHelper {

    private static JDHImageDownloadHelper helper;

    private JDHImageDownloadHelper() {
    }

    public static JDHImageDownloadHelper getInstance() {
        if (helper == null) {
            helper = new JDHImageDownloadHelper();
        }
        return helper;
    }

    /**
     * A second request for the same url replaces the stored task without cancelling the earlier
     * one.
     */
    private HashMap<String, JDHDownloadTask> downloadImages = new HashMap<>();

    public boolean isImageMessageLoading(String url) {
        return downloadImages.containsKey(url);
    }

    public void copyFile(boolean isPublic, String url, String filePath, JDHDownloadListener callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                if (callback != null) {
                    // Here the file path serves as the callback tag, while the task itself is
                    // tagged with the url.
                    callback.onComplete(filePath,0, filePath);
                }
                return;
            }
        }
        if (callback != null) {
            callback.onStart(filePath, 0);
        }
        JDHDownloadTask downloadTask = new JDHDownloadTask(isPublic, url, filePath, url, true, callback);
        downloadImages.put(url, downloadTask);
        downloadTask.execute();
    }

    public void downloadImageNew(boolean isPublic, String url, String filePath, boolean isSaveToDCIM, int position,JDHDownloadListener callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                // With no url, onError is sent with filePath in the message slot and nothing is
                // stored.
                callback.onError(url, position, filePath);
            }
            return;
        }
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                if (callback != null) {
                    callback.onComplete(url, position, filePath);
                }
                return;
            }
        }
        if (callback != null) {
            callback.onStart(url, position);
        }
        JDHDownloadTask downloadTask = new JDHDownloadTask(isPublic, url, filePath, isSaveToDCIM, url,position, callback);
        downloadImages.put(url, downloadTask);
        downloadTask.execute();
    }

    /**
     * Returns {current, max}; stays {0, 0} for an empty or unknown tag, and max is -1 while the
     * content length is unknown.
     */
    public long[] getProgress(String downloadTag) {
        long[] progress = new long[2];
        if (!TextUtils.isEmpty(downloadTag) && downloadImages.containsKey(downloadTag)) {
            JDHDownloadTask task = downloadImages.get(downloadTag);
            if (task != null) {
                progress[0] = task.current;
                progress[1] = task.max;
            }
        }
        return progress;
    }

    /*
     *取消所有下载
     */
    public void cancelAllDown() {
        JDHDownloadTask downloadTask = null;
        for (Map.Entry<String, JDHDownloadTask> entry : downloadImages.entrySet()) {
            downloadTask = entry.getValue();
            // cancel also deletes any finished file at the task's path; the map is cleared after
            // the loop so it is not changed while being iterated.
            downloadTask.cancel();
            downloadTask.cancelAllLocalTask();
        }
        downloadImages.clear();
    }

    public void cancelDownloadByTag(String tag) {
        // The tag is the url, which is also the tag asyncCopy stored local copy tasks under, so
        // cancelLocalTaskByTag finds them.
        JDHDownloadTask downloadTask = downloadImages.remove(tag);
        if (downloadTask != null) {
            downloadTask.cancelByTag();
            downloadTask.cancelLocalTaskByTag(tag);
        }
    }

    public void removeDownLoadTasks(String tag) {
        downloadImages.remove(tag);
    }
}
