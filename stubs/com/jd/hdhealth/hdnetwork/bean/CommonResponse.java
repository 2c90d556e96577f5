/* Stand-in for the vendor health network library: the gateway's plain answer (code, message). */
package com.jd.hdhealth.hdnetwork.bean;

public class CommonResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
