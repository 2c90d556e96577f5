/*
 * Shows a modal dialog whose content comes from a JSON string parsed into DialogEntity. The dialog
 * renders the popup HTML in a WebView, with an optional title and up to two buttons. The Builder
 * collects the manager, page id, JSON and click listeners, and the constructor parses the JSON;
 * when the JSON is empty or unparsable, entity stays null, and both onCreate and show return
 * early. show reads a persisted per-user, per-dialog flag and skips display when it is
 * "installFirst". dismiss notifies the manager and stores the entity's showType under that same
 * key, so the stored value governs later shows.
 */
package com.jd.dh.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.dh.common.AppParam;
import com.jd.dh.common.R;
import com.jd.dh.common.tools.persist.JdPersist;
import com.jd.dh.common.utils.UserUtils;
import com.jd.health.berlinlib.tool.openapp.BerlinOpenApp;
import com.jd.health.laputa.platform.utils.LaputaDialogManager;
import com.jd.sentry.performance.network.instrumentation.webview.ShooterWebViewClient;
import com.jd.sentry.performance.network.instrumentation.webview.ShooterWebviewInstrumentation;

import java.util.Locale;

/**
 * description: 即互动弹窗 --加载Html文件
 */
public class WebViewAlertDialog extends Dialog {


    private DialogEntity entity;
    private LaputaDialogManager manager;
    private String pageId;
    public View.OnClickListener onLeftButtonListener;
    public View.OnClickListener onRightButtonListener;

    /**
     * A null builder leaves manager, pageId and entity null. An empty json keeps manager and
     * pageId but skips the listeners and parsing. Gson errors are caught and printed, leaving
     * entity null.
     */
    public WebViewAlertDialog(Activity context, Builder builder) {
        super(context);
        if (builder == null) {
            return;
        }
        this.manager = builder.manager;
        this.pageId = builder.pageId;

        if (TextUtils.isEmpty(builder.json)) {
            return;
        }
        onLeftButtonListener = builder.onLeftButtonListener;
        onRightButtonListener = builder.onRightButtonListener;

        try {
            Gson gson = new Gson();
            entity = gson.fromJson(builder.json, DialogEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Returning before super.onCreate means no layout is inflated for a dialog without parsed
        // content; show likewise returns early when entity is null.
        if (entity == null) {
            return;
        }
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog_warn);

        setCancelable(false);
        setCanceledOnTouchOutside(false);


        WebView webView = findViewById(R.id.wvContent);

        // URLs beginning with "openapp", in any case, are handed to BerlinOpenApp with the
        // application context and not loaded in the WebView. All other URLs fall through to the
        // default handling.
        ShooterWebviewInstrumentation.setWebViewClient(webView, new ShooterWebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.toLowerCase(Locale.CHINA).startsWith("openapp")) {
                    BerlinOpenApp.getInstance().openApp(AppParam.application, url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        // The HTML string is loaded as UTF-8 with no base URL and no history URL.
        webView.loadDataWithBaseURL(null, entity.contentPopup, "text/html", "UTF-8", null);


        TextView tvDialogTitle = findViewById(R.id.tvDialogTitle);
        tvDialogTitle.setVisibility(entity.titleShow ? View.VISIBLE : View.GONE);
        tvDialogTitle.setText(entity.title);

        TextView tvLeft = findViewById(R.id.tvCancle);
        if (entity.buttonLeft != null
                && !TextUtils.isEmpty(entity.buttonLeft.title)) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(entity.buttonLeft.title);
        } else {
            tvLeft.setVisibility(View.GONE);
        }
        // dismiss runs before the listener, so the manager notification and the persisted showType
        // happen first.
        tvLeft.setOnClickListener(v -> {
            dismiss();
            if (onLeftButtonListener != null) {
                onLeftButtonListener.onClick(v);
            }
        });

        TextView tvRight = findViewById(R.id.tvConfirm);
        if (entity.buttonRight != null
                && !TextUtils.isEmpty(entity.buttonRight.title)) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(entity.buttonRight.title);
        } else {
            tvRight.setVisibility(View.GONE);
        }
        tvRight.setOnClickListener(v -> {
            dismiss();
            if (onRightButtonListener != null) {
                onRightButtonListener.onClick(v);
            }
            // After the right-button listener runs, a non-empty routerUrl on the right button's
            // jumpLinkInfo is opened through BerlinOpenApp.
            if (entity.buttonRight != null
                    && entity.buttonRight.jumpLinkInfo != null
                    && !TextUtils.isEmpty(entity.buttonRight.jumpLinkInfo.routerUrl)) {
                BerlinOpenApp.getInstance().openApp(getContext(), entity.buttonRight.jumpLinkInfo.routerUrl);
            }
        });
    }

    /**
     * Callers set the public fields directly, then build passes this builder to the constructor,
     * which copies the fields at that moment.
     */
    public static class Builder {

        public LaputaDialogManager manager;
        public String json;
        public String pageId;
        public View.OnClickListener onLeftButtonListener;
        public View.OnClickListener onRightButtonListener;

        public WebViewAlertDialog build(Activity context) {
            return new WebViewAlertDialog(context, this);
        }
    }


    @Override
    public void show() {
        boolean showDialog = true;
        if (entity == null) {
            return;
        }
        String id = entity.id;
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The key joins "laputa_dialog_", the logged-in user's pin and the entity id; for example,
        // pin "abc" and id "7" give "laputa_dialog_abc_7". The default "" means nothing is stored.
        String showType = JdPersist.getString("laputa_dialog_" + UserUtils.getWJLoginHelper().getPin() + "_" + id, "");
        // Only "installFirst" suppresses the dialog; an empty value or any other stored value
        // still shows it.
        switch (showType) {
            case "installFirst":
                showDialog = false;
                break;
            case "":
                break;
            default:
        }
        if (showDialog) {
            super.show();
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Width is set to 0.7 of the screen width through the two-argument setWidth.
            setWidth(this, getContext());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        manager.dialogDismiss(this, pageId);
        // If contentInfo carries a showType, it is stored under the key show reads, so
        // "installFirst" hides this dialog for this user from then on.
        if (entity.contentInfo != null && !TextUtils.isEmpty(entity.contentInfo.showType)) {
            JdPersist.putString("laputa_dialog_" + UserUtils.getWJLoginHelper().getPin() + "_" + entity.id, entity.contentInfo.showType);
        }
    }


    /**
     * 默认宽度为屏幕宽度的 0.7
     *
     * @param context
     * @param dialog
     */
    public static void setWidth(final Dialog dialog, final Context context) {
        // Passing 0 selects the fixed 0.7 ratio.
        setWidth(0, dialog, context);
    }

    /**
     * *width < 0则不设置宽度
     * 宽度为 width即要从最小宽度增加的DP值
     *
     * @param width
     * @param dialog
     * @param context
     */
    public static void setWidth(final int width, final Dialog dialog, final Context context) {
        if (dialog == null || context == null)
            return;
        // A width outside 0 to 360 leaves the window layout unchanged.
        if (width < 0 || width > 360)
            return;
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context
                .WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        double equalRatio;
        if (width == 0) {
            equalRatio = 0.7;
        } else {
            int min = 32;
            // A nonzero width gives a ratio of (32 + width) / 360. For example, width 148 gives
            // 180/360 = 0.5, so on a 1080-pixel-wide screen the dialog is 540 pixels wide; the
            // height wraps its content.
            equalRatio = (min + width) / 360.0;
        }
        dialog.getWindow().setLayout((int) (dm.widthPixels * equalRatio), ViewGroup.LayoutParams
                .WRAP_CONTENT);
    }

    /**
     * Fields mirror the JSON keys Gson fills. If titleShow is absent it stays false, which hides
     * the title.
     */
    private static class DialogEntity {
        public String id;
        public String title;
        public String contentPopup;
        public boolean titleShow;
        public ButtonLeft buttonLeft;
        public ButtonRight buttonRight;
        public ContentInfo contentInfo;
    }

    /**
     * ButtonLeft and ButtonRight have the same shape, but onCreate acts only on the right button's
     * jumpLinkInfo.
     */
    public static class ButtonLeft {
        public String title;
        public JumpLinkInfo jumpLinkInfo;
    }

    public static class ButtonRight {
        public String title;
        public JumpLinkInfo jumpLinkInfo;
    }

    public static class JumpLinkInfo {
        public String routerUrl;
    }

    public static class ContentInfo {
        //  e.g. installFirst
        public String showType;
    }
}
