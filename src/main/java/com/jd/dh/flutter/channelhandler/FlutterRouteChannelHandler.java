/*
 * Records the Flutter route name reported on the "call_native_router" channel in a static field.
 * JDFlutterMainActivity reads it through getCurrentRoute when the back key is pressed.
 */
package com.jd.dh.flutter.channelhandler;

import com.jd.dh.flutter.JDFHelper;
import com.belneza.jdf_container_plugin.assistant.JDFCommonUtils;
import com.belneza.jdf_container_plugin.components.channel.protocol.IJDFChannelHandler;
import com.belneza.jdf_container_plugin.components.channel.protocol.IJDFMessageResult;

import java.util.Map;

public class FlutterRouteChannelHandler implements IJDFChannelHandler {
  /**
   * The field is static, so all instances share it; it stays empty until the first call arrives.
   */
  private static String mCurrentRoute = "";

  @Override
  public void onChannel(String moduleName, String methodName, Map<String, Object> map,
      IJDFMessageResult<Map> result) {
    JDFHelper.logger.i("moduleName=" + moduleName + " methodName=" + methodName + " map="
        + (map == null ? "{}" : map.toString()));
    // The value is overwritten on every call to this module, whatever methodName is.
    mCurrentRoute = JDFCommonUtils.getStringValueOf(map, "currentRoute");
    JDFHelper.logger.d("mCurrentRoute=======>>>>" + mCurrentRoute);
  }

  public static String getCurrentRoute() {
    return mCurrentRoute;
  }

  @Override
  public String getModuleName() {
    return "call_native_router";
  }
}
