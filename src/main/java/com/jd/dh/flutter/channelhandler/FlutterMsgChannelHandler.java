/*
 * Answers Flutter method-channel calls for the "call_native" module. Every call's arguments are
 * logged first. A "picReplace" call that carries both "oldUrl" and "type" gets its URL rewritten
 * by FixImgUrl, and the new URL is sent back as a one-entry map under "newUrl".
 */
package com.jd.dh.flutter.channelhandler;

import android.os.Handler;
import android.util.Log;

import com.jd.dh.common.utils.FixImgUrl;
import com.belneza.jdf_container_plugin.components.channel.protocol.IJDFChannelHandler;
import com.belneza.jdf_container_plugin.components.channel.protocol.IJDFMessageResult;

import java.util.HashMap;
import java.util.Map;

public class FlutterMsgChannelHandler implements IJDFChannelHandler {

    private static final String TAG = FlutterMsgChannelHandler.class.getSimpleName();
    Handler handler;

    public FlutterMsgChannelHandler() {
        super();
        this.handler = new Handler();
    }

    @Override
    public void onChannel(String moduleName, String methodName, Map<String, Object> map,
                          final IJDFMessageResult<Map> result) {
        // Each key and value is logged at error level for every method name, before any dispatch
        // takes place.
        for (Map.Entry<String, Object> stringObjectEntry : map.entrySet()) {
            Log.e(TAG, "键是---" + stringObjectEntry.getKey());
            Log.e(TAG, "值是---" + stringObjectEntry.getValue());
        }
        // For any other method, or a picReplace missing either argument, result is never called,
        // so Flutter gets no reply.
        if (methodName.equals("picReplace") && map.get("oldUrl") != null && map.get("type") != null) {
            // The casts expect string values; any other type throws ClassCastException.
            String oldUrl = (String) map.get("oldUrl");
            String type = (String) map.get("type");
            Log.e("gt","picReplace oldUrl:" + oldUrl + " type:" + type);
            String newUrl = FixImgUrl.Companion.getInstance().fixUrl(oldUrl, type);
            Map<String, String> resultMap = new HashMap<>();
            resultMap.put("newUrl",newUrl);
            result.success(resultMap);
        }
    }

    @Override
    public String getModuleName() {
        return "call_native";
    }
}
