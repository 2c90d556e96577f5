/*
 * Runs one download, either by copying a local source through a JDHSaveLocalFileTask or by
 * fetching a URL with OkHttp, and reports each stage through a JDHDownloadListener. execute picks
 * the path from isCopyLocalFile; the network path writes the body to a file with a .temp suffix,
 * renames it into place on success, and stores progress in current and max for polling. cancel and
 * cancelByTag stop the HTTP call, set hasCanceled so the read loop stops, and drop the listener so
 * later null checks skip callbacks. Local copy tasks are kept in localTask with their tag so they
 * can be cancelled together or by tag.
 */
package com.jd.dh.picture_viewer.down;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.jd.dh.picture_viewer.util.PicUtilKt;
import com.jd.sentry.performance.network.instrumentation.okhttp3.ShooterOkhttp3Instrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class JDHDownloadTask {

    /**
     * Position echoed back in every callback; stays 0 when the first constructor is used.
     */
    public int showPosition;
    public String downloadTag;
    public String downloadUrl;
    /**
     * May gain a suffix after the download when isSaveToDCIM is set, so onComplete reports the
     * final path.
     */
    public String downloadFile;
    public String downloadFileTemp;
    public JDHDownloadListener downloadListener;

    /**
     * Bytes written so far and the response content length, updated only while a listener is
     * attached; OkHttp gives -1 as the length when the server sends none.
     */
    public long current;
    public long max;

    private boolean isSaveToDCIM;

    private OkHttpClient mClient;
    private Request.Builder mRequestBuilder;
    private Request mRequest;

    public boolean isVideo;
    private boolean isCopyLocalFile;

    private Call mCall;

    /**
     * asyncCopy adds an entry per started copy task; cancelAllLocalTask and cancelLocalTaskByTag
     * remove them.
     */
    private Map<AsyncTask,String> localTask=new HashMap<>();

    public Map<AsyncTask,String> getLocalTask(){
        return localTask;
    }

    public void cancelAllLocalTask(){
        try {
            // cancel(true) allows a running task to be interrupted; the map is cleared only after
            // the loop, so it is not modified while being iterated.
            for (Map.Entry<AsyncTask, String> entry:localTask.entrySet()){
                AsyncTask task=entry.getKey();
                if(task!=null&&!task.isCancelled()){
                    task.cancel(true);
                }
            }
            localTask.clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void cancelLocalTaskByTag(String tag){
        try {
            // An explicit Iterator is needed because entries are removed mid-loop, which a
            // for-each over entrySet would reject with ConcurrentModificationException.
            Iterator<Map.Entry<AsyncTask, String>> it=localTask.entrySet().iterator();
            while (it.hasNext()){
                Map.Entry<AsyncTask, String> entry=it.next();
                // TextUtils.equals treats two nulls as equal, so a null tag matches tasks stored
                // under a null tag.
                if(TextUtils.equals(entry.getValue(),tag)){
                    AsyncTask task=entry.getKey();
                    if(task!=null&&!task.isCancelled()){
                        task.cancel(true);
                        it.remove();
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private boolean hasCanceled = false;

    /**
     * Local-copy constructor: builds no HTTP client or request, and copyFile in
     * JDHImageDownloadHelper passes true for isCopyLocalFile. The temp name is the target plus
     * .temp, e.g. img.png becomes img.png.temp.
     */
    public JDHDownloadTask(boolean isVideo, String downloadUrl, String downloadFile, String downloadTag, boolean isCopyLocalFile, JDHDownloadListener downloadListener) {
        this.downloadUrl = downloadUrl;
        this.isVideo = isVideo;
        this.downloadFile = downloadFile;
        this.downloadFileTemp = downloadFile + ".temp";
        this.isCopyLocalFile = isCopyLocalFile;
        this.downloadTag = downloadTag;
        this.downloadListener = downloadListener;
    }

    /**
     * Network constructor: prepares the client and request up front so execute only has to enqueue
     * the call.
     */
    public JDHDownloadTask(boolean isVideo, String downloadUrl, String downloadFile, boolean isSaveToDCIM, String downloadTag, int position, JDHDownloadListener downloadListener) {
        this.downloadUrl = downloadUrl;
        this.isVideo = isVideo;
        this.downloadFile = downloadFile;
        this.downloadFileTemp = downloadFile + ".temp";
        this.isSaveToDCIM = isSaveToDCIM;
        this.downloadTag = downloadTag;
        this.showPosition = position;
        this.downloadListener = downloadListener;

        // The interceptor field is already set here, because Java runs field initializers before
        // the constructor body wherever they appear in the class.
        mClient = ((OkHttpClient.Builder) ShooterOkhttp3Instrumentation.builderInit(new OkHttpClient.Builder()))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(interceptor).build();
        mRequestBuilder = new Request.Builder();
        mRequestBuilder.url(downloadUrl);
        mRequest = mRequestBuilder.build();
    }

    /**
     * Wraps each network response body in a JDHDownloadResponseBody built from tag, position and
     * the listener as they stand when the response arrives, so a listener cleared by cancel is
     * passed as null.
     */
    Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .body(new JDHDownloadResponseBody(downloadTag,showPosition, originalResponse.body(), downloadListener)).build();
        }
    };

    /**
     * Called by JDHImageDownloadHelper; isVideo is passed on as isPublic.
     */
    void execute() {
        if (isCopyLocalFile) {
            asyncCopy(isVideo);
        } else {
            downloadFormNet(isVideo);
        }
    }

    private void asyncCopy(boolean isPublic) {
        JDHSaveLocalFileTask saveLocalFileTask = new JDHSaveLocalFileTask(isPublic, downloadUrl, downloadFile, downloadFileTemp, downloadTag,showPosition, downloadListener);
        // The task is recorded under downloadTag, which copyFile sets to the url.
        saveLocalFileTask.execute("");
        localTask.put(saveLocalFileTask,downloadTag);
    }

    private void downloadFormNet(boolean isPublic) {
        // A new Call per download, kept in mCall so cancel can stop it.
        mCall = ShooterOkhttp3Instrumentation.newCall(mClient,mRequest);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (downloadListener != null) {
                    downloadListener.onError(downloadTag,showPosition, "网络异常");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int length = 2048;
                byte[] buffer = new byte[length];
                InputStream in = null;
                FileOutputStream out = null;
                boolean f = false;
                try {
                    // Any status other than 200, including other 2xx codes, is reported with the
                    // code appended, and the body is closed here because its stream is never
                    // opened.
                    if (response.code() != 200) {
                        if (downloadListener != null) {
                            downloadListener.onError(downloadTag,showPosition, (isSaveToDCIM? "保存失败code":"下载失败code:") + response.code());
                        }
                        response.body().close();
                        return;
                    }
                    in = response.body().byteStream();
                    long sum = 0;
                    long c = response.body().contentLength();

                    File file = new File(downloadFile);
                    File fileTemp = new File(downloadFileTemp);
                    // Clears output from an earlier attempt before writing, so the later renameTo
                    // has a free target.
                    if (file.exists()) {
                        file.delete();
                    }
                    if (fileTemp.exists()) {
                        fileTemp.delete();
                    }
                    out = new FileOutputStream(fileTemp);
                    int len = 0;
                    // Reads up to 2048 bytes per pass; after three full reads sum is 6144 and
                    // onProgress reports (6144, c).
                    while ((len = in.read(buffer)) != -1) {
                        // Checked only after a read returns. After the break, the partial temp
                        // file is deleted and never renamed.
                        if (hasCanceled) {
                            break;
                        }
                        out.write(buffer, 0, len);
                        sum += len;

                        if (downloadListener != null) {
                            current = sum;
                            max = c;
                            downloadListener.onProgress(downloadTag,showPosition, sum, c);
                        }
                    }
                    // Returns before flush and rename with no listener callback; the finally block
                    // still closes both streams.
                    if (hasCanceled) {
                        fileTemp.delete();
                        return;
                    }
                    out.flush();
                    // Picks a suffix and appends it if the path lacks it. For videos (isPublic
                    // true) it is .mp4, so /x/a becomes /x/a.mp4 while /x/a.mp4 is kept; otherwise
                    // PicUtilKt.getFileType is given a stream over the temp file to choose it.
                    if(isSaveToDCIM){//对非video文件，增加后缀校验
                        FileInputStream stream=new FileInputStream(fileTemp);
                        String fileNamePostfix=".mp4";
                        try {
                            if(!isPublic){
                                fileNamePostfix = PicUtilKt.getFileType(stream);
                            }
                        } finally {
                            // Closed in finally so the temp file is not held open by this stream
                            // when it is renamed.
                            stream.close();
                        }
                        if(!downloadFile.endsWith(fileNamePostfix)){
                            downloadFile = downloadFile + fileNamePostfix;
                            file = new File(downloadFile);
                        }
                    }

                    // renameTo returns false instead of throwing, so its failure is reported
                    // through onFailure.
                    if (fileTemp.renameTo(file)) {
                        if (downloadListener != null) {
                            downloadListener.onComplete(downloadTag,showPosition, downloadFile);
                        }
                    } else {
                        downloadListener.onFailure(downloadTag,showPosition, "文件重命名失败");
                    }
                } catch (Exception e) {
                    // ConnectException is tested before SocketException because it is a subclass
                    // of it; a SocketException with an empty message keeps the generic text.
                    String errorMsg = "下载失败";
                    if (e instanceof ConnectException) {
                        errorMsg = "连接服务器失败";
                    } else if (e instanceof SocketTimeoutException) {
                        errorMsg = "连接服务器超时";
                    } else if (e instanceof SocketException) {
                        String msg = e.getMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            if (msg.contains("refused")) {
                                errorMsg = "连接服务器被拒绝";
                            } else if (msg.contains("close")) {
                                // A closed connection is treated as a cancellation and reported
                                // through onCancel rather than onFailure.
                                f = true;
                                errorMsg = "连接被关闭";
                            } else if (msg.contains("reset")) {
                                errorMsg = "数据读写出错";
                            } else if (msg.contains("pipe")) {
                                errorMsg = "网络异常";
                            } else {
                                errorMsg = "连接服务器异常";
                            }
                        }
                    }
                    if (downloadListener != null) {
                        if (f) {
                            downloadListener.onCancel(downloadTag,showPosition);
                        } else {
                            downloadListener.onFailure(downloadTag,showPosition, errorMsg);
                        }
                    }
                } finally {
                    // Runs on every exit, including the early returns for a bad status or
                    // cancellation; errors while closing are ignored.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {

                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }


    /**
     * Used by cancelAllDown. Unlike cancelByTag it deletes the final file at downloadFile, not the
     * temp file.
     */
    void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
        // Set after the call is cancelled; the read loop sees it after its next read returns and
        // stops.
        hasCanceled = true;
        downloadListener = null;
        if (!TextUtils.isEmpty(downloadFile)) {
            File file = new File(downloadFile);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Used by cancelDownloadByTag; deletes the temp file instead, so a file already completed at
     * downloadFile is kept.
     */
    void cancelByTag() {
        try {
            if (mCall != null) {
                mCall.cancel();
            }
            hasCanceled = true;
            downloadListener = null;
            if (!TextUtils.isEmpty(downloadFileTemp)) {
                File file = new File(downloadFileTemp);
                if (file.exists()) {
                    file.delete();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
