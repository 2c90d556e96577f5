/* Stand-in for the vendor hybrid SDK's offline-package loader: no offline packages exist here, pages load from their URL. */
package com.jd.libs.hybrid;

public class HybridOfflineLoader {
}
