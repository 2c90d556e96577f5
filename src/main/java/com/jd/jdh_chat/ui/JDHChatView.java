package com.jd.jdh_chat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.jd.dh.jdh_chat.R;
import com.jd.jdh_chat.ui.controller.JDHChatViewController;

/**
 * The chat screen's view: the message list over the tag bar, input bar and function drawer, with
 * the recording overlay on top. Its controller drives the parts.
 */
public class JDHChatView extends FrameLayout {
    private final JDHChatViewController viewController;

    public JDHChatView(Context context) {
        this(context, null);
    }

    public JDHChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.jdh_chat_view, this, true);
        viewController = new JDHChatViewController(this);
    }

    public JDHChatViewController getViewController() {
        return viewController;
    }
}
