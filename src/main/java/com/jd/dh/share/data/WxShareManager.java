/*
 * Holds one process-wide WeChat API handle. init creates it once from the config's app id, and
 * later init calls are ignored. sendWxShareReq routes every request through this handle. It
 * returns false when init has not run or when the handle was never created.
 */
package com.jd.dh.share.data;

import android.content.Context;
import android.util.Log;

import com.jd.dh.share.SocialShareConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxShareManager {

    private static volatile WxShareManager wxShareInstance;

    private IWXAPI api;

    /**
     * With a null context or config the instance still exists but api stays null, so init cannot
     * be retried and every send returns false.
     */
    private WxShareManager(Context context, SocialShareConfig socialShareConfig) {
        if (context == null || socialShareConfig == null) {
            return;
        }

        api = WXAPIFactory.createWXAPI(context, socialShareConfig.getWxAppId(), false);
    }


    /**
     * The first call wins, even if later calls pass a different config.
     */
    public static synchronized void init(Context context, SocialShareConfig socialShareConfig) {
        if (wxShareInstance == null) {
            wxShareInstance = new WxShareManager(context, socialShareConfig);
        }
    }

    static boolean sendWxShareReq(BaseReq req) {
        if (wxShareInstance != null) {
            return wxShareInstance.sendShareReq(req);
        }
        Log.e("YJC_SOCIAL_SHARE","请先初始化组件");
        return false;
    }


    private boolean sendShareReq(BaseReq req) {
        if (api != null) {
            return api.sendReq(req);
        }
        return false;
    }

}
