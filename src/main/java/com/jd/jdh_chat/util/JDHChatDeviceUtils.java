/*
 * Static dp/px conversion and screen helpers; density, width and display metrics all come from
 * BaseInfo.
 */
package com.jd.jdh_chat.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.weltetia.sdk.baseinfo.BaseInfo;

public class JDHChatDeviceUtils {
    /**
     * 获取屏幕的宽度
     * @return 宽度
     */
    public static int getScreenWidth() {
        return BaseInfo.getScreenWidth();
    }


    /**
     * 根据手机的分辨率从 px(像素) 转成为 dp
     */
    public static int px2dip(float pxValue) {
        float scale = BaseInfo.getDensity();
        // Adding 0.5 before the cast rounds to the nearest whole for positive values; for example,
        // 50px at density 3 gives 16.67 + 0.5, which becomes 17.
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     *
     * @param dipValue  dp 值
     */
    public static int dip2px(float dipValue) {
        float scale = BaseInfo.getDensity();
        return (int) (dipValue * scale + 0.5f);
    }


    /**
     * 将dp值转换为px值,这里更加通用
     */
    public static int dp2px(float dpValue) {
        // Truncates without rounding, so it can differ from dip2px by one; for example, 10dp at
        // density 2.75 is 27.5, which gives 27 here and 28 from dip2px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, BaseInfo.getDisplayMetricsObject());
    }


    public static DisplayMetrics getDisplayMetricsObject() {
        return BaseInfo.getDisplayMetricsObject();
    }

}
