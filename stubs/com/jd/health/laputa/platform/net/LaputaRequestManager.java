/*
 * Stand-in for the vendor home-page platform (Laputa): the system configuration (bottom tabs,
 * splash ad) requested through the gateway as jdh_querySystemConfig; its "data" is stored in the
 * floor-data store under that id and handed to the listener.
 */
package com.jd.health.laputa.platform.net;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jd.hdhealth.hdnetwork.HdJsonCommonResponseListener;
import com.jd.hdhealth.hdnetwork.NetErrorException;
import com.jd.health.laputa.platform.bean.LaputaConfigData;
import com.jd.health.laputa.platform.db.LaputaDbUtils;
import com.jd.health.laputa.platform.log.LaputaLogger;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;

public class LaputaRequestManager {
    public static final String CONFIG_ID = "jdh_querySystemConfig";
    private static final LaputaRequestManager INSTANCE = new LaputaRequestManager();

    public interface IConfigDataListener {
        void onConfigData(LaputaConfigData data);
    }

    public static LaputaRequestManager getInstance() {
        return INSTANCE;
    }

    /** Asks the server for the configuration; a failed request leaves the stored one and tells no one. */
    public void requestConfigData(final IConfigDataListener listener) {
        LaputaBaseHttpManager m = new LaputaBaseHttpManager();
        m.setFunctionId(CONFIG_ID);
        m.request(new HdJsonCommonResponseListener<JsonObject>() {
            @Override
            public void onReady(HttpGroup.HttpSettingParams params) {
            }

            @Override
            public void onNoData() {
            }

            @Override
            protected void onSuccessData(JsonObject data) {
                LaputaDbUtils.putStaticFloorDataNoPin(CONFIG_ID, data.toString());
                if (listener != null) listener.onConfigData(new Gson().fromJson(data, LaputaConfigData.class));
            }

            @Override
            public void onFailed(NetErrorException e) {
                LaputaLogger.w(e);
            }
        });
    }
}
