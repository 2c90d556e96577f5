/* Stand-in for the vendor login SDK: a request that could not be made. */
package jd.wjlogin_sdk.model;

public class ErrorResult {
    private final String errorMsg;

    public ErrorResult(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
