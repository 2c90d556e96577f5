/*
 * Stand-in for the vendor home-page platform (Laputa): a floor's click. Sends the link's click
 * statistic to the app's stat provider, then asks the app's login provider for a login when the
 * link needs one, else opens it with the app's jump provider (openApp links as such, others as web).
 */
package com.jd.health.laputa.platform.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jd.health.laputa.platform.Laputa;
import com.jd.health.laputa.platform.api.provider.IJumpProvider;
import com.jd.health.laputa.platform.api.provider.IStatProvider;
import com.jd.health.laputa.platform.bean.JumpData;
import com.jd.health.laputa.platform.bean.JumpLinkInfo;
import com.jd.health.laputa.structure.BaseCell;

import java.util.Locale;

public class LaputaJumpUtils {
    /** A JumpData copy of info (for the cell's floor), to which a login need can be added. */
    public static JumpData getJumpData(BaseCell cell, JumpLinkInfo info) {
        JumpData data = new JumpData();
        data.jumpLinkInfo = info;
        if (info != null) {
            data.linkType = info.linkType;
            data.linkUrl = info.linkUrl;
            data.routerUrl = info.routerUrl;
            data.mtaEventId = info.mtaEventId;
            data.mtaJsonParam = info.mtaJsonParam;
        }
        return data;
    }

    public static void setClick(Context context, BaseCell cell, JumpLinkInfo info, Object extra) {
        if (context == null || info == null) return;
        Laputa laputa = Laputa.getInstance();
        IStatProvider stat = laputa.getStatProvider();
        if (stat != null && !TextUtils.isEmpty(info.mtaEventId)) {
            String pageId = cell == null || cell.parent == null ? "" : cell.parent.mPageId;
            stat.sendClickData(context, info.mtaEventId, info.mtaEventId, pageId, pageId, null, null, null, null,
                    info.mtaJsonParam);
        }
        if (info instanceof JumpData && ((JumpData) info).needLogin && !laputa.hasLogin()) {
            if (laputa.getLoginProvider() != null) laputa.getLoginProvider().jumpLogin(context);
            return;
        }
        String url = TextUtils.isEmpty(info.linkUrl) ? info.routerUrl : info.linkUrl;
        IJumpProvider jump = laputa.getJumpProvider();
        if (TextUtils.isEmpty(url) || jump == null) return;
        if (url.toLowerCase(Locale.ROOT).startsWith("openapp")) jump.openApp(context, url);
        else jump.openWeb(context, url);
    }

    /** Tells the user a gift claim failed; the business code of the failure, or -1 when there is none. */
    public static int showNewGiftErrorMessage(com.jd.hdhealth.hdnetwork.NetErrorException e) {
        LaputaToastUtils.showToast("领取失败，点击重新领取哦~");
        return -1;
    }

    /** Asks the app's login provider for its login page, its result going to the page. */
    public static void skipLoginForResult(com.jd.health.laputa.platform.ui.fragment.LaputaFragment fragment, int requestCode) {
        if (Laputa.getInstance().getLoginProvider() != null) {
            Laputa.getInstance().getLoginProvider().jumpLoginForResult(fragment, requestCode);
        }
    }
}
