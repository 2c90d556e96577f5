/*
 * Shows dialogs built by a shared factory and wires their buttons to an optional
 * OnButtonClickListener, which receives 0 for the left button and 1 for the right. Each button
 * handler calls the listener first and then dismisses the dialog, so the listener runs while the
 * dialog is still showing. Loading dialogs have no buttons and are returned to the caller, which
 * must keep the reference and dismiss them itself.
 */
package com.dorvoza.app.platform.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.weltetia.common.ui.JDDialog;
import com.weltetia.common.ui.JDDialogFactory;

public class JDHODialogUtil {

    /**
     * 显示单按钮对话框
     *
     * @param context       上下文
     * @param title         标题文本
     * @param message       消息文本
     * @param buttonTitle   按钮文本
     * @param clickListener 按钮点击事件
     */
    public static void showAlertDialog(Context context, String title, String message, String buttonTitle, final OnButtonClickListener clickListener) {
        // The single-button style reports its only button through the left listener, so callers
        // always get 0.
        final JDDialog dialog = JDDialogFactory.getInstance().createJdDialogWithStyle5(context, title, message, buttonTitle);
        dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the dialog is dismissed whether or not one is given.
                if (clickListener != null) {
                    clickListener.onClick(0);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 确认对话框
     *
     * @param context       上下文
     * @param title         标题的文本
     * @param message       消息的文本
     * @param confirmTitle  确认按钮的标题
     * @param cancelTitle   取消按钮的标题
     * @param clickListener 点击事件监听者
     */
    public static void showConfirmDialog(Context context, String title, String message, String confirmTitle, String cancelTitle, final OnButtonClickListener clickListener) {
        final JDDialog dialog = JDDialogFactory.getInstance().createJdDialogWithStyle6(context, title, message, confirmTitle, cancelTitle);
        dialog.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(0);
                }
                dialog.dismiss();
            }
        });
        // The right button reports 1, so a caller can tell confirm from cancel by which value
        // arrives.
        dialog.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(1);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示加载对话框
     *
     * @param context 上下文
     * @param message 加载文本
     */
    public static Dialog showLoadingDialog(Context context, String message) {
        // Nothing here dismisses this dialog, so the caller must dismiss the returned instance;
        // its cancel behaviour is the factory's default.
        final JDDialog dialog = JDDialogFactory.getInstance().createJdDialogWithStyle12(context, message);
        dialog.show();
        return dialog;
    }

    /**
     * 显示加载对话框
     *
     * @param context   上下文
     * @param message   加载文本
     * @param cancelOut 是否可以取消（包括点击外部取消）
     */
    public static Dialog showLoadingDialog(Context context, String message, boolean cancelOut) {
        final JDDialog dialog = JDDialogFactory.getInstance().createJdDialogWithStyle12(context, message);
        // One flag sets both the back-key and the outside-touch cancel. False leaves the dialog
        // closable only from code.
        dialog.setCancelable(cancelOut);
        dialog.setCanceledOnTouchOutside(cancelOut);
        dialog.show();
        return dialog;
    }
}
