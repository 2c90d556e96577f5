/* Stand-in for flutter_boost's container manager: keeps a record for every live container, the
 * latest created or shown one on top. */
package com.idlefish.flutterboost.containers;

import com.idlefish.flutterboost.interfaces.IContainerManager;
import com.idlefish.flutterboost.interfaces.IFlutterViewContainer;
import com.idlefish.flutterboost.interfaces.IOperateSyncer;

import java.util.ArrayList;
import java.util.List;

public class FlutterViewContainerManager implements IContainerManager {
    final List<ContainerRecord> records = new ArrayList<>();

    @Override
    public IOperateSyncer generateSyncer(IFlutterViewContainer container) {
        return new ContainerRecord(this, container);
    }

    public ContainerRecord getCurrentTopRecord() {
        return records.isEmpty() ? null : records.get(records.size() - 1);
    }

    void toTop(ContainerRecord record) {
        records.remove(record);
        records.add(record);
    }
}
