/*
 * Copies a local source file to a target path on a background thread and reports progress,
 * completion or failure to the listener, along with the tag and position given at construction.
 * The bytes first go to a temp file. Once the whole stream is written, an extension is chosen:
 * ".mp4" for video, otherwise one detected from the temp file's content. The extension is appended
 * if the target lacks it, and the temp file is then renamed onto the target. All listener
 * callbacks run on the worker thread from doInBackground, not from onPostExecute.
 */
package com.jd.dh.picture_viewer.down;

import android.os.AsyncTask;

import com.jd.dh.picture_viewer.util.PicUtilKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class JDHSaveLocalFileTask extends AsyncTask<String, Void, Boolean> {

    private boolean isVideo;
    private String downloadTag;
    private String downloadUrl;//源文件的本地路径
    private String downloadFileTemp;
    private String downloadFile;//保存的目标路径
    private int showPosition;//回调中带回的下标
    private JDHDownloadListener downloadListener;//保存进度和结果的回调


    JDHSaveLocalFileTask(boolean isVideo, String downloadUrl, String downloadFile, String downloadFileTemp,
                         String downloadTag, int showPosition, JDHDownloadListener downloadListener) {
        this.downloadUrl = downloadUrl;
        this.isVideo = isVideo;
        this.downloadTag = downloadTag;
        this.downloadFile = downloadFile;
        this.downloadFileTemp = downloadFileTemp;
        this.showPosition = showPosition;
        this.downloadListener = downloadListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        // The varargs passed to execute are not read; every input comes from the fields set in the
        // constructor.
        copyLocalFile(isVideo);

        return null;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
    }


    private void copyLocalFile(boolean isVideo) {


        File file = new File(downloadUrl);


        // A missing source is reported as a failure before any target or temp file is touched.
        if (!file.exists()) {
            //源文件不存在
            if (downloadListener != null) {
                downloadListener.onFailure(downloadTag, showPosition, "本地文件不存在");
            }
            return;
        }

        File targetFile = new File(downloadFile);
        File fileTemp = new File(downloadFileTemp);

        // Leftover target and temp files from an earlier run are removed, so the copy starts from
        // an empty temp file and the final rename does not meet an existing file.
        if (targetFile.exists()) {
            targetFile.delete();
        }
        if (fileTemp.exists()) {
            fileTemp.delete();
        }
        FileOutputStream outputStream = null;
        FileInputStream inputStream = null;
        // Copy buffer of 2048 bytes (1024 << 1).
        byte[] data = new byte[1024 << 1];
        long count = 0;
        try {
            outputStream = new FileOutputStream(fileTemp);
            inputStream = new FileInputStream(file);
            // Total is read once before copying, and progress reports the running count against
            // it; a 5000-byte file reports 2048, 4096, then 5000.
            long total = file.length(); //文件总长
            int len;
            while ((len = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, len);
                count += len;
                if (downloadListener != null) {
                    downloadListener.onProgress(downloadTag, showPosition, count, total);
                }
            }
            outputStream.flush();

            String type;
            // A fresh stream on the temp file, so type detection reads the copied bytes from the
            // beginning.
            FileInputStream fileTempInputStream = new FileInputStream(fileTemp);
            if (isVideo) {
                type = ".mp4";
            } else {
                type = PicUtilKt.getFileType(fileTempInputStream);
            }
            try {
                fileTempInputStream.close();
            } catch (IOException e) {
            }
            //判断是否已经带有类型
            if (!downloadFile.endsWith(type)) {
                downloadFile += type;
                targetFile = new File(downloadFile);
            }

            // Moves the finished temp file to its final name; only after this does the target hold
            // any content.
            boolean isSuccess = fileTemp.renameTo(targetFile);
            if (isSuccess) {
                if (downloadListener != null) {
                    downloadListener.onComplete(downloadTag, showPosition, downloadFile);
                }
            } else {
                downloadListener.onFailure(downloadTag, showPosition, "文件重命名失败");
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (downloadListener != null) {
                downloadListener.onFailure(downloadTag, showPosition, "保存文件失败");
            }
        } finally {
            // Both streams are closed on success and failure alike, and errors from close are
            // ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }

    }
}
