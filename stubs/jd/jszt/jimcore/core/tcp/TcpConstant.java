/* Stand-in for the vendor IM core's broadcast names (JSZT). */
package jd.jszt.jimcore.core.tcp;

public class TcpConstant {
    /** Local broadcast of the core's service events (extras what, obj1, obj2, obj3). */
    public static final String BROADCAST_SERVICE_COMMAND = "jd.jszt.jimcore.BROADCAST_SERVICE_COMMAND";
}
