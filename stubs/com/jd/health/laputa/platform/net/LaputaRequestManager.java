/* Stand-in for the vendor home-page platform (Laputa): the listener for loaded configuration. */
package com.jd.health.laputa.platform.net;

import com.jd.health.laputa.platform.bean.LaputaConfigData;

public class LaputaRequestManager {
    public interface IConfigDataListener {
        void onConfigData(LaputaConfigData data);
    }
}
