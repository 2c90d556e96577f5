/* Stand-in for the vendor UI kit's dialog factory: builds the one-button, two-button and loading dialogs. */
package com.weltetia.common.ui;

import android.content.Context;

public class JDDialogFactory {
    private static final JDDialogFactory INSTANCE = new JDDialogFactory();

    public static JDDialogFactory getInstance() {
        return INSTANCE;
    }

    public JDDialog createJdDialogWithStyle5(Context context, String title, String message, String button) {
        return new JDDialog(context, title, message, button, null, false);
    }

    public JDDialog createJdDialogWithStyle6(Context context, String title, String message, String left, String right) {
        return new JDDialog(context, title, message, left, right, false);
    }

    public JDDialog createJdDialogWithStyle12(Context context, String message) {
        return new JDDialog(context, null, message, null, null, true);
    }
}
