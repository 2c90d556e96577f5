/* Stand-in for the vendor network framework's statistics tool: the TLS handshake record type. */
package com.jd.framework.network.toolbox;

public class JDNetworkStatisticTool {
    public static class TlsStatEntry {
    }
}
