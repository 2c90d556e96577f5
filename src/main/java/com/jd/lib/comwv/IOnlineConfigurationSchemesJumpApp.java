package com.jd.lib.comwv;

import java.util.List;

/**
 * Url prefixes (configured online) that are opened by the system instead of the page.
 */
public interface IOnlineConfigurationSchemesJumpApp {
    List<String> get();
}
