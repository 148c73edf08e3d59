/*
 * Represents a topic tag built from JSON, from a Parcel, or empty. It keeps primary and fallback
 * copies of the number and name. The getters return the primary values when usable and otherwise
 * tagID and tagName, so callers get one value from either JSON shape.
 */
package com.welvavan.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.framework.base.utils.EmptyUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题标签类
 */
public class TagInfo implements Parcelable, Serializable {

    private final static long serialVersionUID = -1176069706646312378L;

    public TagInfo() {

    }

    /**
     * 话题编号
     */
    private long ID;

    /**
     * 话题名字
     */
    private String name;

    /**
     * 话题编号,ID 无效时使用
     */
    private long tagID;

    /**
     * 话题名字,name 为空时使用
     */
    private String tagName;

    /**
     * Any ID of 0 or below counts as unset, so ID 0 with tagID 7 returns 7.
     */
    public long getID() {
        if (ID > 0) {
            return ID;
        } else {
            return tagID;
        }
    }

    public String getName() {
        if (!EmptyUtils.isNullOrEmpty(name)) {
            return name;
        } else {
            return tagName;
        }
    }

    /**
     * Only the primary field changes, so setting ID to 0 makes getID fall back to tagID again.
     */
    public void setID(long ID) {
        this.ID = ID;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A null json leaves every field at its default, and absent keys give 0 or an empty string,
     * which getID treats as unset.
     */
    public TagInfo(JSONObject json) throws JSONException {
        if (json != null) {
            this.ID = json.optLong("ID");
            this.name = json.optString("name");
            this.tagID = json.optLong("tagID");
            this.tagName = json.optString("tagName");
        }
    }


    public final static Parcelable.Creator<TagInfo> CREATOR = new Parcelable.Creator<TagInfo>() {
        @Override
        public TagInfo createFromParcel(Parcel source) {
            return new TagInfo(source);
        }

        @Override
        public TagInfo[] newArray(int size) {
            return new TagInfo[size];
        }
    };

    /**
     * Reads the four fields in the same order that writeToParcel writes them, so changing only one
     * of the two orders scrambles the values.
     */
    public TagInfo(Parcel source) {
        ID = source.readLong();
        name = source.readString();
        tagID = source.readLong();
        tagName = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ID);
        dest.writeString(name);
        dest.writeLong(tagID);
        dest.writeString(tagName);
    }
}
