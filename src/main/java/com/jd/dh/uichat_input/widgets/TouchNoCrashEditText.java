/*
 * An AppCompatEditText that turns off text classification by returning the no-op classifier. If
 * touch dispatch throws, it catches the exception instead of letting it propagate.
 */
package com.jd.dh.uichat_input.widgets;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.textclassifier.TextClassifier;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 捕获触摸事件分发中的异常，避免EditText崩溃
 */
public class TouchNoCrashEditText extends AppCompatEditText {

    public TouchNoCrashEditText(Context context) {
        super(context);
    }

    public TouchNoCrashEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchNoCrashEditText(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public TextClassifier getTextClassifier() {
        return TextClassifier.NO_OP;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            // It clears the text and then sets the captured Editable back, and reports the touch
            // as not consumed by returning false.
            Editable editable = getText();
            setText("");
            setText(editable);
            return false;
        }
    }
}
