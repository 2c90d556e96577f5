/* Stand-in for the vendor IM core's sync message row (JSZT): a received packet waiting to be processed. */
package jd.jszt.businessmodel.database.table;

public class DbSyncMsg {
    public String id, seqId, type, msg;
}
