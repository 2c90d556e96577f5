package com.belneza.jdf_container_plugin.components.channel.protocol;

import java.util.Map;

/**
 * Handles the calls Flutter makes on the channel named by getModuleName.
 */
public interface IJDFChannelHandler {
    void onChannel(String moduleName, String methodName, Map<String, Object> map, IJDFMessageResult<Map> result);

    String getModuleName();
}
