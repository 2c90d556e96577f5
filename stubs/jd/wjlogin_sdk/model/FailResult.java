/* Stand-in for the vendor login SDK: a request the login service refused. */
package jd.wjlogin_sdk.model;

public class FailResult {
    private final String message;

    public FailResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
