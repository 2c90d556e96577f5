/* Stand-in for the vendor home-page platform (Laputa): the app's login state and login page. */
package com.jd.health.laputa.platform.api.provider;

import android.content.Context;

import androidx.fragment.app.Fragment;

public interface ILoginProvider {
    boolean isLogin();

    String getPin();

    String getA2();

    void jumpLogin(Context context);

    void jumpLoginForResult(Fragment fragment, int requestCode);

    void jumpLogout();
}
