/* Stand-in for the vendor login SDK: a jump token and the url it is used with. */
package jd.wjlogin_sdk.model;

public class ReqJumpTokenResp {
    private final String token;
    private final String url;

    public ReqJumpTokenResp(String token, String url) {
        this.token = token;
        this.url = url;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }
}
