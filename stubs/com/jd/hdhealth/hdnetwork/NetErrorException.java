/* Stand-in for the vendor health network library: a failed request (no answer, or an HTTP error). */
package com.jd.hdhealth.hdnetwork;

public class NetErrorException extends Exception {
    public NetErrorException(Throwable cause) {
        super(cause);
    }
}
