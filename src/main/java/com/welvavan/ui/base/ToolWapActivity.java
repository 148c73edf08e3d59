package com.welvavan.ui.base;

/**
 * The tools' web page (help pages of the game tools, pages opened from the float window). The flag
 * extra tells which tool opened it; the page itself is the app's web page.
 */
public class ToolWapActivity extends WapActivity {

    /** Opened from the Boom Beach tool's help dialog. */
    public static final int Flag_BBTool = 1;
}
