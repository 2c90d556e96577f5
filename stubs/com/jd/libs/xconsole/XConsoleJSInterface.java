/* Stand-in for the vendor debug console's JS interface: the debug page object, with no methods offered. */
package com.jd.libs.xconsole;

public class XConsoleJSInterface {
}
