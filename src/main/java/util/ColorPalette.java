/*
 * Text colors for tabs and segment buttons as ARGB ints; the inactive value must be changed
 * together with R.color.inactive_tab_text_color to stay equal.
 */
package util;

import android.graphics.Color;

/**
 * タブ・セグメントボタンの文字色
 */
public final class ColorPalette {

    /** 選択中タブの文字色 */
    public static final int activeTextColor = Color.WHITE;

    /** 非選択タブの文字色（R.color.inactive_tab_text_colorと同じ） */
    public static final int inactiveTextColor = 0xFF888888;

    private ColorPalette() {
    }
}
