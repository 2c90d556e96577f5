/* Stand-in for flutter_boost's container record: follows one container through its lifecycle and
 * keeps the url, params and results the Dart side would get; a result answers Dart's open-page
 * request made from this container. */
package com.idlefish.flutterboost.containers;

import android.content.Intent;

import com.idlefish.flutterboost.interfaces.IFlutterViewContainer;
import com.idlefish.flutterboost.interfaces.IOperateSyncer;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class ContainerRecord implements IOperateSyncer {
    public static final int STATE_UNKNOW = 0;
    public static final int STATE_CREATED = 1;
    public static final int STATE_APPEAR = 2;
    public static final int STATE_DISAPPEAR = 3;
    public static final int STATE_DESTROYED = 4;

    private final FlutterViewContainerManager manager;
    private final IFlutterViewContainer container;
    private int state = STATE_UNKNOW;
    private String url;
    private Map<String, Object> params;
    private Map<String, Object> result;
    MethodChannel.Result opened;

    ContainerRecord(FlutterViewContainerManager manager, IFlutterViewContainer container) {
        this.manager = manager;
        this.container = container;
    }

    public IFlutterViewContainer getContainer() {
        return container;
    }

    public int getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, Object> getResult() {
        return result;
    }

    @Override
    public boolean isLocked() {
        return state == STATE_DESTROYED;
    }

    /**
     * Unlike flutter_boost, which reports each lifecycle step of a container to Dart over its
     * channel, this stub sends nothing to Dart and only records the url, params and state.
     */
    @Override
    public void onCreate() {
        url = container.getContainerUrl();
        params = container.getContainerUrlParams();
        state = STATE_CREATED;
        manager.toTop(this);
    }

    @Override
    public void onAppear() {
        state = STATE_APPEAR;
        manager.toTop(this);
        container.onContainerShown();
    }

    @Override
    public void onDisappear() {
        state = STATE_DISAPPEAR;
        container.onContainerHidden();
    }

    @Override
    public void onDestroy() {
        state = STATE_DESTROYED;
        manager.records.remove(this);
    }

    /** Dart pops the page; each container holds one page, so the container closes. */
    @Override
    public void onBackPressed() {
        container.finishContainer(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onContainerResult(int requestCode, int resultCode, Map<String, Object> result) {
        this.result = result;
        if (opened != null) {
            opened.success(result);
            opened = null;
        }
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onLowMemory() {
    }
}
