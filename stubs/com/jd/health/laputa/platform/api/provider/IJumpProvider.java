/* Stand-in for the vendor home-page platform (Laputa): how the app opens links. */
package com.jd.health.laputa.platform.api.provider;

import android.content.Context;

import com.jd.health.laputa.platform.bean.JumpLinkInfo;

public interface IJumpProvider {
    void openApp(Context context, String url);

    void openWeb(Context context, String url);

    void openMicroApp(Context context, JumpLinkInfo jumpLinkInfo);
}
