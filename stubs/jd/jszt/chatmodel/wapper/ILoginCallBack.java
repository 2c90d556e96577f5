/* Stand-in for the vendor IM core's login result callback (JSZT). */
package jd.jszt.chatmodel.wapper;

public interface ILoginCallBack {
    void onLoginSuccess(String pin, String appId, String aid);

    void onLoginFailed(int code, String msg);
}
