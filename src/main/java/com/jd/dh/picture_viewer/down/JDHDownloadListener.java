/*
 * Turns download events raised on any thread into calls on the main thread. Each public on* method
 * packs its arguments into a JDHDownloadModel, attaches it to a pooled Message with a request
 * code, and sends it to a Handler bound to the main Looper. handleMessage unpacks the model and
 * calls the matching abstract onUIResponse* method, which subclasses implement. Because every
 * event goes through that one queue without delay, UI callbacks arrive in the order the events
 * were sent. onError and onFailure share one code, so both end in onUIResponseFailure.
 */
package com.jd.dh.picture_viewer.down;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class JDHDownloadListener {

    /**
     * Message codes read back in handleMessage; the values only need to differ from each other.
     */
    private static final int REQUEST_PROGRESS = 1;
    private static final int REQUEST_CANCEL = 2;
    private static final int REQUEST_SUCCESS = 3;
    private static final int REQUEST_FAILURE = 4;
    private static final int REQUEST_START = 5;

    /**
     * Bound to the main Looper rather than the current thread's, so the listener can be built on
     * any thread and still dispatches on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message sent by this class carries a model in obj, so the cast holds; a code
            // other than the five handled falls through and is ignored.
            JDHDownloadModel model = (JDHDownloadModel) msg.obj;
            switch (msg.what) {
                case REQUEST_PROGRESS:
                    onUIResponseProgress(model.getTag(), model.getPosition(), model.getCurrent(), model.getTotal());
                    break;
                case REQUEST_CANCEL:
                    onUIResponseCancel(model.getTag(), model.getPosition());
                    break;
                case REQUEST_SUCCESS:
                    onUIResponseSuccess(model.getTag(), model.getPosition(), model.getMsg());
                    break;
                case REQUEST_FAILURE:
                    onUIResponseFailure(model.getTag(), model.getPosition(), model.getMsg());
                    break;
                case REQUEST_START:
                    onUIResponseStart(model.getTag(), model.getPosition());
                    break;
            }
        }
    };

    public void onStart(String tag, int position) {
        // Message.obtain reuses a pooled Message, which the Looper recycles after handleMessage
        // returns, so the model must not be read from it later.
        Message message = Message.obtain();
        message.obj = new JDHDownloadModel(tag, position);
        message.what = REQUEST_START;
        mHandler.sendMessage(message);
    }

    public void onProgress(String tag, int position, long current, long total) {
        Message message = Message.obtain();
        JDHDownloadModel model = new JDHDownloadModel(tag, position);
        model.setCurrent(current);
        model.setTotal(total);
        message.obj = model;
        message.what = REQUEST_PROGRESS;
        mHandler.sendMessage(message);
    }

    public void onError(String tag, int position, String msg) {
        Message message = Message.obtain();
        JDHDownloadModel model = new JDHDownloadModel(tag, position);
        model.setMsg(msg);
        message.obj = model;
        message.what = REQUEST_FAILURE;
        mHandler.sendMessage(message);
    }

    /**
     * The finished path travels in the model's msg field and comes out as the filePath argument of
     * onUIResponseSuccess.
     */
    public void onComplete(String tag, int position,String filePath) {
        Message message = Message.obtain();
        JDHDownloadModel model = new JDHDownloadModel(tag, position);
        model.setMsg(filePath);
        message.obj = model;
        message.what = REQUEST_SUCCESS;
        mHandler.sendMessage(message);
    }

    public void onCancel(String tag, int position) {
        Message message = Message.obtain();
       message.obj = new JDHDownloadModel(tag, position);
        message.what = REQUEST_CANCEL;
        mHandler.sendMessage(message);
    }

    /**
     * Uses the same code as onError, so both reach onUIResponseFailure with the text passed as
     * msg.
     */
    public void onFailure(String tag, int position, String msg) {
        Message message = Message.obtain();
        JDHDownloadModel model = new JDHDownloadModel(tag, position);
        model.setMsg(msg);
        message.obj = model;
        message.what = REQUEST_FAILURE;
        mHandler.sendMessage(message);
    }

    public abstract void onUIResponseStart(String tag, int position);

    /**
     * max is the model's total, which JDHDownloadTask fills from the response content length.
     */
    public abstract void onUIResponseProgress(String tag, int position, long current, long max);

    public abstract void onUIResponseFailure(String tag, int position, String msg);

    public abstract void onUIResponseSuccess(String tag, int position, String filePath);

    public abstract void onUIResponseCancel(String tag, int position);
}
