package com.jd.lib.comwv.bridge.jdh

import com.dorvoza.app.platform.jsbridge.BaseJsApi

/**
 * 路由相关的JSBridge BaseJsApi
 */
class JdhRouterBridge : BaseJsApi()
