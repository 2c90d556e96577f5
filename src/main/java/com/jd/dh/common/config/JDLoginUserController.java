package com.jd.dh.common.config;

import com.jd.dh.common.utils.UserUtils;
import com.weltetia.jdsdk.network.dependency.ILoginUserController;

/**
 * Tells the network SDK who is logged in: pin and A2 from the login SDK.
 */
public class JDLoginUserController implements ILoginUserController {
    @Override
    public boolean hasLogin() {
        return UserUtils.getWJLoginHelper().hasLogin();
    }

    @Override
    public String getPin() {
        return UserUtils.getWJLoginHelper().getPin();
    }

    @Override
    public String getA2() {
        return UserUtils.getWJLoginHelper().getA2();
    }
}
