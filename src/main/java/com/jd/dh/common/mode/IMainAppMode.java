package com.jd.dh.common.mode;

import com.jd.dh.common.helper.BaseHelper;

/**
 * The main screen's mode, through which fragments reach the screen's helper.
 */
public interface IMainAppMode {
    BaseHelper getBaseHelper();
}
