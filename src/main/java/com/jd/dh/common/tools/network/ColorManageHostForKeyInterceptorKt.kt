/*
 * Header names that ColorManageHostForKeyInterceptor reads to override a request's host, scheme
 * and port.
 */
@file:JvmName("ColorManageHostForKeyInterceptorKt")

package com.jd.dh.common.tools.network

/**
 * 代码中添加此头来修改请求的 host
 */
const val HEADER_CUSTOM_HOST = "header_custom_host"
const val HEADER_CUSTOM_SCHEME = "header_custom_scheme"
const val HEADER_CUSTOM_PORT = "header_custom_port"
