package com.jd.jdh_chat.ui.callback;

import android.text.Editable;

/**
 * Hears what is typed in the chat input.
 */
public interface JDHInputTextWatcher {
    void onTextChanged(CharSequence s, int start, int before, int count);

    void afterTextChanged(Editable s);
}
