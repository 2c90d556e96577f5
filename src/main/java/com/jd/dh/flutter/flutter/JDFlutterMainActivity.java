/*
 * Activity hosting the Flutter container. onCreate sets up the container and router through
 * JDFHelper and obtains an IJDFActivityManager. It then rewrites the launch intent so it carries
 * the route url and all extras, registers the two channel handlers, and subscribes to EventBus.
 * Lifecycle, result, permission, intent and memory callbacks are forwarded to the manager.
 * FlutterEvent posts are relayed as Flutter method calls, and a back press uses the route recorded
 * by FlutterRouteChannelHandler to choose between Flutter and the manager.
 */
package com.jd.dh.flutter.flutter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jd.dh.common.tools.base.JdBaseActivity;
import com.jd.dh.common.event.FlutterEvent;
import com.jd.dh.common.event.FlutterEventType;
import com.jd.dh.common.utils.StatusBarUtil;
import com.jd.dh.common.utils.StatusBarUtilsKt;
import com.jd.dh.flutter.JDFHelper;
import com.jd.dh.flutter.channelhandler.FlutterMsgChannelHandler;
import com.jd.dh.flutter.channelhandler.FlutterRouteChannelHandler;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.belneza.jdf_container_plugin.components.channel.api.JDFChannelHelper;
import com.belneza.jdf_container_plugin.components.channel.protocol.IJDFMessageResult;
import com.belneza.jdf_container_plugin.components.router.api.JDFRouterHelper;
import com.belneza.jdf_container_plugin.components.router.internal.IJDFActivityManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JDFlutterMainActivity extends JdBaseActivity {
  /**
   * This is the channel name used for the calls that onEventMainThread sends to Flutter.
   */
  public static final String CHANNEL_MODEL_NAME="com.jd.hospital.pet";
  private IJDFActivityManager activityManager;
  /**
   * Filled from the launch intent's extras in doIntercepterRouter, then put back on the intent
   * under "params".
   */
  private Map<String, Object> myParams = new HashMap<String, Object>();
  private String myRouteName = "";
  /**
   * Refreshed from the manager's container URL on every onResume.
   */
  String currentRoute = "";

  /**
   * 用于实现退出程序时的计时器
   */
  private long exitTime = 0;

  @Override protected void onCreate(Bundle savedInstanceState) {
    StartUpTrace.recordActivityOnCreateStart("com.jd.dh.flutter.flutter.JDFlutterMainActivity");
    JDFHelper.getInstance().initContainer(this);
    JDFHelper.getInstance()
        .initRouter(JDFHelper.getInstance().getRouterSettings(), null);

    if (activityManager == null) {
      activityManager = JDFRouterHelper.getActivityManager(this);
    }
    // onCreateBefore runs before super.onCreate. The manager's onCreate runs after
    // doIntercepterRouter, so the rewritten intent is already set when it runs.
    if (activityManager != null) {
      activityManager.onCreateBefore(savedInstanceState);
    }
    super.onCreate(savedInstanceState);
    doIntercepterRouter();
    if (activityManager != null) {
      activityManager.onCreate(savedInstanceState);
    }
    // The white status bar and dark icons apply only on API 23 and above, where dark status-bar
    // icons are supported.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      StatusBarUtil.setColor(this, 0xFFFFFFFF);
      StatusBarUtilsKt.setStatusBarFontDark(this,true);
    }

    //这个handler是表示跟flutter通信的
    JDFChannelHelper.registerMethodChannel(new FlutterMsgChannelHandler());

    JDFChannelHelper.registerMethodChannel(new FlutterRouteChannelHandler());
    // greenrobot EventBus throws if the same subscriber registers twice, so registration is
    // checked first.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  /**
   * Copies every extra into myParams and picks the route. For example, extras routeName="x" and
   * id=5 give url "x" and params {routeName=x, id=5}; routeName is copied into params as well.
   */
  private void doIntercepterRouter() {
    Intent mIntent = getIntent();
    Bundle bundle = mIntent.getExtras();
    if (null != bundle) {
      Set<String> keySet = bundle.keySet();
      for (String key : keySet) {
        Object value = bundle.get(key);
        myParams.put(key, value);
      }
    }

    if (TextUtils.isEmpty(mIntent.getStringExtra("routeName"))) {
      // When routeName is missing or empty, the manager's container URL is used as the route.
      myRouteName = activityManager.getContainerUrl();
    } else {
      myRouteName = mIntent.getStringExtra("routeName");
    }

    JDFRouterHelper.SerializableMap serializableMap = new JDFRouterHelper.SerializableMap();
    serializableMap.setMap(myParams);
    // 新增mIntent Extra
    mIntent.putExtra("params", serializableMap);
    mIntent.putExtra("url", myRouteName);
    JDFHelper.logger.i("open url=" + myRouteName);
    JDFHelper.logger.i("open params=" + myParams.toString());
    // setIntent makes later getIntent calls, including the manager's, see the added "params" and
    // "url" extras.
    this.setIntent(mIntent);
  }

  @Override public void onRestart() {
    super.onRestart();
    activityManager.onRestart();
  }

  @Override public void onStart() {
    super.onStart();
    activityManager.onStart();
  }

  @Override public void onResume() {
    super.onResume();
    activityManager.onResume();
    currentRoute = activityManager.getContainerUrl();
    Log.d("TAG","currentRoute-----"+activityManager.getContainerUrl());
  }

  @Override public void onPostResume() {
    super.onPostResume();
    if (activityManager != null) {
      activityManager.onPostResume();
    }
  }

  @Override public void onPause() {
    super.onPause();
    if (activityManager != null) {
      activityManager.onPause();
    }
  }

  @Override public void onStop() {
    super.onStop();
    if (activityManager != null) {
      activityManager.onStop();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (activityManager != null) {
      activityManager.onDestroy();
    }
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * greenrobot EventBus delivers methods with this name on the main thread. A RESUME event sends
   * "resume" with an empty map, and UPLOAD_PIC sends the uploaded and local picture paths. Other
   * event types only log.
   */
  public void onEventMainThread(FlutterEvent event) {
    Log.e("gt", "FlutterEvent:" + event.getType());
    HashMap map = new HashMap();
    if (FlutterEventType.RESUME == event.getType()) {
      sendChannelEvent(CHANNEL_MODEL_NAME, "resume", map);
    } else if (FlutterEventType.UPLOAD_PIC == event.getType()) {
      map.put("data", event.getPicUpPath());
      map.put("localData", event.getPicLocalPath());
      sendChannelEvent(CHANNEL_MODEL_NAME, "qualificationCertificateUpdate", map);
    }
  }

  /**
   * Flutter's reply is discarded, because all three callbacks are empty.
   */
  private void sendChannelEvent(String channel, String method, HashMap map) {
    JDFChannelHelper.callFlutterMethod(channel, method, map, new IJDFMessageResult<Map>() {
      @Override public void success(Map map) {

      }

      @Override public void error(String code, String message, Object details) {

      }

      @Override public void notImplemented() {

      }
    });
  }

  @Override public void onBackPressed() {
    // With no manager, the back press is swallowed; super is never called, so the activity does
    // not finish.
    if(activityManager == null){
      return;
    }
    // When the last reported route is "order", the press goes to Flutter on
    // "jdf_backpress_channel" and the manager is not told. Every other route lets the manager
    // handle it.
    if(FlutterRouteChannelHandler.getCurrentRoute().equals("order")) {
      JDFChannelHelper.callFlutterMethod("jdf_backpress_channel", "onBackPressed", new HashMap<String,Object>(), new IJDFMessageResult<Map>() {
        @Override
        public void success(Map map) {
          JDFHelper.logger.e(map.toString());
        }

        @Override
        public void error(String code, String message, Object details) {

        }

        @Override
        public void notImplemented() {

        }
      });
    }else{
      activityManager.onBackPressed();
    }
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    activityManager.onNewIntent(intent);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    activityManager.onActivityResult(requestCode, resultCode, data);
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    activityManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override public void onUserLeaveHint() {
    activityManager.onUserLeaveHint();
  }

  @Override public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    activityManager.onTrimMemory(level);
  }

  /**
   * 按两次确定退出程序
   */
  public void exitApp() {
    // Example: the first press at t=10000 with exitTime 0 shows the toast and sets exitTime to
    // 10000. A press at 11500 is 1500 ms later, within 2000, so the manager handles the back. A
    // press at 12500 would instead show the toast again.
    if ((System.currentTimeMillis() - exitTime) > 2000) {
      Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
      exitTime = System.currentTimeMillis();
      Log.e("TAG", "first back");
    } else {
      Log.e("TAG", "double click back");
      activityManager.onBackPressed();
    }
  }
}
