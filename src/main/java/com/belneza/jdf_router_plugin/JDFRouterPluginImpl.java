package com.belneza.jdf_router_plugin;

/**
 * The router plug-in on the Flutter engine: ready once an engine has been attached.
 */
public class JDFRouterPluginImpl {
    private static final JDFRouterPluginImpl INSTANCE = new JDFRouterPluginImpl();
    private boolean ready;

    public static JDFRouterPluginImpl getInstance() {
        return INSTANCE;
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }
}
