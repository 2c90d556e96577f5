/* Stand-in for the vendor network SDK's set-up (JDHttpTookit): keeps the configuration the app builds. */
package com.weltetia.jdsdk.network;

import android.content.Context;

import com.weltetia.jdsdk.network.dependency.IHardGuardVerifyPlugin;
import com.weltetia.jdsdk.network.dependency.ILoginUserController;
import com.weltetia.jdsdk.network.dependency.IRuntimeConfig;
import com.weltetia.jdsdk.network.dependency.IStatInfoConfig;

public class JDHttpTookit {
    private static volatile JDHttpTookit engine;
    private static int initCount;

    public Context context;
    public String secretKey, appId;
    public boolean printLog;
    public IStatInfoConfig statInfoConfig;
    public IRuntimeConfig runtimeConfig;
    public IHardGuardVerifyPlugin hardGuardVerifyPlugin;
    public ILoginUserController loginUserController;

    public static synchronized void initialize(JDHttpTookit config) {
        engine = config;
        initCount++;
    }

    /** The configuration given to initialize, or null before it ran. */
    public static JDHttpTookit getEngine() {
        return engine;
    }

    public IStatInfoConfig getStatInfoConfigImpl() {
        return statInfoConfig;
    }

    /** This stand-in resolves names with the system DNS only. */
    public HttpDnsController getHttpDnsControllerImpl() {
        return new HttpDnsController();
    }

    public ExternalDebugConfig getExternalDebugConfigImpl() {
        return new ExternalDebugConfig();
    }

    public static class HttpDnsController {
        public boolean isOpenDnsControl() {
            return false;
        }

        public boolean canUseHttpDns(String host) {
            return false;
        }
    }

    /** No debug switch forces https down to http here. */
    public static class ExternalDebugConfig {
        public boolean isForceHttpDownGrade() {
            return false;
        }
    }

    public static synchronized int getInitCount() {
        return initCount;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static class Builder {
        private final JDHttpTookit c = new JDHttpTookit();

        private Builder(Context context) {
            c.context = context;
        }

        public Builder setSecretKey(String v) {
            c.secretKey = v;
            return this;
        }

        public Builder setAppId(String v) {
            c.appId = v;
            return this;
        }

        public Builder isPrintLog(boolean v) {
            c.printLog = v;
            return this;
        }

        public Builder setStatInfoConfigImpl(IStatInfoConfig v) {
            c.statInfoConfig = v;
            return this;
        }

        public Builder setRuntimeConfigImpl(IRuntimeConfig v) {
            c.runtimeConfig = v;
            return this;
        }

        public Builder setHardGuardVerifyPlugin(IHardGuardVerifyPlugin v) {
            c.hardGuardVerifyPlugin = v;
            return this;
        }

        public Builder setLoginUserControllerImpl(ILoginUserController v) {
            c.loginUserController = v;
            return this;
        }

        public JDHttpTookit build() {
            return c;
        }
    }
}
