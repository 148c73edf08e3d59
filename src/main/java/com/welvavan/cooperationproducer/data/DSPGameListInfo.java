/*
 * Models a DSP response: a result code ret plus a list of entries, with a static conversion of one
 * entry into the app's GameInfo. Each entry nests app details with screenshots, and video details.
 * Every class here is Parcelable with a hand-written layout, and writeToParcel and the Parcel
 * constructor must agree on it. covertToGameInfo reads the entry's app_info, so it needs a filled
 * entry rather than a whole response.
 */
package com.welvavan.cooperationproducer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.GameDownloadUrl;
import com.welvavan.module.GameInfo;

import java.util.List;

public class DSPGameListInfo implements Parcelable {
    /**
     * Zero means success for isSuccess, and any other value counts as failure.
     */
    public int ret;
    public List<DSPGameInfo> bidList;

    public boolean  isSuccess(){
        return ret == 0;
    }

    /**
     * Requires info and info.app_info to be non-null, since both are read without checks.
     * version_code must parse as an int, because that parse is unguarded and throws
     * NumberFormatException to the caller.
     */
    public static GameInfo covertToGameInfo(DSPGameInfo info) {
        GameInfo gameInfo = new GameInfo();
        try {
            // The id is forced to zero or below: 12345 and -12345 both become -12345, and a
            // non-numeric or null app_id falls back to -1. Even Long.MIN_VALUE stays negative,
            // because its absolute value overflows back to itself.
            gameInfo.appid = -Math.abs(Long.parseLong(info.app_info.app_id));
        }catch (NumberFormatException e){
            gameInfo.appid = -1;
        }
        gameInfo.setAppTitle(info.app_info.name);
        gameInfo.applogo = info.icon;
        gameInfo.packname = info.app_info.package_name;
        gameInfo.versionCode = Integer.parseInt(info.app_info.version_code);
        gameInfo.pageSize = info.app_info.apk_size;

        // Divides by 1024 twice, so 10,485,760 gives 10, and a size under 1,048,576 gives a value
        // below one.
        gameInfo.appsize = String.valueOf(gameInfo.pageSize / 1024 / 1024);
        gameInfo.shortdesc = info.description;
        gameInfo.categoryname = info.app_info.category_name;
        // These five values are constants, set the same way on every converted entry regardless of
        // info.
        gameInfo.downFileType = 0;
        gameInfo.businessType = 0;
        gameInfo.apptype = String.valueOf(-101);
        gameInfo.share = false;
        gameInfo.isOnlineOrAdvert = 1;

        // install_url and download_url are carried over in shareurl and appcrc.
        gameInfo.shareurl = info.install_url;
        gameInfo.appcrc = info.download_url;
        // A download entry is attached only when CollectionUtils.isEmptyString says apk_url is
        // non-empty; otherwise localurl keeps whatever default GameInfo gives it.
        if ( !CollectionUtils.isEmptyString(info.apk_url)) {
            GameDownloadUrl downloadUrl = new GameDownloadUrl();
            downloadUrl.name = "普通下载";
            downloadUrl.url = info.apk_url;
            gameInfo.localurl = downloadUrl;
        }
        return gameInfo;
    }

    public DSPGameListInfo() {
    }

    /**
     * Reads ret, then the typed list through DSPGameInfo.CREATOR, the same order writeToParcel
     * uses; a null list written by writeTypedList reads back as null.
     */
    public void readFromParcel(Parcel parcel) {
        ret = parcel.readInt();
        bidList = parcel.createTypedArrayList(DSPGameInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ret);
        // writeTypedList writes each entry with its own writeToParcel, so DSPGameInfo's layout
        // nests inside this one.
        dest.writeTypedList(this.bidList);
    }

    protected DSPGameListInfo(Parcel in) {
        this.ret = in.readInt();
        bidList = in.createTypedArrayList(DSPGameInfo.CREATOR);
    }

    public static final Creator<DSPGameListInfo> CREATOR = new Creator<DSPGameListInfo>() {
        @Override
        public DSPGameListInfo createFromParcel(Parcel in) {
            return new DSPGameListInfo(in);
        }

        @Override
        public DSPGameListInfo[] newArray(int size) {
            return new DSPGameListInfo[size];
        }
    };


    /**
     * One entry with URL, text and hash fields plus nested app and video details. It parcels as
     * ten strings followed by the app info and the video as nested Parcelables, either of which
     * may be null.
     */
    public static class DSPGameInfo implements Parcelable {
        public String ad_id;
        public String show_url;
        public String click_url;
        public String download_url;
        public String install_url;
        public String icon;
        public String title;
        public String description;
        public String apk_url;
        public String apk_md5;
        public DSPAppInfo app_info;
        public DSPVideoInfo video;

        public DSPGameInfo() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ad_id);
            dest.writeString(this.show_url);
            dest.writeString(this.click_url);
            dest.writeString(this.download_url);
            dest.writeString(this.install_url);
            dest.writeString(this.icon);
            dest.writeString(this.title);
            dest.writeString(this.description);
            dest.writeString(this.apk_url);
            dest.writeString(this.apk_md5);
            // Nested Parcelables come after all the strings, and the constructor reads them at the
            // same point with each class's loader.
            dest.writeParcelable(this.app_info, flags);
            dest.writeParcelable(this.video, flags);
        }

        protected DSPGameInfo(Parcel in) {
            this.ad_id = in.readString();
            this.show_url = in.readString();
            this.click_url = in.readString();
            this.download_url = in.readString();
            this.install_url = in.readString();
            this.icon = in.readString();
            this.title = in.readString();
            this.description = in.readString();
            this.apk_url = in.readString();
            this.apk_md5 = in.readString();
            this.app_info = in.readParcelable(DSPAppInfo.class.getClassLoader());
            this.video = in.readParcelable(DSPVideoInfo.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * createTypedArrayList in the outer class uses this to rebuild each entry of bidList.
         */
        public static final Creator<DSPGameInfo> CREATOR = new Creator<DSPGameInfo>() {
            @Override
            public DSPGameInfo createFromParcel(Parcel in) {
                return new DSPGameInfo(in);
            }

            @Override
            public DSPGameInfo[] newArray(int size) {
                return new DSPGameInfo[size];
            }
        };
    }

    /**
     * App details for one entry. The layout is twelve strings, suitable_age as an int, apk_desc,
     * apk_size and update_time as longs, violence_level, then the screenshot list. app_id and
     * version_code are held as text and only become numbers in covertToGameInfo.
     */
    public static class DSPAppInfo implements Parcelable {
        public String app_id;
        public String name;
        public String version;
        public String version_code;
        public String package_name;
        public String apk_md5;
        public String developer;
        public String permissions;
        public String privacy;
        public String icp_entity;
        public String icp_number;
        public String category_name;
        public int suitable_age;
        public String apk_desc;
        public long apk_size;
        public long update_time;
        public String violence_level;
        public List<DSPScreenshot> screenshot_list;

        public DSPAppInfo() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.app_id);
            dest.writeString(this.name);
            dest.writeString(this.version);
            dest.writeString(this.version_code);
            dest.writeString(this.package_name);
            dest.writeString(this.apk_md5);
            dest.writeString(this.developer);
            dest.writeString(this.permissions);
            dest.writeString(this.privacy);
            dest.writeString(this.icp_entity);
            dest.writeString(this.icp_number);
            dest.writeString(this.category_name);
            // The int and long values sit between strings, so any reordering of these writes must
            // be matched exactly in the constructor, or later strings read the wrong bytes.
            dest.writeInt(this.suitable_age);
            dest.writeString(this.apk_desc);
            dest.writeLong(this.apk_size);
            dest.writeLong(this.update_time);
            dest.writeString(this.violence_level);
            // A null screenshot list is written as a null marker, and createTypedArrayList reads
            // it back as null.
            dest.writeTypedList(this.screenshot_list);
        }

        protected DSPAppInfo(Parcel in) {
            this.app_id = in.readString();
            this.name = in.readString();
            this.version = in.readString();
            this.version_code = in.readString();
            this.package_name = in.readString();
            this.apk_md5 = in.readString();
            this.developer = in.readString();
            this.permissions = in.readString();
            this.privacy = in.readString();
            this.icp_entity = in.readString();
            this.icp_number = in.readString();
            this.category_name = in.readString();
            this.suitable_age = in.readInt();
            this.apk_desc = in.readString();
            this.apk_size = in.readLong();
            this.update_time = in.readLong();
            this.violence_level = in.readString();
            this.screenshot_list = in.createTypedArrayList(DSPScreenshot.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * readParcelable in DSPGameInfo's constructor finds this and calls the Parcel constructor
         * above.
         */
        public static final Creator<DSPAppInfo> CREATOR = new Creator<DSPAppInfo>() {
            @Override
            public DSPAppInfo createFromParcel(Parcel in) {
                return new DSPAppInfo(in);
            }

            @Override
            public DSPAppInfo[] newArray(int size) {
                return new DSPAppInfo[size];
            }
        };
    }

    /**
     * Screenshot URL with its width and height, parcelled as one string and two ints.
     */
    public static class DSPScreenshot implements Parcelable {
        public String url;
        public int width;
        public int height;

        public DSPScreenshot() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
        }

        protected DSPScreenshot(Parcel in) {
            this.url = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * createTypedArrayList uses this to rebuild screenshot_list in DSPAppInfo.
         */
        public static final Creator<DSPScreenshot> CREATOR = new Creator<DSPScreenshot>() {
            @Override
            public DSPScreenshot createFromParcel(Parcel in) {
                return new DSPScreenshot(in);
            }

            @Override
            public DSPScreenshot[] newArray(int size) {
                return new DSPScreenshot[size];
            }
        };
    }


    /**
     * Video URL, dimensions, duration, size and cover image details, parcelled as a string, four
     * ints, the cover URL, then two cover ints.
     */
    public static class DSPVideoInfo implements Parcelable {
        public String url;
        public int width;
        public int height;
        public int duration;
        public int size;
        public String cover_url;
        public int cover_width;
        public int cover_height;

        public DSPVideoInfo() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeInt(this.duration);
            dest.writeInt(this.size);
            dest.writeString(this.cover_url);
            dest.writeInt(this.cover_width);
            dest.writeInt(this.cover_height);
        }

        protected DSPVideoInfo(Parcel in) {
            this.url = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
            this.duration = in.readInt();
            this.size = in.readInt();
            this.cover_url = in.readString();
            this.cover_width = in.readInt();
            this.cover_height = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * readParcelable in DSPGameInfo's constructor finds this through this class's loader.
         */
        public static final Creator<DSPVideoInfo> CREATOR = new Creator<DSPVideoInfo>() {
            @Override
            public DSPVideoInfo createFromParcel(Parcel in) {
                return new DSPVideoInfo(in);
            }

            @Override
            public DSPVideoInfo[] newArray(int size) {
                return new DSPVideoInfo[size];
            }
        };
    }
}
