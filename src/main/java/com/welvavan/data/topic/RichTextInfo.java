/*
 * Models one block of a rich-text post as an int type plus three optional payloads: text with
 * in-text links, a picture, or a recommended game. isTextType, isImageType and isGameType compare
 * type against the three constants, and any other value makes all three return false. WordageInfo
 * holds the text content with two lists of ranges, each range pairing start and end positions with
 * either a RecommendTopic or a RemindTopic. Every class writes its fields to a Parcel and reads
 * them back in the same order through its CREATOR.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.UserBaseInfo;
import com.welvavan.module.picture.PictureUnit;

import java.util.ArrayList;
import java.util.List;

public class RichTextInfo implements Parcelable {
    public static final int TYPE_TEXT  = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_GAME  = 2;

    /**
     * Selects which payload the is...Type checks point to. Setting type does not touch the payload
     * fields, so more than one can be non-null at once; callers should branch on type.
     */
    public int type;
    public WordageInfo wordageInfo;
    public PictureUnit pictureInfo;
    public RecommendGameInfo recommendGameInfo;

    public RichTextInfo() {
    }

    public boolean isTextType() {
        return type == TYPE_TEXT;
    }

    public boolean isImageType() {
        return type == TYPE_IMAGE;
    }

    public boolean isGameType() {
        return type == TYPE_GAME;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type goes first, then each payload through writeParcelable, which records a null marker
        // for an absent one. A text block with null pictureInfo and recommendGameInfo therefore
        // reads back with both still null.
        dest.writeInt(this.type);
        dest.writeParcelable(this.wordageInfo, flags);
        dest.writeParcelable(this.pictureInfo, flags);
        dest.writeParcelable(this.recommendGameInfo, flags);
    }

    protected RichTextInfo(Parcel in) {
        this.type = in.readInt();
        this.wordageInfo = in.readParcelable(WordageInfo.class.getClassLoader());
        this.pictureInfo = in.readParcelable(PictureUnit.class.getClassLoader());
        this.recommendGameInfo = in.readParcelable(RecommendGameInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<RichTextInfo> CREATOR = new Parcelable.Creator<RichTextInfo>() {
        @Override
        public RichTextInfo createFromParcel(Parcel source) {
            return new RichTextInfo(source);
        }

        @Override
        public RichTextInfo[] newArray(int size) {
            return new RichTextInfo[size];
        }
    };

    // -------------------------具体内容-----------------------------
    // 文字信息
    public static class WordageInfo implements Parcelable {
        public List<RecommendTopicLocation> recommendTopicList;
        public List<RecommendOthersLocation> recommendOthersLocationList;

        public String content;

        /**
         * A new WordageInfo has empty lists but null content. The Parcel constructor replaces the
         * lists with what was written, which is null if null lists were written.
         */
        public WordageInfo() {
            recommendTopicList = new ArrayList<>();
            recommendOthersLocationList = new ArrayList<>();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel form: content, then recommendTopicList, then recommendOthersLocationList. The
            // Parcel constructor reads them in that order.
            dest.writeString(this.content);
            dest.writeTypedList(this.recommendTopicList);
            dest.writeTypedList(this.recommendOthersLocationList);
        }

        protected WordageInfo(Parcel in) {
            this.content = in.readString();
            this.recommendTopicList = in.createTypedArrayList(RecommendTopicLocation.CREATOR);
            this.recommendOthersLocationList = in.createTypedArrayList(RecommendOthersLocation.CREATOR);
        }

        public static final Parcelable.Creator<WordageInfo> CREATOR = new Parcelable.Creator<WordageInfo>() {
            @Override
            public WordageInfo createFromParcel(Parcel source) {
                return new WordageInfo(source);
            }

            @Override
            public WordageInfo[] newArray(int size) {
                return new WordageInfo[size];
            }
        };
    }

    // 帖子推荐信息
    public static class RecommendTopicLocation implements Parcelable {
        public int startPosition;   // 起始位置
        public int endPosition;     // 结束位置

        /**
         * The linked post for the range between startPosition and endPosition; it is null after a
         * round trip if none was set.
         */
        public RecommendTopic recommendTopic;

        public RecommendTopicLocation() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order startPosition, endPosition, recommendTopic is mirrored in the Parcel
            // constructor.
            dest.writeInt(this.startPosition);
            dest.writeInt(this.endPosition);
            dest.writeParcelable(this.recommendTopic, flags);
        }

        protected RecommendTopicLocation(Parcel in) {
            this.startPosition = in.readInt();
            this.endPosition = in.readInt();
            this.recommendTopic = in.readParcelable(RecommendTopic.class.getClassLoader());
        }

        public static final Parcelable.Creator<RecommendTopicLocation> CREATOR = new Parcelable.Creator<RecommendTopicLocation>() {
            @Override
            public RecommendTopicLocation createFromParcel(Parcel source) {
                return new RecommendTopicLocation(source);
            }

            @Override
            public RecommendTopicLocation[] newArray(int size) {
                return new RecommendTopicLocation[size];
            }
        };
    }

    // at信息
    public static class RecommendOthersLocation implements Parcelable {
        /**
         * Same start and end layout as RecommendTopicLocation, but the range carries a RemindTopic
         * instead of a RecommendTopic.
         */
        public int startPosition;
        public int endPosition;
        public RemindTopic remindTopic;

        public RecommendOthersLocation() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.startPosition);
            dest.writeInt(this.endPosition);
            dest.writeParcelable(this.remindTopic, flags);
        }

        protected RecommendOthersLocation(Parcel in) {
            // Reads in write order: the two positions first, then the nullable remindTopic.
            this.startPosition = in.readInt();
            this.endPosition = in.readInt();
            this.remindTopic = in.readParcelable(UserBaseInfo.class.getClassLoader());
        }

        public static final Parcelable.Creator<RecommendOthersLocation> CREATOR = new Parcelable.Creator<RecommendOthersLocation>() {
            @Override
            public RecommendOthersLocation createFromParcel(Parcel source) {
                return new RecommendOthersLocation(source);
            }

            @Override
            public RecommendOthersLocation[] newArray(int size) {
                return new RecommendOthersLocation[size];
            }
        };
    }
}
