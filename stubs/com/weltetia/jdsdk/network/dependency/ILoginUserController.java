/* Stand-in for the vendor network SDK: how it learns the logged-in user (for the gateway cookie). */
package com.weltetia.jdsdk.network.dependency;

public interface ILoginUserController {
    boolean hasLogin();

    String getPin();

    String getA2();
}
