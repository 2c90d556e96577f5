package com.jd.lib.comwv;

/**
 * Steps of getting an H5 login token for a page.
 */
public interface IH5TokenReqListener {
    void onH5TokenReqStart();

    void onH5TokenReqFail(String msg);

    /** The url that carries the token, to be loaded instead of the page url. */
    void onH5TokenUrl(String url);

    void onH5TokenReqNeedLogin(String msg);

    void onH5TokenReqError(byte code, String msg);
}
