package com.jd.dh.common.user;

import android.content.Context;

import com.jd.dh.common.core.IMManager;
import com.jd.dh.common.user.doc.DoctorInfoManager;
import com.jd.dh.common.utils.AppConfig;
import com.jd.dh.common.utils.UserUtils;
import com.weltetia.sdk.deeplink.DeepLinkDispatch;

/**
 * Ends the user's session: doctor info, login state, IM; optionally closes the open screens, then opens login.
 */
public class UserHelper {
    public static void clearLocalUserData(Context context) {
        // The doctor's profile and audit go with the login, so the next doctor sees none of them.
        String pin = UserUtils.getWJLoginHelper().getPin();
        DoctorInfoManager.getInstance().setDoctorInfo(context, pin, null);
        DoctorInfoManager.getInstance().setDoctorAudit(context, pin, null);
        UserUtils.clearLocalUserInfo();
        IMManager.logout();
    }

    public static void logoutAndGoToLogin(Context context, boolean closeScreens) {
        clearLocalUserData(context);
        if (closeScreens) {
            AppConfig.getInst().quitSelf();
        }
        DeepLinkDispatch.startActivityDirect(context, "jingdong://bundle-login/AccountActivity", null);
    }
}
