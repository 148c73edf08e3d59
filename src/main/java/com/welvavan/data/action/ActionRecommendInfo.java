/*
 * Describes a recommended activity as two nested parts, a recommend block with its pictures and a
 * detail block with the activity's timing and link, plus a voice string. Each nested static class
 * is its own Parcelable with a CREATOR, and the outer class writes them as nested parcelables
 * after the BaseInfo fields. Every writer and its matching Parcel constructor must keep the same
 * field order; ActionJumpDetail's order differs from its declaration order.
 */
package com.welvavan.data.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

/**
 * 活动推荐配置
 */
public class ActionRecommendInfo extends BaseInfo {

    public ActionRecommendDetail recommend;
    public ActionJumpDetail detail;
    public String voice;

    public ActionRecommendInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) { // 序列化类
        super.writeToParcel(dest, flags);
        // Nested values are written with their class names and may be null; the reader passes each
        // class's own loader so the right CREATOR is found.
        dest.writeParcelable(recommend, flags);
        dest.writeParcelable(detail, flags);
        dest.writeString(voice);
    }

    protected ActionRecommendInfo(Parcel in) { // bundle传递
        super(in);
        this.recommend = in.readParcelable(ActionRecommendDetail.class.getClassLoader());
        this.detail = in.readParcelable(ActionJumpDetail.class.getClassLoader());
        this.voice = in.readString();
    }

    public static final Creator<ActionRecommendInfo> CREATOR = new Creator<ActionRecommendInfo>() {
        @Override
        public ActionRecommendInfo createFromParcel(Parcel source) {
            return new ActionRecommendInfo(source);
        }

        @Override
        public ActionRecommendInfo[] newArray(int size) {
            return new ActionRecommendInfo[size];
        }
    };

    /**
     * Recommend block; its four fields are written and read in declaration order.
     */
    public static class ActionRecommendDetail implements Parcelable {

        public int id;//推荐的id
        public String title;//推荐的标题
        public String recommen_picture;//推荐的图片
        public String interim_picture;//过渡图片

        public ActionRecommendDetail() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) { // 序列化类
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(recommen_picture);
            dest.writeString(interim_picture);
        }

        protected ActionRecommendDetail(Parcel in) { // bundle传递
            this.id = in.readInt();
            this.title = in.readString();
            this.recommen_picture = in.readString();
            this.interim_picture = in.readString();
        }

        public static final Creator<ActionRecommendDetail> CREATOR = new Creator<ActionRecommendDetail>() {
            @Override
            public ActionRecommendDetail createFromParcel(Parcel source) {
                return new ActionRecommendDetail(source);
            }

            @Override
            public ActionRecommendDetail[] newArray(int size) {
                return new ActionRecommendDetail[size];
            }
        };
    }

    /**
     * Target activity of a recommendation; actionIsEnded compares endTime with
     * System.currentTimeMillis(), so its times are treated as epoch milliseconds.
     */
    public static class ActionJumpDetail implements Parcelable {

        public int id;// 活动Id
        public int type;// 活动类型
        public String title;//活动标题
        public long startTime;//活动开放
        public long endTime;//活动结束
        public long lastEditTime;//活动最后编辑时间
        public String synopsis;//活动描述
        public String picture_url;//活动缩略图
        public String jump_mode;//活动跳转连接地址
        /**
         * Stored as an int flag; nothing in this class reads it.
         */
        public int isdisable;//是否禁用

        public ActionJumpDetail() {
        }

        /**
         * True only once the current time is strictly past endTime; at equality it still counts as
         * running. An endTime of 0, as left by the default constructor, counts as ended.
         */
        public boolean actionIsEnded() { // 活动是否结束
            return System.currentTimeMillis() > endTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) { // 序列化类
            dest.writeInt(id);
            dest.writeInt(type);
            dest.writeString(title);
            dest.writeLong(startTime);
            // startTime and endTime are not written together: endTime goes last, after isdisable,
            // and the reader takes it last as well.
            dest.writeString(synopsis);
            dest.writeString(picture_url);
            dest.writeString(jump_mode);
            dest.writeLong(lastEditTime);
            dest.writeInt(isdisable);
            dest.writeLong(endTime);
        }

        /**
         * Matches writeToParcel field for field; moving endTime on one side only would feed
         * lastEditTime or isdisable bytes into the wrong fields.
         */
        protected ActionJumpDetail(Parcel in) { // bundle传递
            this.id = in.readInt();
            this.type = in.readInt();
            this.title = in.readString();
            this.startTime = in.readLong();
            this.synopsis = in.readString();
            this.picture_url = in.readString();
            this.jump_mode = in.readString();
            this.lastEditTime = in.readLong();
            this.isdisable = in.readInt();
            this.endTime = in.readLong();
        }

        public static final Creator<ActionJumpDetail> CREATOR = new Creator<ActionJumpDetail>() {
            @Override
            public ActionJumpDetail createFromParcel(Parcel source) {
                return new ActionJumpDetail(source);
            }

            @Override
            public ActionJumpDetail[] newArray(int size) {
                return new ActionJumpDetail[size];
            }
        };
    }

}
