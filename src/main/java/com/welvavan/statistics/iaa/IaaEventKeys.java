/*
 * Constant string keys for the tool page entry's show and click events and for the activity page.
 */
package com.welvavan.statistics.iaa;

public class IaaEventKeys {

    /** 工具页入口展示 */
    public static final String SHOW_TOOL_INDEX = "ENTRY_SHOW_TOOL_INDEX";

    /** 工具页入口点击 */
    public static final String CLICK_TOOL_INDEX = "ENTRY_CLICK_TOOL_INDEX";

    /** 活动页 */
    public static final String ACTIVITY_PAGE = "ACTIVITY_PAGE";
}
