/*
 * Builds a prompt dialog from a fixed layout, with an optional title, message and up to two
 * buttons. Builder collects the texts, listeners and flags through chained setters. create()
 * inflates the layout, sizes the window to four fifths of the screen width, then hides or fills
 * each part according to what was set. show() calls create() and shows the result on the UI
 * thread; the protected constructors leave the Builder as the way to obtain a dialog.
 */
package com.jd.dh.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jd.dh.common.R;

/**
 * 自定义对话框
 */

public class CustomPromptDialog extends Dialog {
    protected CustomPromptDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected CustomPromptDialog(Context context) {
        super(context);
    }

    protected CustomPromptDialog(Context context, int theme) {
        super(context, theme);
    }


    public static class Builder {

        /**
         * Used for string resources and system services, and cast to Activity in show(), so show()
         * needs an Activity context.
         */
        private Context context;
        private String title;
        private String message;
        /**
         * 0 leaves the message line count as the layout sets it. Any other value fixes that many
         * lines and ends overflowing text with an ellipsis.
         */
        private int setTextlines = 0;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * Reassigned on each create(), so it holds the most recently inflated layout.
         */
        private View contentView;
        private DialogInterface.OnClickListener
                positiveButtonClickListener,
                negativeButtonClickListener;
        /**
         * When false, the title view is hidden even if a title text is set.
         */
        private boolean showTitle = true;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 多行区分  默认：0（不限制行数）
         *
         * @param line
         * @return
         */
        public Builder setMessageLines(int line) {
            this.setTextlines = line;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            // The resource must be plain text, because getText returns a CharSequence and it is
            // cast to String here; the title and button overloads do the same.
            this.message = (String) context.getText(message);
            return this;
        }


        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }


        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveButtonText
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * 是否显示标题
         *
         * @param show
         * @return
         */
        public Builder setTitleShow(boolean show) {
            this.showTitle = show;
            return this;
        }

        /**
         * 监听back 返回事件
         *
         * @param cancelable
         * @return
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public CustomPromptDialog create() {
            // Each call inflates a new layout and creates a new dialog, so one Builder can produce
            // several dialogs with the same settings.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomPromptDialog dialog = new CustomPromptDialog(context,
                    R.style.common_CustomProgressDialog);
            dialog.setCancelable(cancelable);
            contentView = inflater.inflate(
                    R.layout.common_custom_prompt_dialog_layout, null);

            DisplayMetrics metric = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metric);
            // For a 1080-pixel-wide screen this gives 1080 * 4 / 5 = 864 pixels. The multiply
            // comes before the divide, so integer division does not cut the fraction to zero.
            int screenWidth = (metric.widthPixels) * 4 / 5; // 屏幕宽度的 4/5（像素）
            int screenHeight = (metric.heightPixels) * 3 / 11; // 屏幕高度的 3/11（像素）


            dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // The window's params are changed and then written back with setAttributes, so the
            // width applies and the height wraps its content.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            lp.width = screenWidth;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);


            if (!showTitle) {
                contentView.findViewById(R.id.layout_dialog_titleTxt).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(title)) {
                ((TextView) contentView.findViewById(R.id.layout_dialog_titleTxt))
                        .setText(title);
            }
            if (!TextUtils.isEmpty(message)) {
                TextView txt = ((TextView) contentView.findViewById(R.id.layout_dialog_content));
                if (setTextlines != 0) {
                    txt.setLines(setTextlines); //设置行数
                    txt.setEllipsize(TextUtils.TruncateAt.END); //设置末尾...
                }
                txt.setText(message);
            }
            // set the submit button
            if (TextUtils.isEmpty(positiveButtonText)) {
                contentView.findViewById(R.id.layout_dialog_ok).setVisibility(View.GONE);
            } else {
                ((TextView) contentView.findViewById(R.id.layout_dialog_ok))
                        .setText(positiveButtonText);
                // Without a listener no click handler is set on the positive button here.
                if (positiveButtonClickListener != null) {
                    contentView.findViewById(R.id.layout_dialog_ok)
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The listener runs before dismiss, so it still sees the
                                    // dialog showing.
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                    dialog.dismiss();
                                }
                            });
                }
            }

            // set the cancel button
            if (TextUtils.isEmpty(negativeButtonText)) {
                contentView.findViewById(R.id.layout_dialog_cancle).setVisibility(View.GONE);
            } else {
                ((TextView) contentView.findViewById(R.id.layout_dialog_cancle))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    contentView.findViewById(R.id.layout_dialog_cancle)
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Here the order is reversed: the dialog is dismissed first,
                                    // then the negative listener is called with BUTTON_NEGATIVE.
                                    dialog.dismiss();
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);

                                }
                            });
                } else {
                    // With no negative listener, the button still dismisses the dialog.
                    contentView.findViewById(R.id.layout_dialog_cancle)
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                }
                            });
                }
            }

            // The window content is set again to the same inflated view, replacing the content
            // added earlier.
            dialog.setContentView(contentView);
            return dialog;
        }

        /**
         * create() runs on the calling thread, and only dialog.show() is passed to runOnUiThread.
         * A context that is not an Activity makes the cast throw ClassCastException. Called off
         * the UI thread, this returns the dialog before it may be showing.
         */
        public CustomPromptDialog show() {
            final CustomPromptDialog dialog = create();
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dialog.show();
                }
            });

            return dialog;
        }


    }

}
