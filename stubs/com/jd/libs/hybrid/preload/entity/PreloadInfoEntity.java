/* Stand-in for the vendor hybrid SDK's preload-API record: the page url whose data is fetched ahead. */
package com.jd.libs.hybrid.preload.entity;

public class PreloadInfoEntity {
    public String url;
}
