/* Stand-in for the vendor IM core's packet base class (JSZT): type, id and a typed body; JSON text on the wire. */
package jd.jszt.jimcore.tcp.protocol.common;

import java.io.Serializable;

import jd.jszt.jimcommonsdk.json.JsonProxy;

public class BaseMessage implements Serializable {
    public String type;
    public String id;
    public BaseBody body;

    public static class BaseBody implements Serializable {
    }

    /** Runs when the packet arrives; subclasses act on it. */
    public void doProcess() {
    }

    @Override
    public String toString() {
        return JsonProxy.instance().toJson(this);
    }
}
