/*
 * Holds a chat tag's label, state, click listener, badge and one button look per state;
 * getCurrentStyle picks the look for currentState.
 */
package com.jd.jdh_chat.ui.entry;

import com.jd.jdh_chat.ui.adapter.JDHChatTagAdapter;

public class JDHChatTagEntry {

    public String tag;
    public int currentState;
    public JDHChatTagAdapter.OnItemClickListener itemClickListener;
    public JDHChatTagBadgeEntry badge;
    public JDHChatTagButtonEntry defaultStyle;
    public JDHChatTagButtonEntry selectedStyle;
    public JDHChatTagButtonEntry disabledStyle;

    /**
     * A state of 1 or 2 whose style is null falls back to defaultStyle, as does any other state.
     * For example, state 2 with a null disabledStyle returns defaultStyle, which may itself be
     * null.
     */
    public JDHChatTagButtonEntry getCurrentStyle() {
        // 1：选中，2：禁用，其余为默认
        switch (currentState) {
            case 1:
                if (selectedStyle != null) {
                    return selectedStyle;
                }
                break;
            case 2:
                if (disabledStyle != null) {
                    return disabledStyle;
                }
                break;
            default:
                break;
        }
        return defaultStyle;
    }

}
