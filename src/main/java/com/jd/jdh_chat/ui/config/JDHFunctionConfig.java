/*
 * Holds the function drawer's layout. Row and column are fixed at construction, and every other
 * field is a public default that the caller may overwrite before use.
 */
package com.jd.jdh_chat.ui.config;

import android.graphics.Color;

/**
 * The function drawer: grid of rows x columns per page, its height, margins and page dots (dp).
 */
public class JDHFunctionConfig {
    private final int row;
    private final int column;
    public int functionHeight = 192;
    public int backgroundColor = Color.WHITE;
    public int spanMarginSide = 12;
    public int spanMarginTop = 12;
    /**
     * Has no default, so it starts at 0 dp.
     */
    public int spanMarginBottom;
    public boolean showIndicator = true;
    public int indicatorViewHeight = 20;
    public int indicatorSize = 6;
    public int indicatorMargin = 4;
    public int indicatorSelectedRes = android.R.drawable.presence_online;
    public int indicatorUnSelectedRes = android.R.drawable.presence_invisible;

    /**
     * Row and column are not checked, so zero or negative values pass through as given.
     */
    public JDHFunctionConfig(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getSpanRow() {
        return row;
    }

    public int getSpanColumn() {
        return column;
    }
}
