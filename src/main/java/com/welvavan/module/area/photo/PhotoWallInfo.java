/*
 * Parcelable result of the photo-wall request. It holds the list of album entries on top of the
 * fields kept by BaseMoreInfo. Parcel writing and reading must follow the same order: the
 * superclass fields first, then the typed list of items. Each item writes and reads its four
 * fields in one fixed order.
 */
package com.welvavan.module.area.photo;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.ArrayList;

public class PhotoWallInfo extends BaseMoreInfo
{
    /**
     * Created empty so the Parcel constructor can fill it in place with readTypedList, and so a
     * JSON response without this key still leaves an empty list.
     */
    public ArrayList<PhotoWallItemInfo> folderlist = new ArrayList();

    public PhotoWallInfo()
    {
    }

    public PhotoWallInfo(Parcel in)
    {
        // Reads the superclass fields first, matching the order writeToParcel writes them.
        super(in);
        // Fills the already-created list using the item CREATOR. This only works because
        // folderlist is initialised at its declaration.
        in.readTypedList(folderlist, PhotoWallItemInfo.CREATOR);
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        // Superclass fields must go out before the list, or the constructor would read them back
        // misaligned.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(folderlist);
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * Lets Android rebuild PhotoWallInfo objects and arrays from a Parcel through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<PhotoWallInfo> CREATOR = new Parcelable.Creator<PhotoWallInfo>() {
        public PhotoWallInfo createFromParcel(Parcel source) {
            return new PhotoWallInfo(source);
        }

        public PhotoWallInfo[] newArray(int size) {
            return new PhotoWallInfo[size];
        }
    };

    /**
     * One album entry. Its logo holds the raw image address until PhotoWallApi rewrites it to a
     * thumbnail address.
     */
    public static class PhotoWallItemInfo implements Parcelable
    {
        public int folderId;
        public String name;
        public String logo;
        public int count;

        public PhotoWallItemInfo() {
        }

        public PhotoWallItemInfo(Parcel in) {
            // Fields are read in the exact order writeToParcel writes them: folderId, name, logo,
            // count.
            this.folderId = in.readInt();
            this.name = in.readString();
            this.logo = in.readString();
            this.count = in.readInt();
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            // Order here must stay in step with the Parcel constructor, and any new field needs
            // adding to both.
            dest.writeInt(this.folderId);
            dest.writeString(this.name);
            dest.writeString(this.logo);
            dest.writeInt(this.count);
        }

        public static final Creator<PhotoWallItemInfo> CREATOR = new Creator<PhotoWallItemInfo>() {
            public PhotoWallInfo.PhotoWallItemInfo createFromParcel(Parcel source) {
                return new PhotoWallInfo.PhotoWallItemInfo(source);
            }

            public PhotoWallInfo.PhotoWallItemInfo[] newArray(int size) {
                return new PhotoWallInfo.PhotoWallItemInfo[size];
            }
        };
    }
}
