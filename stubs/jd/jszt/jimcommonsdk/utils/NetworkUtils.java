/* Stand-in for the vendor IM common SDK's network helper (JSZT): the same helper the old core copy in the tree
   (jd.cdyjy.jimcore.core.utils.NetworkUtils) already is. */
package jd.jszt.jimcommonsdk.utils;

public class NetworkUtils extends jd.cdyjy.jimcore.core.utils.NetworkUtils {
}
