/* Stand-in for the vendor home-page platform (Laputa): the app builds (and shows) a page's pop-up from its JSON. */
package com.jd.health.laputa.platform.api.provider;

import android.app.Dialog;

import com.jd.health.laputa.platform.base.BaseFragment;
import com.jd.health.laputa.platform.utils.LaputaDialogManager;

public interface IDialogProvider {
    Dialog getDialog(BaseFragment fragment, LaputaDialogManager manager, String pageId, String json);
}
