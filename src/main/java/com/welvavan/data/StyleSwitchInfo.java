/*
 * Carries page and tab switches for several screens from a BaseInfo payload. Each isOpen accessor
 * is true only when its int field is exactly 1, so 0 or any other value means closed. The thirteen
 * fields are written after the base fields and read back in the same order by the Parcel
 * constructor. Adding a switch means adding it at the same position in both.
 */
package com.welvavan.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class StyleSwitchInfo extends BaseInfo {

    private int homePageSwitch; // 首页的开关
    private int homeTabSwitch;
    private int bbsPageSwitch; // 社区的开关
    private int bbsTabSwitch;
    private int discoverPageSwitch; // 发现的开关
    private int discoverTabSwitch;
    private int minePageSwitch; // 我的的开关
    private int mineTabSwitch;
    private int runTabSwitch;
    private int btGamePageSwitch;
    private int btGameTabSwitch;
    private int gameRelationPageSwitch;
    private int bbsRelationPageSwitch;
    
    public StyleSwitchInfo() {
    }

    /**
     * Reads bbsRelationPageSwitch, not bbsPageSwitch, so its result can differ from isOpenBbsPage.
     */
    public boolean isOpenBbsFragmentPage(){
        return 1 == bbsRelationPageSwitch;
    }

    public boolean isOpenBbsPage() {
        return 1 == bbsPageSwitch;
    }

    public boolean isOpenBbsTab() {
        return 1 == bbsTabSwitch;
    }

    public boolean isOpenBtGamePage(){
        return 1 == btGamePageSwitch;
    }

    public boolean isOpenBtGameTab() {
        return 1 == btGameTabSwitch;
    }

    public boolean isOpenDiscoverPage() {
        return 1 == discoverPageSwitch;
    }

    public boolean isOpenDiscoverTab() {
        return 1 == discoverTabSwitch;
    }

    /**
     * Reads gameRelationPageSwitch, a separate flag from the BT game page and tab switches.
     */
    public boolean isOpenGamePage(){
        return 1 == gameRelationPageSwitch;
    }

    public boolean isOpenHomePage() {
        return 1 == homePageSwitch;
    }

    public boolean isOpenHomeTab() {
        return 1 == homeTabSwitch;
    }

    public boolean isOpenMinePage() {
        return 1 == minePageSwitch;
    }

    public boolean isOpenMineTab() {
        return 1 == mineTabSwitch;
    }

    public boolean isOpenRunTab() {
        return 1 == runTabSwitch;
    }

    /**
     * Base fields go first, then the thirteen switches in declaration order; any change here must
     * be mirrored in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.homePageSwitch);
        dest.writeInt(this.homeTabSwitch);
        dest.writeInt(this.bbsPageSwitch);
        dest.writeInt(this.bbsTabSwitch);
        dest.writeInt(this.discoverPageSwitch);
        dest.writeInt(this.discoverTabSwitch);
        dest.writeInt(this.minePageSwitch);
        dest.writeInt(this.mineTabSwitch);
        dest.writeInt(this.runTabSwitch);
        dest.writeInt(this.btGamePageSwitch);
        dest.writeInt(this.btGameTabSwitch);
        dest.writeInt(this.gameRelationPageSwitch);
        dest.writeInt(this.bbsRelationPageSwitch);
    }

    /**
     * The field order matches writeToParcel exactly; a mismatch would shift every later switch
     * into the wrong field.
     */
    protected StyleSwitchInfo(Parcel in) {
        super(in);
        this.homePageSwitch = in.readInt();
        this.homeTabSwitch = in.readInt();
        this.bbsPageSwitch = in.readInt();
        this.bbsTabSwitch = in.readInt();
        this.discoverPageSwitch = in.readInt();
        this.discoverTabSwitch = in.readInt();
        this.minePageSwitch = in.readInt();
        this.mineTabSwitch = in.readInt();
        this.runTabSwitch = in.readInt();
        this.btGamePageSwitch = in.readInt();
        this.btGameTabSwitch = in.readInt();
        this.gameRelationPageSwitch = in.readInt();
        this.bbsRelationPageSwitch = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<StyleSwitchInfo> CREATOR = new Creator<StyleSwitchInfo>() {
        @Override
        public StyleSwitchInfo createFromParcel(Parcel source) {
            return new StyleSwitchInfo(source);
        }

        @Override
        public StyleSwitchInfo[] newArray(int size) {
            return new StyleSwitchInfo[size];
        }
    };
}
