/*
 * Gives a web page access to native dialogs, toasts, a loading indicator, camera and album
 * pickers, date and time pickers, device queries, key-value storage and an image viewer through
 * methods marked @JDHOJS. Each of those methods takes one JSON string holding a "callback"
 * function name and, for most, a "params" string, and offers the request to the
 * JDHOJSHandleInterface from the base class before doing its own work; a true return hands the
 * whole request, reply included, to that handler. UI requests run inside runOnMainThread and
 * device and storage requests are posted to JDHOBackgroundThread.getIOHandler, and the bridge's
 * own replies go out through onSuccess or onFail naming the page's function. Camera and album
 * requests take two steps: openCamera and openAlbum park their callback in mCallbackMap under a
 * fixed key, and onActivityResult later removes it and replies with Base64 image data. The only
 * field this class declares is the loading dialog, which showLoading and hideLoading share.
 */
package com.dorvoza.app.platform.jsbridge;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.dorvoza.app.platform.basic.thread.JDHOBackgroundThread;
import com.dorvoza.app.platform.component.device.JDHODeviceUtil;
import com.dorvoza.app.platform.component.device.JDHOPhoneInfo;
import com.dorvoza.app.platform.component.storage.JDHOStorageFactory;
import com.dorvoza.app.platform.uikit.calendar.JDHOCalendarUtil;
import com.dorvoza.app.platform.uikit.calendar.OnDatePickListener;
import com.dorvoza.app.platform.uikit.calendar.OnDateTimePickListener;
import com.dorvoza.app.platform.uikit.calendar.OnTimePickListener;
import com.dorvoza.app.platform.uikit.camera.CaptureParams;
import com.dorvoza.app.platform.uikit.camera.GalleryParams;
import com.dorvoza.app.platform.uikit.camera.JDHOAlbumUtil;
import com.dorvoza.app.platform.uikit.dialog.JDHODialogUtil;
import com.dorvoza.app.platform.uikit.dialog.OnButtonClickListener;
import com.dorvoza.app.platform.uikit.picture.JDHOPreviewUtil;
import com.dorvoza.app.platform.uikit.toast.JDHOToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the base class for activity, webView, mHandleInterface, mCallbackMap and
 * runOnMainThread; this subclass adds the bridge methods and the result handling that completes
 * the camera and album requests.
 */
public class JDHOJSBridge extends BaseOpenJSBridge {
    /**
     * Loading dialog currently held by showLoading, or null; its dismiss listener resets it to
     * null, which is what lets a later showLoading create a new dialog.
     */
    private Dialog mLoadingDialog;

    /**
     * Passes all three collaborators to the base class unchanged; nothing else is set up here, so
     * mLoadingDialog starts out null.
     */
    public JDHOJSBridge(Activity activity, IWebView webView, JDHOJSHandleInterface handleInterface) {
        super(activity, webView, handleInterface);
    }

    /**
     * Returns whatever name the handler interface reports, so the bridge's name is decided outside
     * this class.
     */
    @Override
    public String getBridgeName() {
        return mHandleInterface.getBridgeName();
    }

    /**
     * Shows a one-button alert. params must carry a non-empty message and buttonName, while title
     * may be empty. The reply comes only when a button is pressed, as {"buttonIndex": n} from the
     * dialog listener, so the page waits until the user acts.
     */
    @JDHOJS
    public void showAlert(final String jsonObj) {
        // Nothing is returned to the page directly; every reply of this method goes through the
        // callback obtained inside the Runnable.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The callback is obtained per request from JDHOJSUtils.createCallback; the page
                // function name travels separately in every onSuccess or onFail call.
                final JDHOJSCallback callback = JDHOJSUtils.createCallback();
                // Declared outside the try so the trailing onFail can still name the page function
                // once it is known; if jsonObj itself fails to parse, the failure goes out with an
                // empty name.
                String tmpFunName = "";
                try {
                    JSONObject object = new JSONObject(jsonObj);
                    final String method = object.optString("callback");
                    tmpFunName = method;
                    String params = object.optString("params");
                    // A true return means the handler interface has taken over the request,
                    // including its reply, so this method must not answer as well.
                    if (mHandleInterface != null) {
                        if (mHandleInterface.showAlert(method, params, callback)) {
                            return;
                        }
                    }
                    // optString yields an empty string when params is missing, and parsing that
                    // throws JSONException, which falls through to onFail with the callback name
                    // already captured.
                    JSONObject jsonObject = new JSONObject(params);
                    String title = jsonObject.optString("title");
                    String message = jsonObject.optString("message");
                    String buttonName = jsonObject.optString("buttonName");
                    // An empty message or button label is reported as failure without showing any
                    // dialog.
                    if (TextUtils.isEmpty(message) || TextUtils.isEmpty(buttonName)) {
                        callback.onFail(webView, method, "", null);
                        return;
                    }
                    // The listener captures method and callback, which is why both are final; it
                    // replies with the index the dialog reports.
                    JDHODialogUtil.showAlertDialog(activity, title, message, buttonName, new OnButtonClickListener() {
                        @Override
                        public void onClick(int buttonIndex) {
                            JSONObject result = new JSONObject();
                            try {
                                result.put("buttonIndex", buttonIndex);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A JSONException from put is only logged, so the page still receives
                            // onSuccess, at worst with an empty object.
                            callback.onSuccess(webView, method, result.toString(), null);
                        }
                    });
                    // Returning here skips the trailing onFail; only the JSON error path reaches
                    // it.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onFail(webView, tmpFunName, "", null);
            }
        });
    }

    /**
     * Shows a two-button confirm dialog and replies with the pressed button's index in the same
     * {"buttonIndex": n} shape as showAlert, only after the user presses a button.
     */
    @JDHOJS
    public void showConfirm(final String jsonObj) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final JDHOJSCallback callback = JDHOJSUtils.createCallback();
                String tmpFunName = "";
                try {
                    JSONObject object = new JSONObject(jsonObj);
                    final String method = object.optString("callback");
                    tmpFunName = method;
                    String params = object.optString("params");
                    if (mHandleInterface != null) {
                        if (mHandleInterface.showConfirm(method, params, callback)) {
                            return;
                        }
                    }
                    JSONObject jsonObject = new JSONObject(params);
                    String title = jsonObject.optString("title");
                    String message = jsonObject.optString("message");
                    String cancelButtonName = jsonObject.optString("cancelButtonName");
                    String confirmButtonName = jsonObject.optString("confirmButtonName");

                    // Title and message are each optional but not both: the request fails only
                    // when both are empty. Both button labels are required, so a missing
                    // cancelButtonName on its own is enough to fail.
                    boolean invalidTitle = TextUtils.isEmpty(title) && TextUtils.isEmpty(message);
                    boolean invalidBtn = TextUtils.isEmpty(cancelButtonName) || TextUtils.isEmpty(confirmButtonName);
                    if (invalidTitle || invalidBtn) {
                        callback.onFail(webView, method, "", null);
                        return;
                    }
                    JDHODialogUtil.showConfirmDialog(activity, title, message, cancelButtonName, confirmButtonName, new OnButtonClickListener() {
                        @Override
                        public void onClick(int buttonIndex) {
                            JSONObject result = new JSONObject();
                            try {
                                result.put("buttonIndex", buttonIndex);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onSuccess(webView, method, result.toString(), null);
                        }
                    });
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onFail(webView, tmpFunName, "", null);
            }
        });
    }

    /**
     * Shows the loading indicator and answers success at once, not when the indicator closes; a
     * missing params string fails through the JSON error path.
     */
    @JDHOJS
    public void showLoading(final String jsonObj) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final JDHOJSCallback callback = JDHOJSUtils.createCallback();
                String tmpFunName = "";
                try {
                    JSONObject jsonObject = new JSONObject(jsonObj);
                    final String method = jsonObject.optString("callback");
                    tmpFunName = method;
                    String params = jsonObject.optString("params");
                    if (mHandleInterface != null) {
                        if (mHandleInterface.showLoading(method, params, callback)) {
                            return;
                        }
                    }
                    JSONObject tmp = new JSONObject(params);
                    String text = tmp.optString("text");
                    // A missing or empty text falls back to a fixed default label.
                    if (TextUtils.isEmpty(text)) {
                        text = "加载中..";
                    }
                    // A dialog is created only while none is held; a second call keeps the
                    // existing dialog and its text, yet still reports success.
                    if (mLoadingDialog == null) {
                        mLoadingDialog = JDHODialogUtil.showLoadingDialog(activity, text, true);
                        // Clearing the field on dismiss keeps the null check above meaningful:
                        // without it a dismissed dialog would stay referenced and later calls
                        // would never show a new one.
                        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mLoadingDialog = null;
                            }
                        });
                    }
                    callback.onSuccess(webView, method, "", null);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only the JSON error path fails here, because every other path returns after
                    // onSuccess or after the handler takes over.
                    callback.onFail(webView, tmpFunName, "", null);
                }
            }
        });
    }

    /**
     * Dismisses the held dialog before the input is even parsed, so a malformed request still
     * hides it and then reports failure. The handler interface is consulted afterwards with empty
     * params, since only the callback name is read from jsonObj.
     */
    @JDHOJS
    public void hideLoading(final String jsonObj) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Null when nothing is held; the field itself is reset by the dismiss listener set
                // in showLoading, not here.
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                final JDHOJSCallback callback = JDHOJSUtils.createCallback();
                String tmpFunName = "";
                try {
                    JSONObject jsonObject = new JSONObject(jsonObj);
                    final String method = jsonObject.optString("callback");
                    tmpFunName = method;
                    if (mHandleInterface != null) {
                        if (mHandleInterface.hideLoading(method, "", callback)) {
                            return;
                        }
                    }
                    callback.onSuccess(webView, method, "", null);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onFail(webView, tmpFunName, "", null);
            }
        });
    }

    /**
     * Shows a plain toast with the page's text; an empty or missing text skips the toast and ends
     * in onFail.
     */
    @JDHOJS
    public void showToast(final String jsonObj) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final JDHOJSCallback callback = JDHOJSUtils.createCallback();
                String tmpFunName = "";
                try {
                    JSONObject jsonObject = new JSONObject(jsonObj);
                    final String method = jsonObject.optString("callback");
                    tmpFunName = method;
                    String params = jsonObject.optString("params");
                    if (mHandleInterface != null) {
                        if (mHandleInterface.showToast(method, params, callback)) {
                            return;
                        }
                    }
                    JSONObject tmp = new JSONObject(params);
                    String text = tmp.optString("text");
                    // optInt returns 0 when duration is missing or not numeric, and that 0 is
                    // still passed through JDHOJSUtils.transformToastDuration.
                    int duration = tmp.optInt("duration");
                    if (!TextUtils.isEmpty(text)) {
                        JDHOToastUtil.showToastInCenter(activity, text, JDHOJSUtils.transformToastDuration(duration));
                        callback.onSuccess(webView, method, "", null);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onFail(webView, tmpFunName, "", null);
            }
        });
    }

    /**
     * Same flow as showToast, but the page also chooses a style, mapped by
     * JDHOJSUtils.transformToastStyle to a byte type.
     */
    @JDHOJS
    public void showCustomToast(final String jsonObj) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final JDHOJSCallback callback = JDHOJSUtils.createCallback();
                String tmpFunName = "";
                try {
                    JSONObject jsonObject = new JSONObject(jsonObj);
                    final String method = jsonObject.optString("callback");
                    tmpFunName = method;
                    String params = jsonObject.optString("params");
                    if (mHandleInterface != null) {
                        if (mHandleInterface.showCustomToast(method, params, callback)) {
                            return;
                        }
                    }
                    JSONObject paramObj = new JSONObject(params);
                    // A missing style reads as 0 and is mapped like any other value.
                    int style = paramObj.optInt("style");
                    String text = paramObj.optString("text");
                    int duration = paramObj.optInt("duration");
                    if (!TextUtils.isEmpty(text)) {
                        byte type = JDHOJSUtils.transformToastStyle(style);
                        // A type of 0 uses the overload without a type or duration, so the page's
                        // duration is ignored in that case; any other type passes both.
                        if (type == 0) {
                            JDHOToastUtil.showToastInCenter(activity, text);
                        } else {
                            JDHOToastUtil.showToastInCenter(activity, type, text, JDHOJSUtils.transformToastDuration(duration));
                        }
                        callback.onSuccess(webView, method, "", null);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onFail(webView, tmpFunName, "", null);
            }
        });
    }

    /**
     * Starts a capture and does not answer on success: the callback is stored in mCallbackMap
     * under KEY_CAMERA and onActivityResult replies later with {"imageData": base64}. Only a JSON
     * error fails here.
     */
    @JDHOJS
    public void openCamera(final String jsonObj) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final JDHOJSCallback callback = JDHOJSUtils.createCallback();
                String tmpFunName = "";
                try {
                    JSONObject jsonObject = new JSONObject(jsonObj);
                    final String method = jsonObject.optString("callback");
                    tmpFunName = method;
                    String params = jsonObject.optString("params");
                    if (mHandleInterface != null) {
                        if (mHandleInterface.openCamera(method, params, callback)) {
                            return;
                        }
                    }
                    JSONObject tmp = new JSONObject(params);
                    // Only 0 and 1 are accepted; any other number, for example 5 or -1, is reset
                    // to 0, which is also the default when cameraType is absent.
                    int cameraType = tmp.optInt("cameraType", 0);
                    if (cameraType < 0 || cameraType > 1) {
                        cameraType = 0;
                    }
                    CaptureParams captureParams = new CaptureParams();
                    captureParams.cameraType = cameraType;
                    // request code 100 is handled in onActivityResult
                    JDHOAlbumUtil.startCapture(activity, 100, captureParams);
                    // Stored under the same key that the request-code-100 branch of
                    // onActivityResult removes; a different key would leave the result with no
                    // callback to answer.
                    mCallbackMap.put(BaseOpenJSBridge.KEY_CAMERA, new JDHOJSCallbackWrapper(method, callback));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail(webView, tmpFunName, "", null);
                }
            }
        });
    }

    /**
     * Opens the gallery chooser and, like openCamera, defers the reply to onActivityResult, which
     * sends {"imageDatas": [...]} through the callback stored under KEY_ALBUM.
     */
    @JDHOJS
    public void openAlbum(final String jsonObj) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final JDHOJSCallback callback = JDHOJSUtils.createCallback();
                String tmpFunName = "";
                try {
                    JSONObject jsonObject = new JSONObject(jsonObj);
                    final String method = jsonObject.optString("callback");
                    tmpFunName = method;
                    String params = jsonObject.optString("params");
                    if (mHandleInterface != null) {
                        if (mHandleInterface.openAlbum(method, params, callback)) {
                            return;
                        }
                    }
                    JSONObject paramObj = new JSONObject(params);
                    // optInt gives 0 for a missing key, and values outside 0..1 are also forced to
                    // 0.
                    int showCameraEntrance = paramObj.optInt("showCameraEntrance");
                    if (showCameraEntrance < 0 || showCameraEntrance > 1) {
                        showCameraEntrance = 0;
                    }
                    int maxChooseCount = paramObj.optInt("maxChooseCount");
                    // A count below 1, including the 0 read for a missing key, becomes 1, so the
                    // value passed on is never below 1.
                    if (maxChooseCount < 1) {
                        maxChooseCount = 1;
                    }
                    GalleryParams params1 = new GalleryParams();
                    params1.entranceType = showCameraEntrance;
                    params1.maxChooseCount = maxChooseCount;
                    params1.cropShape = -1;
                    // request code 101 is handled in onActivityResult
                    JDHOAlbumUtil.chooseGallery(activity, 101, params1);
                    // Keyed by KEY_ALBUM so that the request-code-101 branch of onActivityResult
                    // can find and remove it.
                    mCallbackMap.put(BaseOpenJSBridge.KEY_ALBUM, new JDHOJSCallbackWrapper(method, callback));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail(webView, tmpFunName, "", null);
                }
            }
        });
    }

    /**
     * Opens a date picker seeded from params.value in yyyy-MM-dd form, or from the current date
     * when value is empty, and replies with the picked date in the same form. A value that
     * SimpleDateFormat cannot parse throws ParseException, which the catch of Exception turns into
     * onFail.
     */
    @JDHOJS
    public void showDatePicker(final String jsonObj) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final JDHOJSCallback callback = JDHOJSUtils.createCallback();
                String tmpFunName = "";
                try {
                    JSONObject jsonObject = new JSONObject(jsonObj);
                    final String method = jsonObject.optString("callback");
                    tmpFunName = method;
                    String params = jsonObject.optString("params");
                    if (mHandleInterface != null) {
                        if (mHandleInterface.showDatePicker(method, params, callback)) {
                            return;
                        }
                    }
                    // new JSONObject(params) throws for an empty params string, so a request
                    // without params fails; only a missing value key inside valid params falls
                    // back to the current date.
                    String value = new JSONObject(params).optString("value");
                    Calendar calendar = Calendar.getInstance();
                    if (TextUtils.isEmpty(value)) {
                        calendar.setTime(new Date());
                    } else {
                        // The parse is lenient by default and does not require the whole string to
                        // be consumed, so out-of-range fields roll over and text after the date is
                        // ignored.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        Date curDate = format.parse(value);
                        calendar.setTime(curDate);
                    }
                    int year = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, so a March value gives 2; the picker receives
                    // that zero-based month and its listener's month goes straight back to
                    // calendar.set, so the round trip stays consistent as long as the picker
                    // reports months on the base it was given.
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    JDHOCalendarUtil.showDatePicker(activity, year, month, day, new OnDatePickListener() {
                        @Override
                        public void onDatePick(int year, int month, int day) {
                            JSONObject result = new JSONObject();
                            try {
                                // Formatting through a Calendar zero-pads the output, so month
                                // index 0 and day 7 come back as the year followed by -01-07.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(year, month, day);
                                String value = format.format(calendar.getTime());
                                result.put("value", value);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // As with the dialogs, the reply is sent only when the picker reports
                            // a choice.
                            callback.onSuccess(webView, method, result.toString(), null);
                        }
                    });
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFail(webView, tmpFunName, "", null);
            }
        });
    }

    /**
     * Same flow as showDatePicker for an HH:mm value: the picker opens at the parsed or current
     * hour and minute, and the reply holds the picked time as HH:mm.
     */
    @JDHOJS
    public void showTimePicker(final String jsonObj) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final JDHOJSCallback callback = JDHOJSUtils.createCallback();
                String tmpFunName = "";
                try {
                    JSONObject jsonObject = new JSONObject(jsonObj);
                    final String method = jsonObject.optString("callback");
                    tmpFunName = method;
                    String params = jsonObject.optString("params");
                    if (mHandleInterface != null) {
                        if (mHandleInterface.showTimePicker(method, params, callback)) {
                            return;
                        }
                    }
                    // As in showDatePicker, an empty params string fails while a missing value key
                    // falls back to the current time.
                    String value = new JSONObject(params).optString("value");
                    Calendar calendar = Calendar.getInstance();
                    if (TextUtils.isEmpty(value)) {
                        calendar.setTime(new Date());
                    } else {
                        // Parsing only hours and minutes leaves the date at the format's base day,
                        // which does not matter because only HOUR_OF_DAY and MINUTE are read next.
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
                        Date curDate = format.parse(value);
                        calendar.setTime(curDate);
                    }
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    JDHOCalendarUtil.showTimePicker(activity, hour, minute, true, new OnTimePickListener() {
                        @Override
                        public void onTimePick(int hour, int minute) {
                            JSONObject result = new JSONObject();
                            try {
                                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
                                Calendar calendar = Calendar.getInstance();
                                // Only hour and minute are set on the current instant and the date
                                // part is dropped by the HH:mm pattern, so hour 9 and minute 5
                                // come back as 09:05.
                                calendar.set(Calendar.HOUR_OF_DAY, hour);
                                calendar.set(Calendar.MINUTE, minute);
                                String value = format.format(calendar.getTime());
                                result.put("value", value);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onSuccess(webView, method, result.toString(), null);
                        }
                    });
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFail(webView, tmpFunName, "", null);
            }
        });
    }

    /**
     * Combines the two pickers above for a yyyy-MM-dd HH:mm value, with the same fallback to the
     * current time when value is empty and the same ParseException-to-onFail path.
     */
    @JDHOJS
    public void showDateTimePicker(final String jsonObj) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final JDHOJSCallback callback = JDHOJSUtils.createCallback();
                String tmpFunName = "";
                try {
                    JSONObject jsonObject = new JSONObject(jsonObj);
                    final String method = jsonObject.optString("callback");
                    tmpFunName = method;
                    String params = jsonObject.optString("params");
                    if (mHandleInterface != null) {
                        if (mHandleInterface.showDateTimePicker(method, params, callback)) {
                            return;
                        }
                    }
                    String value = new JSONObject(params).optString("value");
                    // This instance serves only the parse; the listener builds its own with the
                    // same pattern to format the reply.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                    Calendar calendar = Calendar.getInstance();
                    if (TextUtils.isEmpty(value)) {
                        calendar.setTime(new Date());
                    } else {
                        Date curDate = format.parse(value);
                        calendar.setTime(curDate);
                    }
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);

                    JDHOCalendarUtil.showDateTimePicker(activity, year, month, day, hour, minute, true, new OnDateTimePickListener() {
                        @Override
                        public void onDateTimePick(int year, int month, int day, int hour, int minute) {
                            JSONObject result = new JSONObject();
                            try {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                                Calendar calendar = Calendar.getInstance();
                                // The listener's month goes back into Calendar unchanged, matching
                                // the zero-based MONTH read above; seconds stay from the current
                                // instant but are not part of the output pattern.
                                calendar.set(year, month, day, hour, minute);
                                result.put("value", format.format(calendar.getTime()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onSuccess(webView, method, result.toString(), null);
                        }
                    });
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFail(webView, tmpFunName, "", null);
            }
        });
    }

    /**
     * Runs on the handler from JDHOBackgroundThread.getIOHandler rather than runOnMainThread and
     * replies with {"uuid": ...}; only the callback field of jsonObj is read and the handler
     * interface gets empty params.
     */
    @JDHOJS
    public void getUUID(final String jsonObj) {
        JDHOBackgroundThread.getIOHandler().post(new Runnable() {
            @Override
            public void run() {
                final JDHOJSCallback callback = JDHOJSUtils.createCallback();
                String tmpFunName = "";
                try {
                    // Parsing jsonObj is the only step that can fail here; on failure the callback
                    // name is still empty, so onFail goes out with an empty name.
                    final String method = new JSONObject(jsonObj).optString("callback");
                    tmpFunName = method;
                    if (mHandleInterface != null) {
                        if (mHandleInterface.getUUID(method, "", callback)) {
                            return;
                        }
                    }
                    // A JSONException from put is only logged and still leads to onSuccess, with
                    // whatever the object holds at that point.
                    JSONObject result = new JSONObject();
                    try {
                        result.put("uuid", JDHODeviceUtil.getUUID(activity.getApplicationContext()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(webView, method, result.toString(), null);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onFail(webView, tmpFunName, "", null);
            }
        });
    }

    /**
     * Replies with {"type": ...} from JDHODeviceUtil.getNetWorkType; the same call supplies
     * netInfo in getBasicInfo.
     */
    @JDHOJS
    public void getNetworkType(final String jsonObj) {
        JDHOBackgroundThread.getIOHandler().post(new Runnable() {
            @Override
            public void run() {
                final JDHOJSCallback callback = JDHOJSUtils.createCallback();
                String tmpFunName = "";
                try {
                    final String method = new JSONObject(jsonObj).optString("callback");
                    tmpFunName = method;
                    if (mHandleInterface != null) {
                        if (mHandleInterface.getNetworkType(method, "", callback)) {
                            return;
                        }
                    }
                    JSONObject result = new JSONObject();
                    try {
                        result.put("type", JDHODeviceUtil.getNetWorkType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(webView, method, result.toString(), null);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onFail(webView, tmpFunName, "", null);
            }
        });
    }

    /**
     * Replies with {"status": ...} holding the result of JDHODeviceUtil.isWifiConnected; like the
     * other device queries it reads no params.
     */
    @JDHOJS
    public void getWifiStatus(final String jsonObj) {
        JDHOBackgroundThread.getIOHandler().post(new Runnable() {
            @Override
            public void run() {
                final JDHOJSCallback callback = JDHOJSUtils.createCallback();
                String tmpFunName = "";
                try {
                    final String method = new JSONObject(jsonObj).optString("callback");
                    tmpFunName = method;
                    if (mHandleInterface != null) {
                        if (mHandleInterface.getWifiStatus(method, "", callback)) {
                            return;
                        }
                    }
                    JSONObject result = new JSONObject();
                    try {
                        result.put("status", JDHODeviceUtil.isWifiConnected());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(webView, method, result.toString(), null);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onFail(webView, tmpFunName, "", null);
            }
        });
    }

    /**
     * Gathers screen size, brand and model from one JDHOPhoneInfo, plus OS version, network type
     * and operator type, into a single reply object.
     */
    @JDHOJS
    public void getBasicInfo(final String jsonObj) {
        JDHOBackgroundThread.getIOHandler().post(new Runnable() {
            @Override
            public void run() {
                final JDHOJSCallback callback = JDHOJSUtils.createCallback();
                String tmpFunName = "";
                try {
                    final String method = new JSONObject(jsonObj).optString("callback");
                    tmpFunName = method;
                    if (mHandleInterface != null) {
                        if (mHandleInterface.getBasicInfo(method, "", callback)) {
                            return;
                        }
                    }
                    JSONObject result = new JSONObject();
                    JDHOPhoneInfo info = JDHODeviceUtil.getPhoneInfo();
                    // The puts share one try, so if any of them throws, the keys after it are
                    // skipped and success is still reported with the keys added so far.
                    try {
                        result.put("screenWidth", info.screenWidth);
                        result.put("screenHeight", info.screenHeight);
                        result.put("brand", info.brand);
                        result.put("model", info.model);
                        result.put("version", JDHODeviceUtil.getOSVersion());
                        result.put("netInfo", JDHODeviceUtil.getNetWorkType());
                        result.put("operatorType", JDHODeviceUtil.getOperatorType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(webView, method, result.toString(), null);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onFail(webView, tmpFunName, "", null);
            }
        });
    }

    /**
     * Writes params.value under params.key in the storage helper named sp_open_h5, which getItem
     * and removeItem also use. An empty or missing key fails without writing.
     */
    @JDHOJS
    public void setItem(final String jsonObj) {
        JDHOBackgroundThread.getIOHandler().post(new Runnable() {
            @Override
            public void run() {
                final JDHOJSCallback callback = JDHOJSUtils.createCallback();
                String tmpFunName = "";
                try {
                    JSONObject object = new JSONObject(jsonObj);
                    final String method = object.optString("callback");
                    tmpFunName = method;
                    String params = object.optString("params");
                    if (mHandleInterface != null) {
                        if (mHandleInterface.setItem(method, params, callback)) {
                            return;
                        }
                    }
                    JSONObject param = new JSONObject(params);
                    String key = param.optString("key");
                    // optString turns a missing value into an empty string and a number or boolean
                    // into its text form, so something is always stored once the key is non-empty.
                    String value = param.optString("value");
                    if (!TextUtils.isEmpty(key)) {
                        JDHOStorageFactory.getStorageHelper("sp_open_h5").putString(key, value);
                        callback.onSuccess(webView, method, "", null);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onFail(webView, tmpFunName, "", null);
            }
        });
    }

    /**
     * Reads a key from the same sp_open_h5 storage and replies {"value": ...}; an empty or missing
     * key fails.
     */
    @JDHOJS
    public void getItem(final String jsonObj) {
        JDHOBackgroundThread.getIOHandler().post(new Runnable() {
            @Override
            public void run() {
                final JDHOJSCallback callback = JDHOJSUtils.createCallback();
                String tmpFunName = "";
                try {
                    JSONObject object = new JSONObject(jsonObj);
                    final String method = object.optString("callback");
                    tmpFunName = method;
                    String params = object.optString("params");
                    if (mHandleInterface != null) {
                        if (mHandleInterface.getItem(method, params, callback)) {
                            return;
                        }
                    }
                    JSONObject param = new JSONObject(params);
                    String key = param.optString("key");
                    if (!TextUtils.isEmpty(key)) {
                        // A key never stored comes back as the empty default given to getString,
                        // so the page cannot tell it apart from a stored empty value.
                        String value = JDHOStorageFactory.getStorageHelper("sp_open_h5").getString(key, "");
                        JSONObject result = new JSONObject();
                        try {
                            result.put("value", value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onSuccess(webView, method, result.toString(), null);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onFail(webView, tmpFunName, "", null);
            }
        });
    }

    /**
     * Removes a key from sp_open_h5; success is reported for any non-empty key without checking
     * any result from remove.
     */
    @JDHOJS
    public void removeItem(final String jsonObj) {
        JDHOBackgroundThread.getIOHandler().post(new Runnable() {
            @Override
            public void run() {
                final JDHOJSCallback callback = JDHOJSUtils.createCallback();
                String tmpFunName = "";
                try {
                    JSONObject object = new JSONObject(jsonObj);
                    final String method = object.optString("callback");
                    tmpFunName = method;
                    String params = object.optString("params");
                    if (mHandleInterface != null) {
                        if (mHandleInterface.removeItem(method, params, callback)) {
                            return;
                        }
                    }
                    JSONObject param = new JSONObject(params);
                    String key = param.optString("key");
                    if (!TextUtils.isEmpty(key)) {
                        JDHOStorageFactory.getStorageHelper("sp_open_h5").remove(key);
                        callback.onSuccess(webView, method, "", null);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onFail(webView, tmpFunName, "", null);
            }
        });
    }

    /**
     * Opens the image preview for params.urls starting at params.currentIndex; blank entries are
     * dropped first, and a missing, empty or all-blank array ends in onFail.
     */
    @JDHOJS
    public void showPicturesViewer(final String jsonObj) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final JDHOJSCallback callback = JDHOJSUtils.createCallback();
                String tmpFunName = "";
                try {
                    JSONObject object = new JSONObject(jsonObj);
                    final String method = object.optString("callback");
                    tmpFunName = method;
                    String params = object.optString("params");
                    if (mHandleInterface != null) {
                        if (mHandleInterface.showPicturesViewer(method, params, callback)) {
                            return;
                        }
                    }
                    JSONObject param = new JSONObject(params);
                    // optJSONArray returns null when urls is absent or not an array, which sends
                    // the request to onFail.
                    JSONArray urls = param.optJSONArray("urls");
                    if (urls != null && urls.length() > 0) {
                        ArrayList<String> list = new ArrayList<String>();
                        for (int i = 0; i < urls.length(); i++) {
                            String url = urls.optString(i);
                            if (!TextUtils.isEmpty(url)) {
                                list.add(url);
                            }
                        }
                        // The index is clamped to 0..size-1 of the filtered list: with urls [a,
                        // "", b] the list is [a, b], so currentIndex 5 becomes 1 and -3 becomes 0.
                        // Because blanks are removed first, positions after a blank shift down,
                        // and currentIndex 1, the blank entry, opens b.
                        int curIndex = Math.max(0, param.optInt("currentIndex"));
                        if (!list.isEmpty()) {
                            JDHOPreviewUtil.showImagePreview(activity, list, Math.min(list.size() - 1, curIndex));
                            callback.onSuccess(webView, method, "", null);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onFail(webView, tmpFunName, "", null);
            }
        });
    }

    /**
     * Completes the two deferred requests: request code 100 answers the KEY_CAMERA callback and
     * 101 the KEY_ALBUM callback, each after Base64 encoding inside a Runnable posted to the IO
     * handler. Cancelled results, null data and other request codes send nothing and leave any
     * stored entry in mCallbackMap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first, before the checks below can return early.
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled capture or selection returns here and the page
        // gets no reply.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // camera capture started by openCamera
            case 100:
                // Only the first returned path is encoded and sent, even when the list holds more
                // than one.
                final ArrayList<String> imageList = JDHOAlbumUtil.handleActivityResult(0, resultCode, data);
                if (imageList != null && !imageList.isEmpty()) {
                    JDHOBackgroundThread.getIOHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            String base64 = JDHOAlbumUtil.image2Base64(imageList.get(0), 50);
                            // The stored callback is removed only after encoding produced data; an
                            // empty result leaves the entry in place and sends no reply.
                            if (!TextUtils.isEmpty(base64)) {
                                JSONObject data = new JSONObject();
                                try {
                                    data.put("imageData", base64);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // remove both fetches and clears the entry, so a later result with
                                // no new openCamera finds nothing and cannot answer the page
                                // twice.
                                JDHOJSCallbackWrapper wrapper = mCallbackMap.remove(BaseOpenJSBridge.KEY_CAMERA);
                                if (wrapper != null) {
                                    String method = wrapper.method;
                                    JDHOJSCallback callback = wrapper.callback;
                                    // A wrapper with an empty method name or no callback is
                                    // dropped after removal without any reply.
                                    if (!TextUtils.isEmpty(method) && callback != null) {
                                        callback.onSuccess(webView, method, data.toString(), null);
                                    }
                                }
                            }
                        }
                    });
                }
                break;
            // album selection started by openAlbum
            case 101:
                final ArrayList<String> imageList1 = JDHOAlbumUtil.handleActivityResult(2, resultCode, data);
                if (imageList1 != null && !imageList1.isEmpty()) {
                    JDHOBackgroundThread.getIOHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Every chosen image is encoded, so the reply's "imageDatas" array
                            // holds one entry for each image that encoded successfully.
                            JSONArray array = new JSONArray();
                            for (String path : imageList1) {
                                String base64 = JDHOAlbumUtil.image2Base64(path, 50);
                                if (!TextUtils.isEmpty(base64)) {
                                    array.put(base64);
                                }
                            }
                            // If no image encoded, nothing is sent and the KEY_ALBUM entry stays
                            // in the map, because the remove below is reached only with data.
                            if (array.length() > 0) {
                                JSONObject data = new JSONObject();
                                try {
                                    data.put("imageDatas", array);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // As in the camera branch, removing clears the entry so the page's
                                // function is answered at most once per stored request.
                                JDHOJSCallbackWrapper wrapper = mCallbackMap.remove(BaseOpenJSBridge.KEY_ALBUM);
                                if (wrapper != null) {
                                    String method = wrapper.method;
                                    JDHOJSCallback callback = wrapper.callback;
                                    // A wrapper with an empty method name or no callback is
                                    // discarded here too, after it has already been removed.
                                    if (!TextUtils.isEmpty(method) && callback != null) {
                                        callback.onSuccess(webView, method, data.toString(), null);
                                    }
                                }
                            }
                        }
                    });
                }
                break;
        }
    }
}
