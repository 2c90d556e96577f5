/*
 * Shows a short, centered toast with a custom layout and does nothing for an empty message or a
 * null context. Below API 26 it first uses reflection to replace the handler inside the toast's
 * internal TN object with a SafelyHandlerWrapper around the original. If the reflection fails, the
 * stack trace is printed and the toast is shown without the wrapper.
 */
package com.jd.dh.picture_viewer.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.dh.picture_viewer.R;

import java.lang.reflect.Field;

/**
 * 使用场景：全局通用的Toast
 */
public class JdToast {

    public static void showToast(Context context, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (context == null) {
            return;
        }
        Toast toast = new Toast(context);
        // Runs before show so the wrapper is already in place when the toast is displayed.
        hook(toast);
        View layout = LayoutInflater.from(context).inflate(R.layout.jdh_toast_layout, null, false);
        TextView textView = (TextView) layout.findViewById(R.id.common_toast_tv_message);
        textView.setText(msg);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * API 26 以下用SafelyHandlerWrapper替换Toast内部TN的mHandler
     */
    private static void hook(Toast toast) {
        if (Build.VERSION.SDK_INT >= 26) {
            return;
        }
        try {
            // The field names "mTN" and "mHandler" are private framework internals. If they are
            // absent, the NoSuchFieldException lands in the catch below.
            Field mTNField = Toast.class.getDeclaredField("mTN");
            mTNField.setAccessible(true);

            Field mHandlerField = mTNField.getType().getDeclaredField("mHandler");
            mHandlerField.setAccessible(true);

            Object mTNObject = mTNField.get(toast);

            Handler mHandlerObject = (Handler) mHandlerField.get(mTNObject);
            // The original handler is passed into the wrapper rather than discarded.
            mHandlerField.set(mTNObject, new SafelyHandlerWrapper(mHandlerObject));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
