/*
 * Holds the id, title, description text and image link of a favorites group and moves them through
 * a Parcel as one long followed by three strings.
 */
package com.welvavan.module.topic;

import android.os.Parcel;

import com.welvavan.module.BaseInfo;

public class PostFavorGroupCreateInfo extends BaseInfo{

        public long groupId;
        public String groupTitle;
        public String groupContext;
        public String imageUrl;

        /**
         * Reads groupId, groupTitle, groupContext and imageUrl in the order writeToParcel writes
         * them. This is the only constructor, so code outside this package and its subclasses can
         * only get instances through CREATOR.
         */
        protected PostFavorGroupCreateInfo(Parcel in) {
            this.groupId = in.readLong();
            this.groupTitle = in.readString();
            this.groupContext = in.readString();
            this.imageUrl = in.readString();
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.groupId);
            dest.writeString(this.groupTitle);
            dest.writeString(this.groupContext);
            dest.writeString(this.imageUrl);
        }

        public int describeContents() {
            return 0;
        }

        public static final Creator<PostFavorGroupCreateInfo> CREATOR = new Creator<PostFavorGroupCreateInfo>() {
            public PostFavorGroupCreateInfo createFromParcel(Parcel source) {
                return new PostFavorGroupCreateInfo(source);
            }

            public PostFavorGroupCreateInfo[] newArray(int size) {
                return new PostFavorGroupCreateInfo[size];
            }
        };
}
