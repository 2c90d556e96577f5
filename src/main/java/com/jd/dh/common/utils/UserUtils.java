/*
 * Wraps the login SDK for the app: it lazily builds one shared client-info record and one login
 * helper, answers login checks, clears login state and refreshes the A2 ticket. It also keeps a
 * pt_key cookie for web views. getPtkey skips its request if a fetch succeeded in the last 30
 * minutes; otherwise it asks the helper for a jump token, follows the redirect chain by hand with
 * a private OkHttp client, and saves a pt_key cookie from the matching domain into memory and
 * shared preferences. setCookies then writes that key, the A2 ticket and the pin into the WebView
 * cookie store. The OkHttp client is created only in getWJLoginHelper, which getPtkey calls before
 * any fetch.
 */
package com.jd.dh.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.CookieManager;

import com.jd.dh.common.AppParam;
import com.jd.dh.common.PrivateDomainConfig;
import com.jd.dh.common.helper.BaseInfoHelper;
import com.jd.dh.common.tools.log.JdLogger;
import com.jd.dh.common.tools.persist.JdPersist;
import com.jd.sec.LogoManager;
import com.jd.sentry.performance.network.instrumentation.okhttp3.ShooterOkhttp3Instrumentation;
import com.jd.stat.security.jma.JMA;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import jd.wjlogin_sdk.common.DevelopType;
import jd.wjlogin_sdk.common.WJLoginExtendProxy;
import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.ReqJumpTokenResp;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUtils {

    private static String TAG = UserUtils.class.getSimpleName();
    private static WJLoginHelper helper;
    private static ClientInfo clientInfo;
    /**
     * Short login app id from the private domain config, passed into the client info.
     */
    public static short APPID = PrivateDomainConfig.LOGIN_APP_ID;
    public static String CLIENT_TYPE = "android";
    public static String CLIENT_AREA = "SHA";
    public static String CLIENT_APP_NAME = "JDDHApp";
    public static String SubunionId = "jingdong";
    public static String UnionId = "50965";
    public static String Partner = "jingdong";
    public static String KEY_SEND_INQUIRY_COUNT = "send_inquiry_count";

    private static OkHttpClient client;

    /**
     * Synchronized so concurrent first calls build a single record; it is built once, so later
     * changes to the public constants do not reach it.
     */
    public static synchronized ClientInfo getClientInfo() {
        if(clientInfo == null) {
            clientInfo = new ClientInfo();
            clientInfo.setDwAppID(APPID);
            clientInfo.setOsVer(Build.VERSION.RELEASE);
            // Needs AppParam.application to be set; the window service is looked up by its raw
            // name.
            Display display = ((WindowManager)AppParam.application.getSystemService("window")).getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            // Screen is written as height*width, e.g. a 1080 by 2340 portrait display gives
            // 2340*1080.
            clientInfo.setScreen("" + point.y + "*" + point.x);
            JdLogger.d(TAG,"displayPoint Screen = " + point.y + "*" + point.x);
            clientInfo.setAppName(CLIENT_APP_NAME);
            clientInfo.setDwGetSig(1);
            clientInfo.setPartner(Partner);
            clientInfo.setUnionId(UnionId);
            clientInfo.setSubunionId(SubunionId);
            // Device strings are cut to 30 characters before spaces are removed, so the result can
            // be shorter than 30.
            clientInfo.setDeviceBrand(splitSubString(BaseInfoHelper.getManufacturer(),30).replaceAll(" ",""));
            clientInfo.setDeviceModel(splitSubString(BaseInfoHelper.getOSModel(),30).replaceAll(" ",""));
            clientInfo.setDeviceName(splitSubString(BaseInfoHelper.getProduct(),30).replaceAll(" ",""));
        }
        return clientInfo;
    }

    /**
     * Resolved by reflection on DevelopType in getDevelopTypeInt.
     */
    public static final String DevelopTypeStr = "PRODUCT";


    /**
     * The first call creates the helper, wires the extend proxy, sets the develop type, turns SDK
     * logging off and builds the shared OkHttp client used by doAddCookie.
     */
    public static synchronized WJLoginHelper getWJLoginHelper() {
        if (helper == null) {
            helper = WJLoginHelper.createInstance(AppParam.application, getClientInfo());
            helper.setWJLoginExtendProxy(mLoginParamProxy);
            helper.setDevelop(getDevelopTypeInt(DevelopTypeStr));
            helper.enableLog(false);
            OkHttpClient mOkHttpClient = new OkHttpClient();
            // Wraps the client in the instrumentation first, then derives a builder from the
            // result so the redirect and cookie settings are applied on top of it.
            client = (OkHttpClient) ShooterOkhttp3Instrumentation.newInstance(mOkHttpClient);
            client = client.newBuilder()
                    .followRedirects(false)   //禁制OkHttp的重定向操作，我们自己处理重定向
                    .followSslRedirects(false)
                    .cookieJar(new LocalCookieJar())//内存中cookieJar
                    .build();
        }
        return helper;
    }

    public static void refreshA2() {
        // Results are only logged, and onFail does nothing.
        getWJLoginHelper().refreshA2(new OnCommonCallback() {
            @Override
            public void onSuccess() {
                JdLogger.d("刷新A2成功");
            }

            @Override
            public void onError(ErrorResult errorResult) {
                JdLogger.d(errorResult.getErrorMsg());
            }

            @Override
            public void onFail(FailResult failResult) {
            }
        });
    }

    /**
     * Delegates to the helper's hasLogin, building the helper first if needed.
     */
    public static boolean isLogin() {
        helper = getWJLoginHelper();
        boolean isLogin = helper.hasLogin();
        if (!isLogin) {
            return false;
        }
        return true;
    }

    public static void checkUser(ICheckUserCallback callback) {
        // Nothing stores "hasLogin": while it is absent, the login SDK decides.
        boolean hasLogin = JdPersist.getBoolean("hasLogin", UserUtils.isLogin());
        // Both must hold: the SDK reports a login and the stored flag is true, so a stored false
        // fails even while logged in.
        if (UserUtils.isLogin() && hasLogin) {
            callback.onSuccess();
        } else {
            callback.onFail("non user");
        }
    }

    /**
     * Reads the static field named typeName from DevelopType; any reflection or cast failure, such
     * as a missing name, falls back to 1.
     */
    private static int getDevelopTypeInt(String typeName) {
        try {
            Field field = DevelopType.class.getField(typeName);
            return (Integer) field.get(DevelopType.class);
        } catch (Exception ex) {
            return 1;
        }
    }

    /**
     * Supplies the device id, area and fingerprints to the login SDK when it asks for them.
     */
    private static WJLoginExtendProxy mLoginParamProxy = new WJLoginExtendProxy() {
        @Override
        public String getUuid() {
            return BaseInfoHelper.getDeviceId();
        }

        @Override
        public String getArea() {
            return UserUtils.CLIENT_AREA;
        }

        @Override
        public String getDeviceFinger() {
            JSONObject deviceFinger = new JSONObject();
            try {
                // The fingerprint JSON has two keys; on a JSON error the trace is printed and the
                // object is returned with whatever was added.
                deviceFinger.put("unionwsws", DeviceFingerUtils.getMergeLogo(AppParam.application));
                deviceFinger.put("eid", LogoManager.getInstance(AppParam.application).getLogo());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return deviceFinger.toString();
        }

        @Override
        public String getJMAFinger() {
            return JMA.getSoftFingerprint(AppParam.application);
        }
    };

    /**
     * 包括账号，pin等
     */
    public static void clearLocalUserInfo() {
        getWJLoginHelper().exitLogin();
        getWJLoginHelper().clearLocalOnlineState();
    }


    /**
     * Holds the whole pt_key=value cookie string, not just the value; it stays empty until a fetch
     * or the cache fills it.
     */
    private static String ptKey = "";
    public static void setCookies(String url) {
        // Nothing is written without a URL or before a pt_key is known, so the A2 and pin cookies
        // are never written alone.
        if (TextUtils.isEmpty(url)){
            return;
        }
        if (TextUtils.isEmpty(ptKey)){
            return;
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Writes one cookie per call; the pin is URL-encoded as UTF-8.
            cookieManager.setCookie(url, String.format("ws_key=%1$s",getWJLoginHelper().getA2()));
            Log.e("gt","web view setCookies");
            cookieManager.setCookie(url, ptKey);
            cookieManager.setCookie(url, String.format("pt_pin=%1$s", URLEncoder.encode(getWJLoginHelper().getPin(), "UTF-8")));
            cookieManager.setCookie(url, String.format("user_pin=%1$s", URLEncoder.encode(getWJLoginHelper().getPin(), "UTF-8")));
            cookieManager.setCookie(url, "client=android");
            // flush persists the cookies to storage on API 21 and above.
            if (Build.VERSION.SDK_INT >= 21) {
                cookieManager.flush();
            }
        } catch (Exception e) {
          e.printStackTrace();
        }
    }
    /**
     * Starting at -1 lets the first getPtkey call pass the 30-minute check; it is updated only on
     * success.
     */
    public static long refreshCookieTimeStamp = -1L;

    /**
     * 获取Cookie
     */
    public static void getPtkey(){
        long currTimeStamp = System.currentTimeMillis();
        // Throttle: with a success at time t, a call at t plus 10 minutes returns early; failures
        // leave the stamp unchanged, so the next call tries again.
        if (currTimeStamp - refreshCookieTimeStamp < 30 * 60 * 1000) {//30分钟刷一次
            return;
        }
        String target = "{\"action\":\"to\",\"to\":\"https://www.service.example\"}";
        // currTimeStamp is captured, so the stamp records when the request began, not when the
        // callback ran.
        getWJLoginHelper().reqJumpToken(target,new OnDataCallback<ReqJumpTokenResp>() {
            @Override
            public void onSuccess(ReqJumpTokenResp reqJumpTokenResp) {
                refreshCookieTimeStamp = currTimeStamp;
                // Builds the first URL of the redirect chain from the returned URL and token.
                doAddCookie(reqJumpTokenResp.getUrl() + "?wjmpkey=" + reqJumpTokenResp.getToken() + "&to=https://www.service.example");
            }
            @Override
            public void onError(ErrorResult errorResult) {
                // On error or failure, falls back to the pt_key cached in shared preferences.
                getPtkeyFromCache();
            }
            @Override
            public void onFail(FailResult failResult) {
                getPtkeyFromCache();
            }
        });
    }

    private static void getPtkeyFromCache(){
        String ptKeyCache = AppParam.application.getSharedPreferences("global", Context.MODE_PRIVATE).getString("KEY_COOKIE_PTKEY", "");
        // An empty cache leaves the in-memory ptKey as it is.
        if (!TextUtils.isEmpty(ptKeyCache)){
            ptKey = ptKeyCache;
        }
    }

    private static void doAddCookie(final String url){
        Log.e("gt","web view doAddCookie");
        // An empty URL ends the redirect chain, which happens when a response has no location
        // header.
        if (TextUtils.isEmpty(url)){
            return;
        }
        // Network work runs on a new thread, and each redirect hop starts another one through the
        // recursive call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder()
                        .get()
                        .url(url)
                        .build();
                Call call = ShooterOkhttp3Instrumentation.newCall(client,request);
                try {
                    Response response = call.execute();
                    List<String> setCookie = response.headers("Set-Cookie");
                    JdLogger.e(TAG,"doAddCookie begin to add ptpin");
                    addPtCookie(setCookie);
                    // The client does not follow redirects, so the location header is read here
                    // and resolved against the request URL, which also handles relative locations.
                    String location = response.headers().get("location");
                    HttpUrl next = location == null ? null : response.request().url().resolve(location);
                    // The body is closed before the next hop so the connection is released.
                    response.body().close();
                    doAddCookie(next == null ? null : next.toString());
                } catch ( IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private static void addPtCookie(List<String> setCookie){
        if (setCookie == null) {
            return;
        }
        for (String cookies : setCookie) {
            Log.e("gt","web view addPtCookie");
            // Splits a Set-Cookie header on "; " and takes the value of the first part whose name
            // is exactly DOMAIN, matched case-sensitively.
            String[] cookie = cookies.split("; ");
            String domain = "";
            for (String c : cookie) {
                String[] _arr = c.split("=");
                if (_arr[0].equals("DOMAIN")) {
                    domain = _arr[1];
                    break;
                }
            }

            // Only cookies whose DOMAIN equals the fixed domain are scanned; each pt_key= part is
            // stored in preferences and memory, so a later one overwrites an earlier one.
            if (!TextUtils.isEmpty(domain) && domain.equals(".service.example")) {
                for (String ptKeyString : cookie) {
                    if (ptKeyString.startsWith("pt_key=")) {
                        AppParam.application.getSharedPreferences("global", Context.MODE_PRIVATE).edit().putString("KEY_COOKIE_PTKEY", ptKeyString).apply();
                        ptKey = ptKeyString;
                    }
                }
            }
        }
    }

    /**
     * In-memory jar for the redirect client: it keeps only the cookie list from the latest
     * response and sends it with every request, whatever the URL.
     */
    static class LocalCookieJar implements CookieJar {

        List<Cookie> cookies;

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            if (cookies != null)
                return cookies;
            return new ArrayList<Cookie>();
        }


        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            this.cookies = cookies;
        }
    }

    public interface ICheckUserCallback {
        void onSuccess();
        void onFail(String msg);
    }


    /**
     * Truncates to max characters; null or shorter strings come back unchanged.
     */
    private static String splitSubString(String str, int max) {
        try {
            if (str != null && str.length() > max) {
                str = str.substring(0, max);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 获取版本号
     */
    public static String getAppVersionName() {
        // Returns null when the package name is empty or the package info cannot be found.
        String pkName = AppParam.application.getPackageName().trim();
        if (TextUtils.isEmpty(pkName)) {
            return null;
        }
        PackageInfo info = null;
        try {
            info = AppParam.application.getPackageManager().getPackageInfo(pkName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info != null ? info.versionName : null;
    }

}
