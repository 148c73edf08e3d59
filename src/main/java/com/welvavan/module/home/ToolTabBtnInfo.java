/*
 * Parcelable payload for the tool section's tab bar: a list of TabBtnItem tabs plus one
 * ResourceToolRecommend header, with constants for four tab names and ids 9 to 12. Unlike
 * TabBtnInfo, its parcel form holds only these two fields, with no BaseInfo data before them. The
 * protected constructor is reached through CREATOR.
 */
package com.welvavan.module.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.game.ResourceToolRecommend;
import com.welvavan.module.BaseInfo;

import java.util.List;

public class ToolTabBtnInfo extends BaseInfo {

    public static final String TOOL_TAB_NAME_CLASSIFY = "分类";
    public static final String TOOL_TAB_NAME_RANK = "排行榜";
    public static final String TOOL_TAB_NAME_SPECIAL_TOPIC = "专题";
    public static final String TOOL_TAB_NAME_APPLY_SET = "应用集";

    public static final int TOOL_TAB_ID_CLASSIFY = 9;
    public static final int TOOL_TAB_ID_RANK = 10;
    public static final int TOOL_TAB_ID_SPECIAL_TOPIC = 11;
    public static final int TOOL_TAB_ID_APPLY_SET = 12;

    public static final int TOOL_TAB_POS_MAX = 4;

    public List<TabBtnItem> nav_list;

    public ResourceToolRecommend head_recommend;

    protected ToolTabBtnInfo(Parcel in) {
        // createTypedArrayList builds a new list from the stream and returns null if the list was
        // written as null.
        nav_list = in.createTypedArrayList(TabBtnItem.CREATOR);
        // The ResourceToolRecommend class loader lets readParcelable locate its CREATOR. A header
        // written as null comes back as null.
        head_recommend = in.readParcelable(ResourceToolRecommend.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list first and then the header, the same order the constructor reads them.
        dest.writeTypedList(nav_list);
        dest.writeParcelable(head_recommend, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ToolTabBtnInfo> CREATOR = new Parcelable.Creator<ToolTabBtnInfo>() {
        @Override
        public ToolTabBtnInfo createFromParcel(Parcel in) {
            return new ToolTabBtnInfo(in);
        }

        @Override
        public ToolTabBtnInfo[] newArray(int size) {
            return new ToolTabBtnInfo[size];
        }
    };
}
