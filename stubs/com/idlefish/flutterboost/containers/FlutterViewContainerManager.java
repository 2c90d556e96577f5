/* Stand-in for flutter_boost's container manager: keeps a record for every live container, the
 * latest created or shown one on top. A page Dart opens is opened by the platform from the top
 * container, whose next result answers Dart. */
package com.idlefish.flutterboost.containers;

import android.content.Context;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.interfaces.IContainerManager;
import com.idlefish.flutterboost.interfaces.IFlutterViewContainer;
import com.idlefish.flutterboost.interfaces.IOperateSyncer;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterViewContainerManager implements IContainerManager {
    final List<ContainerRecord> records = new ArrayList<>();

    @Override
    public IOperateSyncer generateSyncer(IFlutterViewContainer container) {
        return new ContainerRecord(this, container);
    }

    public ContainerRecord getCurrentTopRecord() {
        return records.isEmpty() ? null : records.get(records.size() - 1);
    }

    public void openContainer(String url, Map<String, Object> urlParams, Map<String, Object> exts, MethodChannel.Result result) {
        ContainerRecord top = getCurrentTopRecord();
        if (top != null) {
            top.opened = result;
        }
        Context context = top != null ? top.getContainer().getContextActivity() : FlutterBoost.instance().platform().getApplication();
        FlutterBoost.instance().platform().openContainer(context, url, urlParams != null ? urlParams : new HashMap<>(), 0, exts);
    }

    void toTop(ContainerRecord record) {
        records.remove(record);
        records.add(record);
    }
}
