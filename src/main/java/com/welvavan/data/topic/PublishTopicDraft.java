/*
 * Holds a saved post draft and carries it between Android components through Parcel. The outer
 * object holds ids and a topicType plus three optional payloads, one per post form. Normal has a
 * title, photos, a video and its cover, reminded users and rich-text blocks. Hybrid has a title,
 * reminded users and rich-text blocks. App has app details, a logo, photos and topic links. Each
 * writeToParcel has a matching Parcel constructor that reads the same fields in the same order,
 * and each CREATOR calls that constructor, so adding or moving a field means changing both sides
 * together.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.UserBaseInfo;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.module.picture.VideoUnit;

import java.util.ArrayList;
import java.util.List;

public class PublishTopicDraft implements Parcelable {
    public int topicType;
    public long userId;
    /**
     * Starts at -1 only for drafts built with the no-arg constructor; a draft read from a Parcel
     * takes whatever value was written, so -1 survives a round trip only if it was still set when
     * written.
     */
    public long tagId = -1L;
    public long catId;
    public long draftId;

    /**
     * Any of the three payloads may be null: writeParcelable records a null marker and
     * readParcelable returns null for it, so a draft with only normalData set comes back with
     * appData and hybridData null.
     */
    public App appData;
    public Hybrid hybridData;
    public Normal normalData;

    public PublishTopicDraft() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire order: topicType, four longs, then appData, hybridData,
        // normalData. The Parcel constructor must read in exactly this sequence, because a Parcel
        // has no field names and a shifted read would, for example, put userId's value into tagId.
        dest.writeInt(this.topicType);
        dest.writeLong(this.userId);
        dest.writeLong(this.tagId);
        dest.writeLong(this.catId);
        dest.writeLong(this.draftId);
        dest.writeParcelable(this.appData, flags);
        dest.writeParcelable(this.hybridData, flags);
        dest.writeParcelable(this.normalData, flags);
    }

    protected PublishTopicDraft(Parcel in) {
        this.topicType = in.readInt();
        this.userId = in.readLong();
        this.tagId = in.readLong();
        this.catId = in.readLong();
        this.draftId = in.readLong();
        // Each nested payload is read with its own class's loader so readParcelable can resolve
        // that type's CREATOR.
        this.appData = in.readParcelable(App.class.getClassLoader());
        this.hybridData = in.readParcelable(Hybrid.class.getClassLoader());
        this.normalData = in.readParcelable(Normal.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PublishTopicDraft> CREATOR = new Parcelable.Creator<PublishTopicDraft>() {
        @Override
        public PublishTopicDraft createFromParcel(Parcel source) {
            return new PublishTopicDraft(source);
        }

        @Override
        public PublishTopicDraft[] newArray(int size) {
            return new PublishTopicDraft[size];
        }
    };

    // 分区发帖草稿
    public static class Normal implements Parcelable {
        public String title;
        /**
         * Lists start empty for drafts built in code, but the Parcel constructor replaces them
         * with whatever createTypedArrayList returns.
         */
        public List<PictureUnit> photos = new ArrayList<>();
        public VideoUnit videoUnit;
        public PictureUnit videoCoverUnit;
        public List<UserBaseInfo> remindUsers = new ArrayList<>();
        public List<RichTextInfo> richTextInfoList = new ArrayList<>();

        public Normal() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            // writeTypedList writes a length and then each element; a null list is written as -1
            // and read back by createTypedArrayList as null, so code using a restored draft cannot
            // assume the lists are non-null.
            dest.writeTypedList(this.photos);
            dest.writeParcelable(this.videoUnit, flags);
            dest.writeParcelable(this.videoCoverUnit, flags);
            dest.writeTypedList(this.remindUsers);
            dest.writeTypedList(this.richTextInfoList);
        }

        protected Normal(Parcel in) {
            this.title = in.readString();
            this.photos = in.createTypedArrayList(PictureUnit.CREATOR);
            this.videoUnit = in.readParcelable(VideoUnit.class.getClassLoader());
            this.videoCoverUnit = in.readParcelable(PictureUnit.class.getClassLoader());
            this.remindUsers = in.createTypedArrayList(UserBaseInfo.CREATOR);
            this.richTextInfoList = in.createTypedArrayList(RichTextInfo.CREATOR);
        }

        public static final Parcelable.Creator<Normal> CREATOR = new Parcelable.Creator<Normal>() {
            @Override
            public Normal createFromParcel(Parcel source) {
                return new Normal(source);
            }

            @Override
            public Normal[] newArray(int size) {
                return new Normal[size];
            }
        };
    }

    // 混合发帖草稿
    public static class Hybrid implements Parcelable {
        public String title;
        /**
         * Unlike Normal, these lists have no initial value, so a new Hybrid has null lists until
         * they are assigned, and they are written and restored as null in that case.
         */
        public List<UserBaseInfo> remindUsers;
        public List<RichTextInfo> richTextInfoList;

        public Hybrid() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeTypedList(this.remindUsers);
            dest.writeTypedList(this.richTextInfoList);
        }

        protected Hybrid(Parcel in) {
            this.title = in.readString();
            this.remindUsers = in.createTypedArrayList(UserBaseInfo.CREATOR);
            this.richTextInfoList = in.createTypedArrayList(RichTextInfo.CREATOR);
        }

        public static final Parcelable.Creator<Hybrid> CREATOR = new Parcelable.Creator<Hybrid>() {
            @Override
            public Hybrid createFromParcel(Parcel source) {
                return new Hybrid(source);
            }

            @Override
            public Hybrid[] newArray(int size) {
                return new Hybrid[size];
            }
        };
    }

    // 应用区发帖草稿
    public static class App implements Parcelable {
        public String appName;
        public String appVersion;
        public String appSize;
        public String appSystem;
        public String appLink;
        public String appIntroduce;
        public String appLanguage;
        public PictureUnit appLogo;
        public List<PictureUnit> photos = new ArrayList<>();
        public List<RichTextInfo.RecommendTopicLocation> recommendTopicLocations = new ArrayList<>();
        public int appOrientation;

        public App() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.appName);
            dest.writeString(this.appVersion);
            dest.writeString(this.appSize);
            dest.writeString(this.appSystem);
            dest.writeString(this.appLink);
            dest.writeString(this.appIntroduce);
            dest.writeString(this.appLanguage);
            dest.writeParcelable(this.appLogo, flags);
            // appOrientation is written after appLogo and before the two lists, not in declaration
            // order; the Parcel constructor follows the same order, and both must stay aligned.
            dest.writeInt(appOrientation);
            dest.writeTypedList(this.photos);
            dest.writeTypedList(this.recommendTopicLocations);
        }

        protected App(Parcel in) {
            this.appName = in.readString();
            this.appVersion = in.readString();
            this.appSize = in.readString();
            this.appSystem = in.readString();
            this.appLink = in.readString();
            this.appIntroduce = in.readString();
            this.appLanguage = in.readString();
            this.appLogo = in.readParcelable(PictureUnit.class.getClassLoader());
            this.appOrientation = in.readInt();
            this.photos = in.createTypedArrayList(PictureUnit.CREATOR);
            this.recommendTopicLocations = in.createTypedArrayList(RichTextInfo.RecommendTopicLocation.CREATOR);
        }

        public static final Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {
            @Override
            public App createFromParcel(Parcel source) {
                return new App(source);
            }

            @Override
            public App[] newArray(int size) {
                return new App[size];
            }
        };
    }
}
