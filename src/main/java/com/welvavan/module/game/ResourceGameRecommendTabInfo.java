/*
 * Carries a list of recommend-tab configs in a Parcelable built on BaseInfo. Each
 * ResourceGameRecommendTabEntry holds sort, title, type and path strings and tests its type
 * against four literals. Entries travel inside this list after the base fields, and on their own
 * as the argument of ResourceGameRecommendSpecialFragment.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.List;

/**
 * 游戏推荐-页签信息
 */
public class ResourceGameRecommendTabInfo extends BaseInfo {

    // 页签内容配置
    public List<ResourceGameRecommendTabEntry> configs;

    public ResourceGameRecommendTabInfo() {
    }

    /**
     * Reads only the typed list, so the Parcel must already be positioned past any BaseInfo
     * fields, which writeToParcel writes first.
     */
    public void readFromParcel(Parcel in) {
        this.configs = in.createTypedArrayList(ResourceGameRecommendTabEntry.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.configs);
    }

    protected ResourceGameRecommendTabInfo(Parcel in) {
        super(in);
        this.configs = in.createTypedArrayList(ResourceGameRecommendTabEntry.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResourceGameRecommendTabInfo> CREATOR = new Parcelable.Creator<ResourceGameRecommendTabInfo>() {
        @Override
        public ResourceGameRecommendTabInfo createFromParcel(Parcel source) {
            return new ResourceGameRecommendTabInfo(source);
        }

        @Override
        public ResourceGameRecommendTabInfo[] newArray(int size) {
            return new ResourceGameRecommendTabInfo[size];
        }
    };

    /**
     * 游戏推荐-页签内容配置
     */
    public static class ResourceGameRecommendTabEntry implements Parcelable {
        /**
         * ResourceGameRecommendSpecialFragment appends it to the current time to form its request
         * key.
         */
        public String sort;
        // 多tab标题
        public String title;
        // 游戏分类
        public String type;
        // 详情页path
        public String path;

        public ResourceGameRecommendTabEntry() {
        }

        /**
         * These checks are case-sensitive and null-safe: with type null or "Game", every is*
         * method returns false. At most one can be true, because the four literals differ.
         */
        public boolean isSingleGame() {
            return "game".equals(type);
        }

        public boolean isSpecialModel() {
            return "special".equals(type);
        }

        public boolean isCpsMiniGame() {
            return "miniGame".equals(type);
        }

        public boolean isEnjoyGame() {
            return "enjoyGame".equals(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The four strings are read back in this same order by the Parcel constructor.
            dest.writeString(this.sort);
            dest.writeString(this.title);
            dest.writeString(this.type);
            dest.writeString(this.path);
        }

        protected ResourceGameRecommendTabEntry(Parcel in) {
            this.sort = in.readString();
            this.title = in.readString();
            this.type = in.readString();
            this.path = in.readString();
        }

        public static final Creator<ResourceGameRecommendTabEntry> CREATOR = new Creator<ResourceGameRecommendTabEntry>() {
            @Override
            public ResourceGameRecommendTabEntry createFromParcel(Parcel source) {
                return new ResourceGameRecommendTabEntry(source);
            }

            @Override
            public ResourceGameRecommendTabEntry[] newArray(int size) {
                return new ResourceGameRecommendTabEntry[size];
            }
        };
    }
}
