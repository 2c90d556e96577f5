/* Stand-in for the vendor home-page platform (Laputa): inflates a layout into a parent. */
package com.jd.health.laputa.platform.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LaputaInflaterUtils {
    public static View inflate(Context context, int layout, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layout, parent, parent != null);
    }
}
