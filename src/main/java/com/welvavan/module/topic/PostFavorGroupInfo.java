/*
 * Describes one favorites group: id, title, description, cover image, item count, default flag and
 * creation time, passed through a Parcel field by field. The only constructor reads a Parcel, so
 * outside this package and its subclasses new instances come from CREATOR.
 */
package com.welvavan.module.topic;

import android.os.Parcel;
import android.os.Parcelable;

public class PostFavorGroupInfo implements Parcelable {
        public long id; //收藏分组id
        public String title;  //分组名称
        public String context; //分组简介
        public String imageUrl; // 封面
        public int count;       //分组数量
        public int defaultFavorite;  //默认分组标记。0为非默认，1为默认
        public long createTime; //分组创建时间


        /**
         * The order must match writeToParcel exactly: long, three strings, two ints, long. Reading
         * an int as a long or swapping two strings would shift every later value.
         */
        protected PostFavorGroupInfo(Parcel in) {
            this.id = in.readLong();
            this.title = in.readString();
            this.context = in.readString();
            this.imageUrl = in.readString();
            this.count = in.readInt();
            this.defaultFavorite = in.readInt();
            this.createTime = in.readLong();
        }

        /**
         * defaultFavorite is written as a plain int, so any value, not only 0 or 1, passes through
         * unchanged.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.title);
            dest.writeString(this.context);
            dest.writeString(this.imageUrl);
            dest.writeInt(this.count);
            dest.writeInt(this.defaultFavorite);
            dest.writeLong(this.createTime);
        }

        public int describeContents() {
            return 0;
        }

        public static final Creator<PostFavorGroupInfo> CREATOR = new Creator<PostFavorGroupInfo>() {
            @Override
            public PostFavorGroupInfo createFromParcel(Parcel source) {
                return new PostFavorGroupInfo(source);
            }

            @Override
            public PostFavorGroupInfo[] newArray(int size) {
                return new PostFavorGroupInfo[size];
            }
        };
    }
