/*
 * Bundles a start-dialog banner, an exposed word and per-tab icon styles on top of BaseInfo, with
 * each part in its own nested Parcelable class. writeToParcel writes the base fields, then the two
 * nested objects through writeParcelable, then the style list. The Parcel constructor reads them
 * back in that order, using each nested class's class loader or CREATOR. Each nested class keeps
 * the same rule internally: the order in its writeToParcel must equal the order its constructor
 * and readFromParcel read.
 */
package com.welvavan.data.game.book;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class BookRecommendInfo extends BaseInfo {

    /**
     * Values for BookRecommendItem.linkType, numbered 0 through 7 without gaps.
     */
    public final static int LINK_TYPE_NONE = 0;
    public final static int LINK_TYPE_GAME = 1;
    public final static int LINK_TYPE_TOPIC = 2;
    public final static int LINK_TYPE_VIDEO_TOPIC = 3;
    public final static int LINK_TYPE_ACTION = 4;
    public final static int LINK_TYPE_NEWS = 5;
    public final static int LINK_TYPE_INNER_BROWSER = 6;
    public final static int LINK_TYPE_WIDE_BROWSER = 7;

    public BookRecommendItem startDialog;
    public BtExposeWord exposeWord;
    /**
     * Starts empty so a default-built instance has a non-null list; the Parcel constructor
     * replaces it with the list read from the parcel.
     */
    public List<HomeTabStyleItem> indexStyleList = new ArrayList<>();

    /**
     * One tab's name and its icon URLs for the normal and selected state.
     */
    public static class HomeTabStyleItem implements Parcelable {

        public String name;
        public String iconNormalUrl;
        public String iconSelectedUrl;

        public HomeTabStyleItem() {
        }

        /**
         * Fills an existing instance in the same order writeToParcel uses, which puts name last
         * even though it is declared first; changing one order without the other would mix up the
         * name and the URLs.
         */
        public void readFromParcel(Parcel in) {
            this.iconNormalUrl = in.readString();
            this.iconSelectedUrl = in.readString();
            this.name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.iconNormalUrl);
            dest.writeString(this.iconSelectedUrl);
            dest.writeString(name);
        }

        protected HomeTabStyleItem(Parcel in) {
            this.iconNormalUrl = in.readString();
            this.iconSelectedUrl = in.readString();
            this.name = in.readString();
        }

        public static final Parcelable.Creator<HomeTabStyleItem> CREATOR = new Parcelable.Creator<HomeTabStyleItem>() {
            @Override
            public HomeTabStyleItem createFromParcel(Parcel source) {
                return new HomeTabStyleItem(source);
            }

            @Override
            public HomeTabStyleItem[] newArray(int size) {
                return new HomeTabStyleItem[size];
            }
        };
    }

    /**
     * A word given by wordId together with a wordVersion and a display name.
     */
    public static class BtExposeWord implements Parcelable {

        public int wordVersion;
        public int wordId;
        public String name;

        public BtExposeWord() {
        }

        /**
         * Same read sequence as the Parcel constructor, used for refilling an instance that
         * already exists.
         */
        public void readFromParcel(Parcel in) {
            this.wordVersion = in.readInt();
            this.wordId = in.readInt();
            this.name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.wordVersion);
            dest.writeInt(this.wordId);
            dest.writeString(this.name);
        }

        protected BtExposeWord(Parcel in) {
            this.wordVersion = in.readInt();
            this.wordId = in.readInt();
            this.name = in.readString();
        }

        public static final Parcelable.Creator<BtExposeWord> CREATOR = new Parcelable.Creator<BtExposeWord>() {
            @Override
            public BtExposeWord createFromParcel(Parcel source) {
                return new BtExposeWord(source);
            }

            @Override
            public BtExposeWord[] newArray(int size) {
                return new BtExposeWord[size];
            }
        };
    }

    /**
     * Banner item: an image URL with its ratio, plus a link described by linkType and linkValue.
     */
    public static class BookRecommendItem implements Parcelable {

        public int id;

        /**
         * link type, 见 {@link BookRecommendInfo#LINK_TYPE_NONE} ... 等等
         */
        public int linkType;

        public String linkValue;
        public String image;
        /**
         * Stored as a double, so fractional ratios such as 1.5 survive the parcel round trip
         * unchanged.
         */
        public double imageRatio;

        public BookRecommendItem() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.linkType);
            dest.writeString(this.linkValue);
            dest.writeString(this.image);
            dest.writeDouble(this.imageRatio);
        }

        protected BookRecommendItem(Parcel in) {
            this.id = in.readInt();
            this.linkType = in.readInt();
            this.linkValue = in.readString();
            this.image = in.readString();
            this.imageRatio = in.readDouble();
        }

        public static final Parcelable.Creator<BookRecommendItem> CREATOR = new Parcelable.Creator<BookRecommendItem>() {
            @Override
            public BookRecommendItem createFromParcel(Parcel source) {
                return new BookRecommendItem(source);
            }

            @Override
            public BookRecommendItem[] newArray(int size) {
                return new BookRecommendItem[size];
            }
        };
    }

    public BookRecommendInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the class name along with the content and writes a null marker
        // when the field is null, so startDialog and exposeWord may be absent.
        dest.writeParcelable(this.startDialog, flags);
        dest.writeParcelable(this.exposeWord, flags);
        dest.writeTypedList(this.indexStyleList);
    }

    protected BookRecommendInfo(Parcel in) {
        super(in);
        // The class loader lets readParcelable resolve the class name written by writeParcelable;
        // a null written above comes back as null.
        this.startDialog = in.readParcelable(BookRecommendItem.class.getClassLoader());
        this.exposeWord = in.readParcelable(BtExposeWord.class.getClassLoader());
        this.indexStyleList = in.createTypedArrayList(HomeTabStyleItem.CREATOR);
    }

    public static final Parcelable.Creator<BookRecommendInfo> CREATOR = new Parcelable.Creator<BookRecommendInfo>() {
        @Override
        public BookRecommendInfo createFromParcel(Parcel source) {
            return new BookRecommendInfo(source);
        }

        @Override
        public BookRecommendInfo[] newArray(int size) {
            return new BookRecommendInfo[size];
        }
    };
}
