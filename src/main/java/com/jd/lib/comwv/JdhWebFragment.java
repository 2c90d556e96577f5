/*
 * Hosts a web page in a WebView that the fragment creates itself, and configures all of it from a
 * nested Builder that every method reads through mBuilder. Builder.build() checks the required
 * options and attaches the Builder, and onViewCreated then runs initView. initView wires the title
 * bar, the web settings, the JavaScript bridges and both clients. On the first visible lazy load,
 * loadUrl either asks ReqH5LoginTokenUtil for a login-token URL and loads that, or loads the
 * configured URL directly. MyWebViewClient routes each navigation through the common schemes, the
 * registered schemes, the online-configured prefixes, login-page re-tokening and the caller's
 * override, while MyWebChromeClient reports progress and drives the image picker. The picker's
 * results come back through onActivityResult into the stored upload callbacks, and a need-login
 * token result sets a flag that the next onResume consumes to retry.
 */
package com.jd.lib.comwv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.jd.dh.picture_viewer.JDHPictureManager;
import com.jd.dh.picture_viewer.callback.JDHImageLoader;
import com.jd.dh.picture_viewer.config.JDHPictureChooseConfig;
import com.jd.lib.comwv.bridge.JdhBaseJsBridge;
import com.jd.lib.comwv.bridge.JdhBridgePivot;
import com.jd.lib.comwv.bridge.jdh.JdhNavigationBridge;
import com.jd.lib.comwv.bridge.jdh.JdhRouterBridge;
import com.jd.lib.comwv.bridge.jdh.JdhUserBridge;
import com.jd.lib.comwv.bridge.pay.PayBridge;
import com.jd.lib.comwv.bridge.pay.PayCallback;
import com.jd.lib.comwv.bridge.share.ShareBridge;
import com.jd.lib.comwv.bridge.title.TitleViewBgBean;
import com.jd.lib.comwv.bridge.title.TitleViewCallback;
import com.jd.lib.comwv.bridge.title.TitleViewCommonConfigBean;
import com.jd.lib.comwv.bridge.title.TitleViewJsBridge;
import com.jd.lib.comwv.bridge.title.TitleViewToolBtnBean;
import com.jd.lib.comwv.bridge.user.UserBridge;
import com.jd.lib.comwv.bridge.user.UserCallback;
import com.jd.lib.comwv.url.JdhBaseUrlScheme;
import com.jd.lib.comwv.utils.JDDWebUtils;
import com.jd.lib.comwv.utils.JDWebPermissionInterface;
import com.jd.lib.comwv.utils.ReqH5LoginTokenUtil;
import com.jd.lib.comwv.utils.StatusBarUtil;
import com.jd.lib.comwv.utils.WebUtil;
import com.jd.libs.hybrid.HybridOfflineLoader;
import com.jd.libs.hybrid.offlineload.jsimpl.HybridInlineJsInterface;
import com.jd.libs.hybrid.performance.x5.WebPerfMonitor;
import com.jd.libs.x5.hybrid.HybridClient;
import com.jd.libs.xconsole.XConsoleJSInterface;
import com.jd.sentry.performance.network.instrumentation.x5webview.ShooterX5WebviewInstrumentation;
import com.weltetia.common.unification.statusbar.UnStatusBarTintUtil;
import com.weltetia.common.widget.popupwindow.JDPopupWindow;
import com.weltetia.common.widget.popupwindow.ListPopupWindowMoudle;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jd.wjlogin_sdk.common.WJLoginHelper;

public class JdhWebFragment extends JdhBaseWebFragment {
    /**
     * Request codes given to the picture picker; onActivityResult sends these two codes to
     * uploadImage and hands every other code to the bridges' and schemes' listeners.
     */
    private static final int IMAGE_CHOOSE_REQUEST_CODE_SINGLE = 0x1002;
    private static final int IMAGE_CHOOSE_REQUEST_CODE_MULTIPLE = 0x1003;
    private static final int FILE_CHOOSER_RESULT_CODE = 10001;
    /**
     * Set from the attaching context in onAttach and cleared in onDestroy; it is used for
     * finishing, dialogs, popups and status bar tinting, and the isActivityEnable checks guard
     * most uses.
     */
    private Activity mActivity;
    /**
     * Builder.build() assigns it. When the system recreates the fragment it starts with this field
     * null, so onCreate takes the Builder back from the hosting activity.
     */
    public Builder mBuilder; // 外部可通过构建Fragment 的各种参数
    // 顶部bar
    private ConstraintLayout mIcdTitle;
    private ImageView mIvBack;
    private ImageView mIvClose;
    private ImageView mIvMore;
    private FrameLayout mFlBg;
    private ImageView mIvBg;
    private ImageView mIvTitle;
    private TextView mTvTitle;
    private ImageView mIvOutSideToolBtn;
    private TextView tvRightButton;
    private LinearLayout webViewContainer;
    private ProgressBar progressBar;
    /**
     * A main-looper handler shared by all instances. post() and the delayed fail-box display go
     * through it, so view changes asked for from bridge and token callbacks run on the main
     * thread.
     */
    public static final Handler mHandler = new Handler(Looper.getMainLooper());
    //未登录加载失败提示
    private ConstraintLayout mCtlFailBox;
    private TextView mTvReload;

    // 上一次进入的用户pin
    private String enterAccountPin = null;
    // 种登录态时需要跳转登录页, 返回web页面后需要重新请求H5登录token
    private boolean h5TokenReqJumpToLoginPage = false;
    // openFileChooser 上传图片使用
    private ValueCallback<Uri> uploadMessage = null;
    // onShowFileChooser 上传图片使用
    private ValueCallback<Uri[]> uploadMessageAboveL = null;
    // 当前加载的进度
    private int currProgress = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    protected void afterVisibleLazyLoad() {// 第一次触发
        // 记录页面刚加载时的用户pin
        enterAccountPin = getPin();
        if (mBuilder != null && mBuilder.mLoadStatusListener != null) {
            mBuilder.mLoadStatusListener.onLoadStart();
        }
        loadUrl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && mBuilder == null) {
            System.out.println(">>>>>JdhWebFragment, onCreate");
            mBuilder = ((JdhBaseWebActivity) getActivity()).getBuilder();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView must run first because it creates mWvWeb, which the performance monitor is then
        // prepared with.
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        // H5 性能监控初始化
        WebPerfMonitor.initEnd();
        WebPerfMonitor.prepareMonitor(mWvWeb);
    }

    @Override
    public void onResume() {
        super.onResume();

        // H5 性能监控
        WebPerfMonitor.onResume(mWvWeb);

        // Entered only after a token request asked for login and the user has come back to this
        // page.
        if (h5TokenReqJumpToLoginPage) {
            h5TokenReqJumpToLoginPage = false;
            try {
                // Any exception in the retry is printed and swallowed, so onResume always returns
                // normally.
                if (TextUtils.isEmpty(mBuilder.url)) {
                    return;
                }
                if (mBuilder.loginHelper != null && mBuilder.loginHelper.hasLogin()) {
                    String herUrl = mBuilder.url;
                    String sendStr = null;
                    // pin 不同
                    boolean isDifferent = !TextUtils.equals(enterAccountPin, mBuilder.loginHelper.getPin());
                    // 切换账号时由外部给出要加载的url, 未给出时仍使用原url
                    if (isDifferent && mBuilder.onAfterSkipLoginAndOnWebResumeListener != null) {
                        sendStr = mBuilder.onAfterSkipLoginAndOnWebResumeListener.onAccountChanged(herUrl);
                        if (TextUtils.isEmpty(sendStr)) {
                            sendStr = herUrl;
                        }
                    }
                    // Example: pin "a" at entry and "b" now, with the listener returning "",
                    // reloads the original URL; if the listener returns a new URL, that URL is
                    // used. With the same pin the listener is not asked and sendStr stays null, so
                    // the original URL is tokened again.
                    reqH5JumpToken(sendStr == null ? herUrl : sendStr, true);
                } else {
                    // Still logged out after the detour: nothing is reloaded and the listener only
                    // gets onResumeButNotLogin.
                    if (mBuilder.onAfterSkipLoginAndOnWebResumeListener != null) {
                        mBuilder.onAfterSkipLoginAndOnWebResumeListener.onResumeButNotLogin();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // 停止 H5 性能监测
        WebPerfMonitor.onStop(mWvWeb);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(View fragmentView) {
        mIcdTitle = fragmentView.findViewById(R.id.icdTitle);
        mIvBack = fragmentView.findViewById(R.id.ivBack);
        mFlBg = fragmentView.findViewById(R.id.flBg);
        mIvBg = fragmentView.findViewById(R.id.ivBg);
        mIvClose = fragmentView.findViewById(R.id.ivClose);
        mIvTitle = fragmentView.findViewById(R.id.ivTitle);
        mTvTitle = fragmentView.findViewById(R.id.tvTitle);
        mIvOutSideToolBtn = fragmentView.findViewById(R.id.ivOutSideToolBtn);
        tvRightButton = fragmentView.findViewById(R.id.tvRightButton);
        mIvMore = fragmentView.findViewById(R.id.ivMore);
        webViewContainer = fragmentView.findViewById(R.id.webViewContainer);

        // 使用全局 ApplicationContext 来创建 webview
        try{
            // The application context is tried first; when that construction throws, the next
            // block retries with the fragment's own context, and if both fail mWvWeb stays null
            // and the web-specific setup below is skipped.
            mWvWeb = new JdhWebView(getContext().getApplicationContext());
        }catch (Exception e) {
            e.printStackTrace();
            Log.e("---->>", "---->>WebView create error: " + e.getMessage());
        }
        if (mWvWeb == null) {
            try{
                // 用当前 Context 创建 webview 再试一次
                mWvWeb = new JdhWebView(getContext());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("---->>", "---->>WebView create error: " + e.getMessage());
            }
        }

        if (mWvWeb != null) {
            // The container is emptied before the new WebView goes in. addView gives it default
            // layout params from the container, which are then widened to fill both directions.
            webViewContainer.removeAllViews();
            webViewContainer.addView(mWvWeb);
            ViewGroup.LayoutParams params = mWvWeb.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mWvWeb.setLayoutParams(params);
        }

        progressBar = fragmentView.findViewById(R.id.progressbar);
        mCtlFailBox = fragmentView.findViewById(R.id.ctlLoadFailBox);
        mTvReload = fragmentView.findViewById(R.id.tvReload);
        mTvTitle = fragmentView.findViewById(R.id.tvTitle);

        // Reload repeats the whole loadUrl decision, so with token mode on it asks for a new token
        // rather than reloading the old page.
        mTvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUrl();
                mCtlFailBox.setVisibility(View.GONE);
            }
        });

        // The back order is: the userCallback may consume the press; otherwise the WebView goes
        // back a page, or the activity finishes when there is no history. onBackClickListener is
        // notified in both of those cases.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBuilder.userCallback != null) {
                    if (mBuilder.userCallback.onBackPressed()) {
                        return;
                    }
                }
                if (!JdhWebFragment.this.checkCanGoBack()) {
                    mActivity.finish();
                }
                if (mBuilder.onBackClickListener != null) {
                    mBuilder.onBackClickListener.onClick(view);
                }
            }
        });
        // Close finishes the activity whenever it is usable, regardless of WebView history, and
        // the close listener is notified even when the activity could not be finished.
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isActivityEnable()) {
                    mActivity.finish();
                }
                if (mBuilder.onCloseClickListener != null) {
                    mBuilder.onCloseClickListener.onClick(view);
                }
            }
        });
        // 初始化顶部导航栏
        initViewStatus();
        initWebSettings();

        if (mWvWeb != null) {
            mWvWeb.setOnScrollListener(new JdhWebView.OnScrollListener() {
                // 转发 webview 的滚动事件
                @Override
                public void onScroll(int newY, int oldY) {
                    if (mBuilder.onScrollListener != null) {
                        mBuilder.onScrollListener.onScroll(newY, oldY);
                    }
                }
            });
        }
        // Keyboard show and hide heights are forwarded together with the current WebView, which is
        // null when both creation attempts failed.
        SoftKeyBoardListener.setListener(mActivity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (mBuilder.onSoftKeyBoardWebViewChangeListener != null) {
                    mBuilder.onSoftKeyBoardWebViewChangeListener.keyBoardShow(height, mWvWeb);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                if (mBuilder.onSoftKeyBoardWebViewChangeListener != null) {
                    mBuilder.onSoftKeyBoardWebViewChangeListener.keyBoardHide(height, mWvWeb);
                }
            }
        });
        showOrHideNativeNavBar(mBuilder.isTitleBarVisible);
    }

    private void loadUrl() {
        // Without a Builder there is nothing to load. With token mode on, the login helper is
        // required here as well as in Builder.check(), because a restored Builder never passes
        // through build().
        if (mBuilder == null) {
            return;
        }
        if (mBuilder.needReqH5Token) {
            if (mBuilder.loginHelper == null) {
                throw new RuntimeException("NeedReqH5Token 为 true 表示需要获取登录态，需要传入WJLoginHelper");
            }
            reqH5JumpToken(mBuilder.url, true);
        } else {
            if (mWvWeb != null) {
                // 监听 h5 加载时间
                mWvWeb.loadUrlWithPerfMonitor(mBuilder.url);
            }
        }
    }

    private void reqH5JumpToken(String url, boolean jump) {
        // jump true loads the token URL as a normal navigation. jump false, used when a login page
        // was intercepted, runs location.replace so that the token URL replaces the current
        // history entry instead of adding one.
        ReqH5LoginTokenUtil.reqH5JumpToken(
                mBuilder.loginHelper,
                url,
                mBuilder.hybridOfflineLoader,
                new IH5TokenReqListener() {
                    @Override
                    public void onH5TokenReqStart() {
                        if (mBuilder.absLoginTokenReqListener != null) {
                            mBuilder.absLoginTokenReqListener.onH5TokenReqStart();
                        }
                    }

                    @Override
                    public void onH5TokenReqFail(String msg) {
                        if (mBuilder.absLoginTokenReqListener != null) {
                            mBuilder.absLoginTokenReqListener.onH5TokenReqFail(msg);
                        }
                        // Reported as a "logout" load error, then the reload box is shown on the
                        // main handler after a 100 ms delay so the user can try again through
                        // tvReload.
                        if (mBuilder != null && mBuilder.mLoadStatusListener != null) {
                            mBuilder.mLoadStatusListener.onLoadError("logout", "种登录态失败Error");
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCtlFailBox.setVisibility(View.VISIBLE);
                            }
                        }, 100);
                    }

                    @Override
                    public void onH5TokenUrl(String url) {
                        if (mWvWeb != null) {
                            if (jump) {
                                mWvWeb.loadUrlWithPerfMonitor(url);
                            } else {
                                // The URL goes into the script through toJsStringLiteral, so
                                // quotes, backslashes or line breaks in it cannot end the
                                // single-quoted literal early.
                                mWvWeb.loadUrlWithPerfMonitor("javascript:window.location.replace(" + toJsStringLiteral(url) + ")");
                            }
                        }

                        if (mBuilder.absLoginTokenReqListener != null) {
                            mBuilder.absLoginTokenReqListener.onH5TokenUrl(url);
                        }
                    }

                    @Override
                    public void onH5TokenReqNeedLogin(String msg) {
                        if (mBuilder.absLoginTokenReqListener != null) {
                            mBuilder.absLoginTokenReqListener.onH5TokenReqNeedLogin(msg);
                        }
                        if (mBuilder != null && mBuilder.mLoadStatusListener != null) {
                            mBuilder.mLoadStatusListener.onLoadError("logout", "种登录态失败Fail");
                        }
                        // This flag makes the next onResume repeat the token request once the user
                        // returns from logging in.
                        h5TokenReqJumpToLoginPage = true;
                    }

                    @Override
                    public void onH5TokenReqError(byte code, String message) {
                        if (mBuilder != null && mBuilder.mLoadStatusListener != null) {
                            // The error code is a byte and is printed as a signed decimal inside
                            // the "plants" message, followed by the message in parentheses.
                            mBuilder.mLoadStatusListener.onLoadError("plants", "种登录态异常" + code + "(" + message + ")");
                        }
                    }
                }
        );
    }

    private void initViewStatus() {
        // initViewStatus only applies the Builder's title-bar visibility; initView repeats the
        // same call at its end after the listeners are wired.
        showOrHideNativeNavBar(mBuilder.isTitleBarVisible);
    }

    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        sb.append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isLetterOrDigit(c) && c < 0x80) {
                sb.append(c);
            } else if (c < 0x80 && "/:.-_~?&=#+,;@!$*()[]".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04X", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface", "SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebSettings() {
        if (mWvWeb == null) {
            return;
        }
        mWvWeb.setWebContentsDebuggingEnabled(mBuilder.debuggingEnabled);

        if (mBuilder.webSettings != null) {
            mBuilder.webSettings.toSetting(mWvWeb);
        }

        WebSettings webSettings = mWvWeb.getSettings();
        String defUserAgent = webSettings.getUserAgentString();
        // The Builder's text is appended with no separator, so it must bring its own leading
        // space. Example: default "Mozilla/5.0 (...)" plus " app/1" gives "Mozilla/5.0 (...)
        // app/1". The hybrid layer gets the final string in both cases.
        if (!TextUtils.isEmpty(mBuilder.userAgent)) {
            defUserAgent += mBuilder.userAgent;
            webSettings.setUserAgent(defUserAgent);
        }
        JDDWebUtils.updateHybridSettings("userAgent", defUserAgent);

        // Hybrid Client
        MyWebViewClient client = new MyWebViewClient();
        if (mBuilder.hybridOfflineLoader != null) {
            client.bindHybridLoader(mBuilder.hybridOfflineLoader);
        }
        ShooterX5WebviewInstrumentation.setWebViewClient(mWvWeb, client);
        mWvWeb.setWebChromeClient(new MyWebChromeClient());

        // The pivot exposes three sub-objects under the single interface name the pivot reports.
        // The navigation sub-object receives the Builder's shared titleViewJsBridge, the same
        // instance that showOrHideNativeNavBar writes heights into.
        JdhBridgePivot bridgePivot = new JdhBridgePivot(getActivity(), mWvWeb);
        bridgePivot.addJavascriptObject("router", new JdhRouterBridge());
        bridgePivot.addJavascriptObject("navigation", new JdhNavigationBridge(mBuilder.titleViewJsBridge, mWvWeb));
        bridgePivot.addJavascriptObject("user", new JdhUserBridge(mBuilder.userCallback, mWvWeb));
        mWvWeb.addJavascriptInterface(bridgePivot, bridgePivot.getBridgeName());

        // The inline-JS test interface and the debug console are added only when the hybrid
        // utilities report debug mode.
        if (JDDWebUtils.isDebugMode()) {
            // inline html JS 动态下发 js 文件的实现
            mWvWeb.addJavascriptInterface(new HybridInlineJsInterface(mWvWeb), "JDHybridTest");
            // xconsole 调试控制台
            mWvWeb.addJavascriptInterface(new XConsoleJSInterface(), "xconsole");
        }

        // Every bridge gets a reference to this fragment and is registered under its own name.
        // PayBridge, TitleViewJsBridge and UserBridge additionally get callbacks wired back into
        // the Builder's listeners or into this fragment's views.
        for (int i = 0; i < mBuilder.bridges.size(); i++) {
            JdhBaseJsBridge bridge = mBuilder.bridges.get(i);
            bridge.setWebFragment(this);
            if (bridge instanceof PayBridge) {
                ((PayBridge) bridge).setCallBack(new PayCallback() {
                    @Override
                    public void onPay(String orderInfo, String callbackFunction) {
                        // payCallback is read at call time, so a pay request while no callback is
                        // set is dropped silently.
                        if (mBuilder.payCallback != null) {
                            mBuilder.payCallback.onPay(orderInfo, callbackFunction);
                        }
                    }
                });
            } else if (bridge instanceof TitleViewJsBridge) {
                final TitleViewJsBridge titleViewJsBridge = (TitleViewJsBridge) bridge;
                titleViewJsBridge.setCallBack(new TitleViewCallback() {
                    @Override
                    public void onJsSetTitleViewBg(final TitleViewBgBean titleViewBgBean) {
                        // Title-bar changes are dropped once the activity is no longer usable; the
                        // rest runs on the main thread through post.
                        if (!isActivityEnable()) {
                            return;
                        }
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // 处理状态栏背景和文字颜色
                                if (titleViewBgBean.getNaviIcon() == 2) {
                                    mIvBack.setImageResource(R.drawable.ic_back_white);
                                    mIvClose.setImageResource(R.drawable.ic_close_white);
                                    mIvMore.setImageResource(R.drawable.ic_more_white);
                                    mTvTitle.setTextColor(Color.parseColor("#FFFFFF"));

                                    if (UnStatusBarTintUtil.isEnable(mActivity)) {
                                        UnStatusBarTintUtil.setStatusBarDarkMode(mActivity);
                                    }
                                } else {
                                    mIvBack.setImageResource(R.drawable.ic_back_black);
                                    mIvClose.setImageResource(R.drawable.ic_close_black);
                                    mIvMore.setImageResource(R.drawable.ic_more);
                                    mTvTitle.setTextColor(Color.parseColor("#000000"));

                                    if (UnStatusBarTintUtil.isEnable(mActivity)) {
                                        UnStatusBarTintUtil.setStatusBarLightMode(mActivity);
                                    }
                                }
                                // Heights are worked out again because the bar style may have
                                // changed; a background colour string that Color.parseColor
                                // rejects is ignored, keeping the previous colour.
                                showOrHideNativeNavBar(mBuilder.isTitleBarVisible);
                                if (!TextUtils.isEmpty(titleViewBgBean.getBackgroundColor())) {
                                    try {
                                        mFlBg.setBackgroundColor(Color.parseColor(titleViewBgBean.getBackgroundColor()));
                                    } catch (Exception ignore) {
                                    }
                                }
                                updateToolbarBtn(titleViewJsBridge);
                                // An empty picture hides the background image, so the plain
                                // background colour shows through.
                                if (!TextUtils.isEmpty(titleViewBgBean.getPic())) {
                                    mBuilder.displayImage(mIvBg, titleViewBgBean.getPic());
                                    mIvBg.setVisibility(View.VISIBLE);
                                } else {
                                    mIvBg.setVisibility(View.GONE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onJsSetTitleViewToolBtn(TitleViewToolBtnBean titleViewToolBtnBean, List<TitleViewToolBtnBean> titleViewToolBtnBeanList) {
                        // Both arguments are ignored; updateToolbarBtn reads the current buttons
                        // straight from the bridge and posts its own view work.
                        updateToolbarBtn(titleViewJsBridge);
                    }

                    @Override
                    public void onJsShowCloseBtn() {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mIvClose.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onJsSetTitleViewCommonConfig(final TitleViewCommonConfigBean titleViewCommonConfigBean) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // supportTran 1 enables the transparent status bar, and any other
                                // value disables it; showOrHideNativeNavBar then drops the
                                // status-bar height from the total when the tint utility is
                                // enabled.
                                mBuilder.statusBarTransparentEnable = titleViewCommonConfigBean.getSupportTran() == 1;
                                showOrHideNativeNavBar(mBuilder.isTitleBarVisible);

                                if (titleViewCommonConfigBean.getTranParams() != null && !TextUtils.isEmpty(titleViewCommonConfigBean.getTranParams().getBackgroundColor())) {
                                    try {
                                        mFlBg.setBackgroundColor(Color.parseColor(titleViewCommonConfigBean.getTranParams().getBackgroundColor()));
                                        mIvBg.setVisibility(View.GONE);
                                    } catch (Exception ignore) {
                                        ignore.printStackTrace();
                                    }
                                }
                                // 标题
                                String blackImg = null;
                                String whiteImg = null;
                                if (titleViewCommonConfigBean.getTranParams() != null) {
                                    blackImg = titleViewCommonConfigBean.getTranParams().getBlackImg();
                                    whiteImg = titleViewCommonConfigBean.getTranParams().getWhiteImg();
                                }
                                if ((!TextUtils.isEmpty(blackImg) && blackImg.contains("://")) || (!TextUtils.isEmpty(whiteImg) && whiteImg.contains("://"))) {
                                    // 标题是Logo图片
                                    if (titleViewJsBridge.getTitleViewBgBean() != null && titleViewJsBridge.getTitleViewBgBean().getNaviIcon() == 2) {
                                        if (!TextUtils.isEmpty(whiteImg)) {
                                            mBuilder.displayImage(mIvTitle, whiteImg);
                                            mTvTitle.setVisibility(View.GONE);
                                            mIvTitle.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(blackImg)) {
                                            mBuilder.displayImage(mIvTitle, blackImg);
                                            mTvTitle.setVisibility(View.GONE);
                                            mIvTitle.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    // 标题是文字
                                    mTvTitle.setVisibility(View.VISIBLE);
                                    mIvTitle.setVisibility(View.GONE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onJsSetTitleStr(final String titleStr) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty title is ignored, so the current title text and its
                                // visibility stay as they are.
                                if (!TextUtils.isEmpty(titleStr)) {
                                    mTvTitle.setVisibility(View.VISIBLE);
                                    mIvTitle.setVisibility(View.GONE);
                                    mTvTitle.setText(titleStr);
                                }
                            }
                        });
                    }
                });
            } else if (bridge instanceof UserBridge) {
                // The callback is bound only if the Builder has one; the bridge itself is
                // registered below either way.
                if (mBuilder.userCallback != null) {
                    mBuilder.userCallback.setWebFragment(this);
                    ((UserBridge) bridge).setCallBack(mBuilder.userCallback);
                }
            }
            mWvWeb.addJavascriptInterface(bridge, bridge.getBridgeName());
        }

        // Schemes are not JavaScript interfaces; they only get this fragment so that they can act
        // on it when shouldOverrideUrlLoading hands them a matching URL.
        for (int i = 0; i < mBuilder.schemes.size(); i++) {
            mBuilder.schemes.get(i).setWebFragment(this);
        }

    }

    /**
     * The outside button becomes a text button when its params parse to a RightButton whose isShow
     * is true; otherwise it becomes an icon button, and a null outside button hides both. Example:
     * params with isShow true and isClickable 1 show tvRightButton, and a click calls the page
     * function named by funName with an empty argument.
     */
    private void updateToolbarBtn(final TitleViewJsBridge client) {
        post(new Runnable() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void run() {
                TitleViewToolBtnBean outsideBtn = client.getOutsideBtn();
                if (outsideBtn != null) {
                    // 处理右侧按钮
                    TitleViewToolBtnBean.RightButton rightButton = null;
                    if (!TextUtils.isEmpty(outsideBtn.getParams())) {
                        rightButton = client.parseObject(outsideBtn.getParams(), TitleViewToolBtnBean.RightButton.class);
                    }
                    if (rightButton != null && rightButton.isShow()) {
                        // 处理文字按钮
                        mIvOutSideToolBtn.setVisibility(View.GONE);
                        // The RightButton's own isShow only selects text mode; whether the text is
                        // visible comes from the outer button's isShow.
                        if (outsideBtn.isShow()) {
                            tvRightButton.setVisibility(View.VISIBLE);
                        } else {
                            tvRightButton.setVisibility(View.GONE);
                        }
                        tvRightButton.setText(rightButton.getName());
                        // A colour string that Color.parseColor rejects leaves the previous text
                        // colour in place.
                        try {
                            tvRightButton.setTextColor(Color.parseColor(rightButton.getTextColor()));
                        } catch (IllegalArgumentException ignored) {
                        }
                        if (rightButton.isShowImg() && !TextUtils.isEmpty(outsideBtn.getIcon())) {
                            mBuilder.displayTextBg(tvRightButton, outsideBtn.getIcon());
                        }
                        final String funName = rightButton.getFunName();
                        int isClickable = rightButton.getIsClickable();
                        // isClickable 控制是否可以点击
                        if (isClickable == 1) {
                            tvRightButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WebUtil.executeJsMethod(mWvWeb, funName, "");
                                }
                            });
                        } else {
                            tvRightButton.setOnClickListener(null);
                        }
                    } else {
                        // 处理图标按钮
                        String icon;
                        // naviIcon 2 picks the white icon and anything else picks the black one;
                        // when the chosen variant is empty, the generic icon is used instead.
                        boolean isWifeNav = client.getTitleViewBgBean() != null && client.getTitleViewBgBean().getNaviIcon() == 2;
                        if (isWifeNav) {
                            icon = outsideBtn.getWhiteIcon();
                        } else {
                            icon = outsideBtn.getBlackIcon();
                        }
                        if (TextUtils.isEmpty(icon)) {
                            icon = outsideBtn.getIcon();
                        }
                        mBuilder.displayImage(mIvOutSideToolBtn, icon);
                        mIvOutSideToolBtn.setVisibility(View.VISIBLE);
                        tvRightButton.setVisibility(View.GONE);
                        mIvOutSideToolBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dealToolBtnClick(outsideBtn);
                            }
                        });
                    }
                } else {
                    tvRightButton.setVisibility(View.GONE);
                    mIvOutSideToolBtn.setVisibility(View.GONE);
                }

                // 更多按钮
                if (client.getInsideBtnList() != null) {
                    mIvMore.setVisibility(client.getInsideBtnList().isEmpty() ? View.GONE : View.VISIBLE);
                    mIvMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMorePopWindow(client);
                        }
                    });
                }
            }
        });
    }

    /**
     * Rows are added in list order so that the clicked position maps back to the same bean; the
     * bean is read from the bridge's list again at click time.
     */
    private void showMorePopWindow(final TitleViewJsBridge client) {
        if (!isActivityEnable()) {
            return;
        }
        final JDPopupWindow popupWindow = new JDPopupWindow(mActivity);
        List<ListPopupWindowMoudle> inSideBtnList = new ArrayList<>();
        for (final TitleViewToolBtnBean inSideBtnBean : client.getInsideBtnList()) {
            inSideBtnList.add(new ListPopupWindowMoudle(inSideBtnBean.getIcon(), inSideBtnBean.getTitle(), false, 0));
        }
        popupWindow.addContent(inSideBtnList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TitleViewToolBtnBean inSideBtnBean = client.getInsideBtnList().get(position);
                dealToolBtnClick(inSideBtnBean);
                popupWindow.dismiss();
            }
        });
        popupWindow.showOrClose(mIvMore, -50, 0);
    }

    /**
     * The first ShareBridge in the Builder's list is used. When its shareJSON is empty and the
     * button has a jump value, that jump becomes the share info. The first listener whose type
     * matches the button then receives the share bridge's shareJSON, or the button's jump when
     * there is no ShareBridge. Example: an empty shareJSON with jump "J" hands "J" to the matching
     * listener through the share bridge.
     */
    private void dealToolBtnClick(TitleViewToolBtnBean inSideBtnBean) {
        if (!isActivityEnable()) {
            return;
        }
        ShareBridge shareBridge = null;
        for (int i = 0; i < mBuilder.bridges.size(); i++) {
            if (mBuilder.bridges.get(i) instanceof ShareBridge) {
                shareBridge = (ShareBridge) mBuilder.bridges.get(i);
                if (shareBridge != null) {
                    // 未设置分享信息时使用按钮的 jump
                    if (TextUtils.isEmpty(shareBridge.shareJSON) && !TextUtils.isEmpty(inSideBtnBean.getJump())) {
                        shareBridge.setShareInfo(inSideBtnBean.getJump());
                    }
                }
                break;
            }
        }
        if (mBuilder.mTitleBarBtnClickListeners.size() > 0) {
            // 按按钮类型分发给对应的监听
            for (int i = 0; i < mBuilder.mTitleBarBtnClickListeners.size(); i++) {
                TitleBarBtnClickListener titleBarBtnClickListener = mBuilder.mTitleBarBtnClickListeners.get(i);
                if (TextUtils.equals(titleBarBtnClickListener.type(), inSideBtnBean.getType())) {
                    // 点击某个按钮
                    titleBarBtnClickListener.click(shareBridge != null ? shareBridge.shareJSON : inSideBtnBean.getJump());
                    break;
                }
            }
        }
    }

    /**
     * 检查网页是否可以后退, 可以则后退
     *
     * @return 是否已后退
     */
    public boolean checkCanGoBack() {
        if (mWvWeb == null) {
            return false;
        }
        if (mWvWeb.canGoBack()) {
            mWvWeb.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // Only the activity reference is dropped here; tearing down the WebView is left to the
        // public releaseWebView.
        super.onDestroy();
        mActivity = null;
    }

    /**
     * 显示或隐藏顶部bar
     *
     * @param showTitleBar
     */
    public void showOrHideNativeNavBar(Boolean showTitleBar) {
        if (mBuilder != null) {
            mBuilder.isTitleBarVisible = showTitleBar;
            if (mBuilder.titleViewJsBridge != null) {
                int statusHeight;
                int titleBarHeight;
                if (showTitleBar && getContext() != null) {
                    titleBarHeight = getResources().getDimensionPixelSize(R.dimen._49dp);
                } else {
                    titleBarHeight = 0;
                }
                if (UnStatusBarTintUtil.isEnable(mActivity) && mBuilder.statusBarTransparentEnable) {
                    statusHeight = 0;
                } else {
                    statusHeight = StatusBarUtil.getStatusBarHeight(mActivity);
                }
                // 透明状态栏，标题高度 + 状态栏高度
                if (progressBar != null && progressBar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) progressBar.getLayoutParams()).topMargin = titleBarHeight > 0 ? 0 : statusHeight;
                }
                int totalheight = titleBarHeight + statusHeight;
                // The bridge gets the same total height, so page scripts can lay out their content
                // below the native bar.
                mBuilder.titleViewJsBridge.setTitleViewHeight(totalheight);
                if (mWvWeb != null) {
                    // webview 顶部留出导航栏的高度
                    mWvWeb.setPadding(0, totalheight, 0, 0);
                    if (mIcdTitle != null) {
                        mIcdTitle.getLayoutParams().height = totalheight;
                    }
                    if (mFlBg != null) {
                        mFlBg.getLayoutParams().height = totalheight;
                    }
                    if (mIvBg != null) {
                        mIvBg.getLayoutParams().height = totalheight;
                    }

                }
            }
        }
        // Visibility is applied even without a Builder, while the heights above are only worked
        // out when a Builder and its title bridge exist.
        if(mIcdTitle != null){
            mIcdTitle.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Static, so bridges can post without holding a fragment; the runnable runs on the main thread
     * through the shared handler.
     */
    public static void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * 这个类只处理通用的跳转
     */
    private class MyWebViewClient extends HybridClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            // Each resource request is reported together with the current progress before the
            // hybrid client decides what to return.
            if (mBuilder.progressListener != null) {
                mBuilder.progressListener.onRequestResource(url, currProgress);
            }
            return super.shouldInterceptRequest(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (mBuilder.progressListener != null) {
                mBuilder.progressListener.onNavJump(url, currProgress);
            }

            // When the activity is gone or the URL is empty, the navigation is swallowed by
            // returning true.
            if (isActivityDisable() || TextUtils.isEmpty(url)) {
                return true;
            }
            // 先使用默认的
            if (mBuilder.isUseCommonOverrideUrlLoading) {
                if (dealCommonWebViewUrl(webView, url)) {
                    return true;
                }
            }

            // Registered schemes are tried in the order they were added and compared as lowercase
            // prefixes, so "TEL:1" matches a "tel:" scheme; the first match takes the URL.
            if (mBuilder.schemes.size() > 0) {
                String lowerUrl = url.toLowerCase(Locale.CHINA);
                for (int i = 0; i < mBuilder.schemes.size(); i++) {
                    JdhBaseUrlScheme scheme = mBuilder.schemes.get(i);
                    if (!TextUtils.isEmpty(scheme.startsWithScheme())) {
                        if (lowerUrl.startsWith(scheme.startsWithScheme().toLowerCase(Locale.CHINA))) {
                            scheme.dealUrl(url);
                            return true;
                        }
                    }
                }
            }

            // Online-configured prefixes are compared case-sensitively, and a match is sent to the
            // system as ACTION_VIEW. The navigation counts as handled even when no app can open
            // it.
            if (mBuilder.onlineConfigurationSchemes != null && mBuilder.onlineConfigurationSchemes.get() != null && mBuilder.onlineConfigurationSchemes.get().size() > 0) {
                for (int i = 0; i < mBuilder.onlineConfigurationSchemes.get().size(); i++) {
                    String scheme = mBuilder.onlineConfigurationSchemes.get().get(i);
                    if (!TextUtils.isEmpty(scheme) && url.startsWith(scheme)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }
            }

            // 判断是否为需要 h5 重新种登陆态的地址, 如 .../user/login.action?returnurl=xxxxx
            if (url.startsWith("https://login-host.example") || url.contains("/user/login.action")) {
                // 判断是否登录了
                if (mBuilder != null && mBuilder.loginHelper != null && mBuilder.loginHelper.hasLogin()) {
                    int last = url.indexOf("&returnurl=");
                    if (last == -1) {
                        last = url.indexOf("?returnurl=");
                    }
                    if (last != -1 && last + "&returnurl=".length() <= url.length()) {
                        String returnUrl = url.substring(last + "&returnurl=".length());
                        if (!TextUtils.isEmpty(returnUrl)) {
                            try {
                                if (mBuilder != null && mBuilder.mLoadStatusListener != null) {
                                    mBuilder.mLoadStatusListener.onLoadError("error3", "H5登录态丢失重种");
                                }
                                // The token request runs while false is returned, so the WebView
                                // loads the login page for now; when the token URL arrives,
                                // location.replace swaps that history entry for it.
                                reqH5JumpToken(returnUrl, false);
                                return false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Reached when the user is not logged in, no returnurl was found, or the token
                // request threw. The login URL is reported as a need-login event and still allowed
                // to load.
                if (mBuilder != null && mBuilder.mLoadStatusListener != null) {
                    mBuilder.mLoadStatusListener.onLoadError("logout", "重新种登录态失败");
                }
                // 未登录或没取到 returnurl
                if (mBuilder != null && mBuilder.absLoginTokenReqListener != null) {
                    mBuilder.absLoginTokenReqListener.onH5TokenReqNeedLogin(url);
                }
                return false;
            }

            // The caller's override is consulted only after all the built-in routes above have
            // declined the URL.
            if (mBuilder.overrideUrl != null) {
                return mBuilder.overrideUrl.dealUrl(webView, url);
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError err) {
            // The message contains the primary SSL error code. The performance monitor also gets
            // the failing URL before the load is cancelled.
            if (mBuilder != null && mBuilder.mLoadStatusListener != null) {
                mBuilder.mLoadStatusListener.onLoadError("sslErr", "SSL异常" + (err != null ? err.getPrimaryError() : null));
            }
            WebPerfMonitor.onSSLErr(mWvWeb, err.getUrl(), err);

            // 证书校验失败时不继续加载
            sslErrorHandler.cancel();
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);

            WebPerfMonitor.onReceivedError(mWvWeb, errorCode, description, failingUrl);

            if (mBuilder.progressListener != null) {
                mBuilder.progressListener.onPageError(webView);
            }

            if (mBuilder != null && mBuilder.mLoadStatusListener != null) {
                mBuilder.mLoadStatusListener.onLoadError("recErr", "收到异常" + errorCode + "(" + description + ")");
            }
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);

            WebPerfMonitor.onReceivedError(mWvWeb, error.getErrorCode(), error.getDescription().toString(), webView.getUrl());

            if (mBuilder.progressListener != null) {
                mBuilder.progressListener.onPageError(webView);
            }

            if (mBuilder != null && mBuilder.mLoadStatusListener != null) {
                StringBuilder stringBuilder = new StringBuilder("收到异常");
                if (error != null) {
                    stringBuilder.append(error.getErrorCode());
                    stringBuilder.append("(");
                    stringBuilder.append(error.getDescription());
                    stringBuilder.append(")");
                }
                mBuilder.mLoadStatusListener.onLoadError("recErr", stringBuilder.toString());
            }
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(webView, request, errorResponse);
            if (mBuilder != null && mBuilder.mLoadStatusListener != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("HTTP异常:");
                if (request != null) {
                    String url = request.getUrl().toString();
                    if (url.endsWith(".png") || url.endsWith(".gif") || url.endsWith(".jpg") || url.endsWith(".ico") || url.endsWith(".jpeg")) {
                        return;
                    }
                    stringBuilder.append(url);
                }
                if (errorResponse != null) {
                    stringBuilder.append("(");
                    stringBuilder.append(errorResponse.getStatusCode());
                    stringBuilder.append(")");
                }

                mBuilder.mLoadStatusListener.onLoadError("httpErr", stringBuilder.toString());
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // The performance monitor is told first, then the listener, both for page start and
            // page finish.
            WebPerfMonitor.onPageStart(mWvWeb, url);

            if (mBuilder.progressListener != null) {
                mBuilder.progressListener.onPageStarted(view);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            WebPerfMonitor.onPageFinish(mWvWeb, url);

            if (mBuilder.progressListener != null) {
                mBuilder.progressListener.onPageFinished(view);
            }
        }

        @Override
        public void onDetectedBlankScreen(String url, int blankType) {
            super.onDetectedBlankScreen(url, blankType);

            if (mBuilder.progressListener != null) {
                mBuilder.progressListener.onBlankScreenDetected(url, blankType);
            }
        }
    }

    /**
     * WebChromeClient
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Only ERROR-level console messages reach the load listener as "jsError"; every
            // message still goes to the default handler.
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR && mBuilder.mLoadStatusListener != null) {
                mBuilder.mLoadStatusListener.onLoadError("jsError", consoleMessage.message());
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // onLoadFinish fires each time progress reaches 100, so a page that navigates again
            // reports it again; INVISIBLE hides the bar but keeps its layout space.
            currProgress = newProgress;

            if (newProgress == 100) {
                if (mBuilder != null && mBuilder.mLoadStatusListener != null) {
                    mBuilder.mLoadStatusListener.onLoadFinish();
                }
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }

            if (mBuilder.progressListener != null) {
                mBuilder.progressListener.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
            // The origin gets the location only when the user allows it. The SDK's default (super)
            // grants it and keeps the grant, so it runs only then; a refusal is not kept.
            if (!isActivityEnable()) {
                callback.invoke(origin, false, false);
                return;
            }
            // The dialog cannot be cancelled, so back presses and outside taps cannot dismiss it
            // without going through one of the two buttons.
            new AlertDialog.Builder(getActivity())
                    .setMessage(origin + " 请求获取您的位置")
                    .setPositiveButton("允许", (dialog, which) -> {
                        super.onGeolocationPermissionsShowPrompt(origin, callback);
                        callback.invoke(origin, true, false);
                    })
                    .setNegativeButton("拒绝", (dialog, which) -> callback.invoke(origin, false, false))
                    .setCancelable(false)
                    .show();
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            if (mBuilder.progressListener != null) {
                mBuilder.progressListener.onPassAlert("Alert", url, message, currProgress);
            }

            result.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String options, JsPromptResult result) {
            if (mBuilder.progressListener != null) {
                mBuilder.progressListener.onPassAlert("Prompt", url, message, currProgress);
            }

            // confirm() is called without a value, so the prompt gets no typed text.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
            if (mBuilder.progressListener != null) {
                mBuilder.progressListener.onPassAlert("Confirm", url, message, currProgress);
            }

            result.confirm();
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult result) {
            if (mBuilder.progressListener != null) {
                mBuilder.progressListener.onPassAlert("Unload", url, message, currProgress);
            }

            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Every title from the page overwrites the text view, including one a bridge set
            // through onJsSetTitleStr; whichever arrives last wins.
            super.onReceivedTitle(view, title);
            mTvTitle.setText(title);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (getActivity() == null) {
                return;
            }
            uploadMessage = uploadMsg;
            checkPermissionDialog(false);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (getActivity() == null) {
                return false;
            }
            uploadMessageAboveL = filePathCallback;
            // 模式 1 为多选
            checkPermissionDialog(fileChooserParams.getMode() == 1);
            return true;
        }

        /**
         * 检查权限
         *
         * @param multiple
         */
        private void checkPermissionDialog(final boolean multiple) {
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            if (mBuilder != null && mBuilder.jdWebPermissionInterface != null) {
                mBuilder.jdWebPermissionInterface.checkCreamaStoragePermission(new JDWebPermissionInterface.JDWebOnPermissionRequestCallback() {
                    @Override
                    public void onGranted() {
                        navigateToImageSelectActivity(activity, multiple);
                    }

                    @Override
                    public void onDenied() {
                        cancleFilePathCallback();
                    }
                });
            } else {
                navigateToImageSelectActivity(activity, multiple);
            }
        }

        private void navigateToImageSelectActivity(FragmentActivity activity, boolean multiple) {
            // 把 ImageLoaderInterface 适配为图片选择库使用的 JDHImageLoader
            if (mBuilder.imageLoader != null) {
                JDHPictureManager.getInstance().setImageLoader(0.8, new JDHImageLoader() {
                    @Override
                    public void loadImage(ImageView imageView, String url, int width, int height, int resId) {
                        mBuilder.imageLoader.loadImage(imageView, url);
                    }
                });
            }
            // Multiple mode allows up to 5 images and single mode 1; the matching request code
            // lets onActivityResult send the result to uploadImage.
            JDHPictureChooseConfig config = new JDHPictureChooseConfig.Builder()
                    .multiSelect(multiple)
                    .setMediaType(1)
                    .needOriginal(false)
                    .needCamera(true)
                    .maxNum(multiple ? 5 : 1)
                    .build();
            JDHPictureManager.getInstance().toListActivity(activity, config, multiple ? IMAGE_CHOOSE_REQUEST_CODE_MULTIPLE : IMAGE_CHOOSE_REQUEST_CODE_SINGLE);
        }
    }

    private boolean dealCommonWebViewUrl(WebView webView, String url) {
        if (TextUtils.isEmpty(url) || !isActivityEnable()) {
            return true;
        }
        Uri data = Uri.parse(url);
        if (data == null) {
            return true;
        }
        if (url.toLowerCase().endsWith(".apk")) {
            try {
                Intent i = new Intent();
                // The apk link is opened in a new task through ACTION_VIEW, and failures are
                // printed but still count as handled.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction(Intent.ACTION_VIEW);
                i.setData(data);
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.toLowerCase().startsWith("weixin://")) {
            try {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } catch (Exception e) {}
            return true;
        } else if (url.startsWith("tel:")||url.startsWith("sms:") || url.startsWith("mailto:")||url.startsWith("geo:0,0?q=")) {
            try {
                if(!isActivityEnable()){
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
            return true;
        }
        return false;
    }

    /**
     * Both parse helpers delegate to the Builder's converter, which Builder.check() requires
     * before build.
     */
    public final <T> T parseObject(String json, Class<T> clazz) {
        return mBuilder.converter.parseObject(json, clazz);
    }

    public final <T> List<T> parseArray(String json, Class<T> clazz) {
        return mBuilder.converter.parseArray(json, clazz);
    }

    public String getPin(){
        // Returns "" when there is no login helper, and that empty pin is what
        // afterVisibleLazyLoad stores in that case.
        if (mBuilder.loginHelper != null) {
            return mBuilder.loginHelper.getPin();
        }
        return "";
    }

    public void clearCookie() {
        if (!isActivityEnable()) {
            return;
        }
        // The cookie sync manager is set up with the activity before the cookie manager is
        // fetched; all cookies in the WebView SDK's store are then removed.
        CookieSyncManager.createInstance(mActivity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isActivityDisable()) {
            return;
        }
        if (IMAGE_CHOOSE_REQUEST_CODE_MULTIPLE == requestCode || IMAGE_CHOOSE_REQUEST_CODE_SINGLE == requestCode) {
            uploadImage(resultCode, data);
        } else {
            List<JdhBaseJsBridge> bridges = mBuilder.getBridges();
            for (int i = 0; i < bridges.size(); i++) {
                JdhBaseJsBridge bridge = bridges.get(i);
                ActivityEventListener activityEventListener = bridge.mActivityEventListener;
                if (activityEventListener != null) {
                    activityEventListener.onActivityResult(getActivity(), requestCode, resultCode, data);
                }
            }
            for (int i = 0; i < mBuilder.schemes.size(); i++) {
                JdhBaseUrlScheme baseScheme = mBuilder.schemes.get(i);
                ActivityEventListener activityEventListener = baseScheme.mActivityEventListener;
                if (activityEventListener != null) {
                    activityEventListener.onActivityResult(getActivity(), requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * A result other than OK, or missing extras, leaves results null, which the page sees as a
     * cancelled choice. Each returned path becomes a content URI under the "<package>.provider"
     * authority. Example: two paths give a two-element array; the newer callback gets both, the
     * older one only the first. Each callback is cleared after it is answered, so it receives at
     * most one answer.
     */
    private void uploadImage(int resultCode, Intent data) {
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                //处理返回的多张照片
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    List<String> result = bundle.getStringArrayList("result");
                    if (result != null) {
                        results = new Uri[result.size()];
                        for (int i = 0; i < result.size(); i++) {
                            File file = new File(result.get(i));
                            Context ctx = getContext();
                            if (ctx != null) {
                                Uri fileUri = FileProvider.getUriForFile(ctx, ctx.getApplicationInfo().packageName + ".provider", file);
                                results[i] = fileUri;
                            } else {
                                // Without a context the slot stays null instead of the whole
                                // result being dropped.
                                results[i] = null;
                            }
                        }
                    }
                }
            }
        }

        if (null != uploadMessageAboveL) {
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        } else if (null != uploadMessage) {
            uploadMessage.onReceiveValue(results != null && results.length > 0 ? results[0] : null);
            uploadMessage = null;
        }
    }

    /**
     * 取消文件选择回调
     */
    private void cancleFilePathCallback() {
        // Both pending callbacks are answered with null and cleared, so neither keeps waiting
        // after a denied permission.
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
        if (null != uploadMessage) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    /**
     * 模拟点击返回按钮
     */
    public void back() {
        if (mActivity != null && !mActivity.isFinishing()) {
            // Goes through the back button's own click handler, so the userCallback, WebView
            // history and finishing rules are the same as for a real tap.
            mIvBack.performClick();
        }
    }

    public void releaseWebView() {
        // Teardown order: the WebView is detached from the container, its clients are cleared,
        // JavaScript is turned off, history and caches are cleared and the view is destroyed.
        // mWvWeb is nulled last, so the null checks elsewhere then skip the web work.
        try {
            if (mWvWeb != null) {
                if (webViewContainer != null) {
                    webViewContainer.removeView(mWvWeb);
                }
                ShooterX5WebviewInstrumentation.setWebViewClient(mWvWeb, null);
                mWvWeb.setWebChromeClient(null);
                mWvWeb.getSettings().setJavaScriptEnabled(false);
                mWvWeb.clearHistory();
                mWvWeb.clearCache(true);
                mWvWeb.removeAllViews();
                mWvWeb.destroy();
                mWvWeb = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("---->>", "---->>WebView release error: " + e.getMessage());
        }
    }

    /**
     * Collects every option, listener and bridge for one fragment. The fragment reads the private
     * fields directly, and check() enforces the three required collaborators before build.
     */
    public static class Builder {
        private String url;
        private boolean isTitleBarVisible;
        public JDWebPermissionInterface jdWebPermissionInterface;
        private boolean statusBarTransparentEnable = false; // 顶部是否透明
        /**
         * Order matters here: dealToolBtnClick uses the first ShareBridge, and bridges are
         * registered in this order.
         */
        private List<JdhBaseJsBridge> bridges = new ArrayList<>();
        /**
         * Always present, even when addDefaultTitleViewBridge is never called: the navigation
         * bridge and showOrHideNativeNavBar use it regardless, and adding it registers this same
         * instance.
         */
        private TitleViewJsBridge titleViewJsBridge = new TitleViewJsBridge();
        /**
         * Applied to the WebView in initWebSettings; the zoom and cache setters below change this
         * object rather than the WebView directly.
         */
        private JdhDefaultWebSettings webSettings = new JdhDefaultWebSettings();
        private String userAgent;
        private boolean debuggingEnabled;
        private JdhWebView.OnScrollListener onScrollListener;
        private AbsPageProgressListener progressListener;
        private View.OnClickListener onBackClickListener;
        private View.OnClickListener onCloseClickListener;
        private PayCallback payCallback;
        private UserCallback userCallback;
        private OnSoftKeyBoardWebViewChangeListener onSoftKeyBoardWebViewChangeListener;
        private ImageLoaderInterface imageLoader;
        private WJLoginHelper loginHelper;
        private IConverter converter;
        /**
         * With this left true, check() refuses to build unless a login helper was added.
         */
        private boolean needReqH5Token = true;//默认种登录态
        private String prePermissionDialogMessage;
        private AbsLoginTokenReqListener absLoginTokenReqListener;
        private OnAfterSkipLoginAndOnWebResumeListener onAfterSkipLoginAndOnWebResumeListener;
        private IOverrideUrlLoading overrideUrl;
        private IOnlineConfigurationSchemesJumpApp onlineConfigurationSchemes; // 匹配到这些前缀的 url 交给系统打开
        private ILoadStatusListener mLoadStatusListener;
        private HybridOfflineLoader hybridOfflineLoader = null;
        // 是否使用通用的 scheme tel, sms, mail 协议解析
        private boolean isUseCommonOverrideUrlLoading = true;
        // 顶部按钮点击监听
        private List<TitleBarBtnClickListener> mTitleBarBtnClickListeners = new ArrayList<>();
        /**
         * Tried in insertion order by shouldOverrideUrlLoading, and each gets the fragment in
         * initWebSettings; the first prefix match wins.
         */
        private List<JdhBaseUrlScheme> schemes = new ArrayList<>();

        private Builder() {
        }

        public static Builder get() {
            Builder builder = new Builder();
            return builder;
        }

        public Builder url(String val) {
            url = val;
            return this;
        }

        public Builder isTitleBarVisible(boolean isTitleBarVisible) {
            this.isTitleBarVisible = isTitleBarVisible;
            return this;
        }

        public Builder statusBarTransparentEnable(boolean statusBarTransparentEnable) {
            this.statusBarTransparentEnable = statusBarTransparentEnable;
            return this;
        }

        public Builder addLoginHelper(WJLoginHelper loginHelper) {
            this.loginHelper = loginHelper;
            return this;
        }

        public Builder needReqH5LoginToken(boolean needReqH5Token) {
            this.needReqH5Token = needReqH5Token;
            return this;
        }

        public Builder addLoginTokenReqListener(AbsLoginTokenReqListener listener) {
            this.absLoginTokenReqListener = listener;
            return this;
        }

        public Builder isUseCommonOverrideUrlLoading(boolean isUseCommonOverrideUrlLoading) {
            this.isUseCommonOverrideUrlLoading = isUseCommonOverrideUrlLoading;
            return this;
        }

        public Builder userAgent(String val) {
            userAgent = val;
            return this;
        }

        public Builder setDebuggingEnabled(boolean val) {
            debuggingEnabled = val;
            return this;
        }

        public Builder onScrollListener(JdhWebView.OnScrollListener val) {
            onScrollListener = val;
            return this;
        }

        public Builder setPageProgressListener(AbsPageProgressListener val) {
            progressListener = val;
            return this;
        }

        public Builder setOverrideUrl(IOverrideUrlLoading val) {
            overrideUrl = val;
            return this;
        }

        public Builder payCallback(PayCallback payCallback) {
            this.payCallback = payCallback;
            return this;
        }

        public Builder userCallback(UserCallback userCallback) {
            this.userCallback = userCallback;
            return this;
        }

        public Builder onSoftKeyBoardWebViewChangeListener(OnSoftKeyBoardWebViewChangeListener onSoftKeyBoardWebViewChangeListener) {
            this.onSoftKeyBoardWebViewChangeListener = onSoftKeyBoardWebViewChangeListener;
            return this;
        }

        /**
         * Adds the shared titleViewJsBridge instance, so the title callbacks in initWebSettings
         * act on the same object the navigation bridge uses.
         */
        public Builder addDefaultTitleViewBridge() {
            bridges.add(titleViewJsBridge);
            return this;
        }

        public Builder addDefaultShareBridge() {
            bridges.add(new ShareBridge());
            return this;
        }

        public Builder addDefaultPayBridge() {
            bridges.add(new PayBridge());
            return this;
        }

        /**
         * The context given here is held by the bridge from the moment the Builder is set up.
         */
        public Builder addDefaultUserBridgeBridge(Context context) {
            bridges.add(new UserBridge(context));
            return this;
        }

        public Builder addJsBridge(JdhBaseJsBridge bridge) {
            bridges.add(bridge);
            return this;
        }

        public Builder addUrlScheme(JdhBaseUrlScheme scheme) {
            schemes.add(scheme);
            return this;
        }

        public List<JdhBaseJsBridge> getBridges() {
            return bridges;
        }

        public Builder setSupportZoom(boolean supportZoom) {
            webSettings.setSupportZoom(supportZoom);
            return this;
        }

        public Builder setAppCacheEnabled(boolean appCacheEnabled) {
            webSettings.setAppCacheEnabled(appCacheEnabled);
            return this;
        }

        public Builder setAppCacheMaxSize(long appCacheMaxSize) {
            webSettings.setAppCacheMaxSize(appCacheMaxSize);
            return this;
        }

        public Builder setCacheMode(WebSettingsCacheMode cacheMode) {
            // Only the enum's modeValue is stored in the settings object.
            webSettings.setCacheMode(cacheMode.modeValue);
            return this;
        }

        public Builder setOnBackClickListener(View.OnClickListener onBackClickListener) {
            this.onBackClickListener = onBackClickListener;
            return this;
        }

        public Builder setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
            this.onCloseClickListener = onCloseClickListener;
            return this;
        }

        public Builder setImageLoaderInterface(ImageLoaderInterface val) {
            imageLoader = val;
            return this;
        }

        public Builder setConverter(IConverter converter) {
            this.converter = converter;
            return this;
        }

        public Builder addTitleBarBtnClickListener(TitleBarBtnClickListener listener) {
            this.mTitleBarBtnClickListeners.add(listener);
            return this;
        }

        public Builder onAfterSkipLoginAndOnWebResumeListener(OnAfterSkipLoginAndOnWebResumeListener onAfterSkipLoginAndOnWebResumeListener) {
            this.onAfterSkipLoginAndOnWebResumeListener = onAfterSkipLoginAndOnWebResumeListener;
            return this;
        }

        public Builder onlineConfigurationSchemes(IOnlineConfigurationSchemesJumpApp onlineConfigurationSchemes) {
            this.onlineConfigurationSchemes = onlineConfigurationSchemes;
            return this;
        }

        public Builder prePermissionDialogMessage(String prePermissionDialogMessage) {
            this.prePermissionDialogMessage = prePermissionDialogMessage;
            return this;
        }

        public Builder setJdWebPermissionInterface(JDWebPermissionInterface jdWebPermissionInterface){
            this.jdWebPermissionInterface = jdWebPermissionInterface;
            return this;
        }

        public Builder setLoadStatusListener(ILoadStatusListener listener) {
            mLoadStatusListener = listener;
            return this;
        }

        public Builder setHybridOfflineLoader(HybridOfflineLoader hybridOfflineLoader) {
            this.hybridOfflineLoader = hybridOfflineLoader;
            return this;
        }

        /**
         * The fragment keeps this Builder by reference, so setters called after build still change
         * what the fragment reads later.
         */
        public JdhWebFragment build() {
            check();
            JdhWebFragment fragment = new JdhWebFragment();
            fragment.mBuilder = this;
            return fragment;
        }

        /**
         * Both display helpers rely on check() having required an image loader.
         */
        public void displayImage(ImageView imageView, String url) {
            imageLoader.loadImage(imageView, url);
        }

        public void displayTextBg(TextView imageView, String url) {
            imageLoader.loadImageTextBg(imageView, url);
        }

        /**
         * Example: by default needReqH5Token is true, so a Builder without addLoginHelper must
         * call needReqH5LoginToken(false) or build() throws here; the image loader and converter
         * are required in every case.
         */
        public void check() {
            if (needReqH5Token && loginHelper == null) {
                throw new RuntimeException("NeedReqH5Token 为 true 表示需要获取登录态，需要传入WJLoginHelper");
            }

            if (imageLoader == null) {
                throw new RuntimeException("ImageLoaderInterface 不能为空, 需要在 build() 方法之前调用 setImageLoaderInterface 方法来设置");
            }

            if (converter == null) {
                throw new RuntimeException("Converter 不能为空, 需要在 build() 方法之前调用 setConverter 方法来设置");
            }
        }

    }

    /**
     * Receives keyboard heights together with the fragment's WebView, which is null if both
     * creation attempts failed.
     */
    public interface OnSoftKeyBoardWebViewChangeListener {
        void keyBoardShow(int height, WebView webView);

        void keyBoardHide(int height, WebView webView);
    }

}
