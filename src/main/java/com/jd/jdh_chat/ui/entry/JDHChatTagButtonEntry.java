/*
 * Text, icon and style that make up one visual state of a chat tag button.
 */
package com.jd.jdh_chat.ui.entry;

public class JDHChatTagButtonEntry {

    public String text;
    public JDHChatTagIconEntry icon;
    public JDHChatTagStyleEntry style;
}
