/* Stand-in for the vendor IM core's protocol cache row (JSZT): a sent packet waiting for its acknowledgement. */
package jd.jszt.businessmodel.database.table;

public class DbProtocolCache {
    public String msgId, type, packet, reserve1, reserve2;
    public long reserve3;
}
