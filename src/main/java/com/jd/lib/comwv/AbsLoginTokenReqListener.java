package com.jd.lib.comwv;

/**
 * The host's view of the H5 login-token steps.
 */
public abstract class AbsLoginTokenReqListener {
    public abstract void onH5TokenReqStart();

    public abstract void onH5TokenReqFail(String msg);

    public abstract void onH5TokenUrl(String url);

    public abstract void onH5TokenReqNeedLogin(String msg);
}
