/*
 * Converts between dp and pixels using the density from BaseInfo, rounding by adding 0.5 before
 * truncating; 10 dp at density 2.75 gives 28 px.
 */
package com.jd.dh.picture_viewer.util;

import com.weltetia.sdk.baseinfo.BaseInfo;

/**
 * 分辨率转换的工具类。
 */
public class DensityUtil {

    /**
     * 根据密度，将dip转换为像素。
     */
    public static int dip2px(float dipValue) {
        return (int) (dipValue * BaseInfo.getDensity() + 0.5f);
    }

    /**
     * 根据密度，将像素转为dip。
     */
    public static int px2dip(float pxValue) {
        return (int) (pxValue / BaseInfo.getDensity() + 0.5f);
    }

}
