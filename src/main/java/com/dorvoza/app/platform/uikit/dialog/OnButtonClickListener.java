package com.dorvoza.app.platform.uikit.dialog;

/**
 * One listener serves every button; which tells them apart, and single-button dialogs always pass
 * 0.
 */
public interface OnButtonClickListener {
    /**
     * 按钮点击的事件
     *
     * @param which 点击的按钮 0:左侧，1：右侧
     */
    public void onClick(int which);
}
