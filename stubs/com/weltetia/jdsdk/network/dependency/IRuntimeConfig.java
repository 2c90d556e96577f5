/* Stand-in for the vendor network SDK: switches and remote values the app supplies to it. */
package com.weltetia.jdsdk.network.dependency;

public interface IRuntimeConfig {
    boolean isUseHttpsDuringX();

    boolean getBoolean(String key, boolean defValue);

    String getStringFromPreference(String key);

    boolean isXTime();

    String getDataFromMobileConfig(String key, String defValue);

    String getDataFromSwitchQuery(String key, String defValue);
}
