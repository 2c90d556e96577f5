/*
 * Maps a domain name to an IP address string supplied by the host.
 */
package com.jd.dh.jdh_im.config;

/**
 * 域名对应的IP
 */
public interface IDnsIpConfig {
    String getDnsIp(String domain);
}
