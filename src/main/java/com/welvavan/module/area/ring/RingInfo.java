/*
 * Network model of one ring, filled from the JSON of the ring lists and passed between components
 * as a Parcelable. playing and everClick are booleans here, while RingDbInfo stores them as ints.
 * Equality and hashing use only the id, matching RingDbInfo. The Parcel form writes the booleans
 * as single bytes and reads any nonzero byte as true.
 */
package com.welvavan.module.area.ring;

import android.os.Parcel;
import android.os.Parcelable;

public class RingInfo
        implements Parcelable
{
    public int id;
    public String author;
    public String name;
    public int cid;
    public String cname;
    public String intro;
    public String downUrl;
    public int seconds;
    public int seq;
    public int recommend;
    public int playCount;
    public long createTime;
    /**
     * Starts false in both constructors. RingDbInfo.getRingInfo sets it from the stored int, where
     * only 1 counts as true.
     */
    public boolean playing;
    public boolean everClick;
    /**
     * Kept as an int, not a boolean, and copied unchanged to and from RingDbInfo.
     */
    public int isfavorite;
    public int flag;

    public RingInfo() {
        this.playing = false;
        this.everClick = false;
    }

    /**
     * Only the id decides equality, so a list lookup finds a ring even when its other fields
     * differ.
     */
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        RingInfo ringInfo = (RingInfo)o;

        return this.id == ringInfo.id;
    }

    public int hashCode() {
        // The id is the hash, consistent with equals.
        return this.id;
    }

    public String getCname() {
        return this.cname;
    }

    public String getDownUrl() {
        return this.downUrl;
    }

    public int getId() {
        return this.id;
    }

    public String getIntro() {
        return this.intro;
    }

    public String getName() {
        return this.name;
    }

    public boolean isEverClick() {
        return this.everClick;
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setEverClick(boolean everClick) {
        this.everClick = everClick;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public String toString() {
        // Builds a readable dump of every field, used by BellsInfo.toString when the list is
        // printed.
        return "RingInfo{id=" + this.id + ", author='" + this.author + '\'' + ", name='" + this.name + '\'' + ", cid='" + this.cid + '\'' + ", cname='" + this.cname + '\'' + ", intro='" + this.intro + '\'' + ", downUrl='" + this.downUrl + '\'' + ", seconds=" + this.seconds + ", seq=" + this.seq + ", recommend=" + this.recommend + ", playCount=" + this.playCount + ", createTime=" + this.createTime + ", playing=" + this.playing + ", everClick=" + this.everClick + ", isfavorite=" + this.isfavorite + ", flag=" + this.flag + '}';
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor must follow exactly. playing
     * and everClick are written as one byte each.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.author);
        dest.writeString(this.name);
        dest.writeInt(this.cid);
        dest.writeString(this.cname);
        dest.writeString(this.intro);
        dest.writeString(this.downUrl);
        dest.writeInt(this.seconds);
        dest.writeInt(this.seq);
        dest.writeInt(this.recommend);
        dest.writeInt(this.playCount);
        dest.writeLong(this.createTime);
        // Encodes true as 1 and false as 0, and reading turns any nonzero byte back into true.
        dest.writeByte(this.playing ? (byte)1 : 0);
        dest.writeByte(this.everClick ? (byte)1 : 0);
        dest.writeInt(this.isfavorite);
        dest.writeInt(this.flag);
    }

    protected RingInfo(Parcel in) {
        // These defaults are overwritten by the reads below.
        this.playing = false;
        this.everClick = false;

        this.id = in.readInt();
        this.author = in.readString();
        this.name = in.readString();
        this.cid = in.readInt();
        this.cname = in.readString();
        this.intro = in.readString();
        this.downUrl = in.readString();
        this.seconds = in.readInt();
        this.seq = in.readInt();
        this.recommend = in.readInt();
        this.playCount = in.readInt();
        this.createTime = in.readLong();
        this.playing = (in.readByte() != 0);
        this.everClick = (in.readByte() != 0);
        this.isfavorite = in.readInt();
        this.flag = in.readInt();
    }

    /**
     * Used by BellsInfo to rebuild its ringlist, and by Android to rebuild single rings.
     */
    public static final Creator<RingInfo> CREATOR = new Creator<RingInfo>() {
        public RingInfo createFromParcel(Parcel source) {
            return new RingInfo(source);
        }

        public RingInfo[] newArray(int size) {
            return new RingInfo[size];
        }
    };
}
