/* Stand-in for the vendor base-info SDK: asks the app whether the user accepted the privacy policy. */
package com.weltetia.sdk.baseinfo;

public interface IPrivacyCheck {
    boolean isUserAgreed();
}
