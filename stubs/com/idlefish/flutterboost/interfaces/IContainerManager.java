/* Stand-in for flutter_boost's container manager interface. */
package com.idlefish.flutterboost.interfaces;

public interface IContainerManager {
    IOperateSyncer generateSyncer(IFlutterViewContainer container);
}
