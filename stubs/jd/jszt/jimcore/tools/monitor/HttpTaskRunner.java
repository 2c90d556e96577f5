/* Stand-in for the vendor IM core's HTTP task handle (JSZT); the app only keeps references to it. */
package jd.jszt.jimcore.tools.monitor;

public class HttpTaskRunner {
}
