/* Stand-in for the vendor network framework's error (JDError). */
package com.jd.framework.network.error;

public class JDError extends Exception {
    public JDError(String message) {
        super(message);
    }
}
