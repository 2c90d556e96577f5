/* Stand-in for the vendor UI kit's dialog: a plain dialog with title, message and up to two buttons. */
package com.weltetia.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class JDDialog extends Dialog {
    private final LinearLayout buttons;
    private Button left;
    private Button right;

    JDDialog(Context context, String title, String message, String leftText, String rightText, boolean progress) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (progress) {
            root.addView(new ProgressBar(context));
        }
        addText(root, title);
        addText(root, message);
        buttons = new LinearLayout(context);
        root.addView(buttons);
        left = addButton(leftText);
        right = addButton(rightText);
        setContentView(root);
    }

    private void addText(LinearLayout root, String text) {
        if (!TextUtils.isEmpty(text)) {
            TextView view = new TextView(getContext());
            view.setText(text);
            root.addView(view);
        }
    }

    private Button addButton(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> dismiss());
        buttons.addView(button);
        return button;
    }

    public void setOnLeftButtonClickListener(View.OnClickListener listener) {
        if (left != null) left.setOnClickListener(listener);
    }

    public void setOnRightButtonClickListener(View.OnClickListener listener) {
        if (right != null) right.setOnClickListener(listener);
    }
}
