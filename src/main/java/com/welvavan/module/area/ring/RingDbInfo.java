/*
 * ORMLite-mapped database row for a ring, also passable through a Parcel. It converts to and from
 * the network model RingInfo, mapping that class's two booleans to 0 and 1 ints. It adds three
 * local-only fields that RingInfo lacks: download status, file path and page size. Equality and
 * hashing use only the id, so rows with the same id count as the same ring.
 */
package com.welvavan.module.area.ring;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="hlx_ring_info")
public class RingDbInfo
        implements Parcelable
{
    /**
     * The string constants repeat the table and column names used in the annotations below, so
     * queries can refer to columns without spelling the strings again.
     */
    public static final String TABLE = "hlx_ring_info";
    public static final String ID = "id";
    public static final String AUTHOR = "author";
    public static final String NAME = "name";
    public static final String CID = "cid";
    public static final String CNAME = "cname";
    public static final String INTRO = "intro";
    public static final String DOWNURL = "downurl";
    public static final String SECONDS = "seconds";
    public static final String SEQ = "seq";
    public static final String RECOMMEND = "recommend";
    public static final String PLAYCOUNT = "playcount";
    public static final String CREATETIME = "createtime";
    public static final String PLAYING = "playing";
    public static final String EVERCLICK = "everclick";
    public static final String ISFAVORITE = "isfavorite";
    public static final String DOWNLOADSTATUS = "downloadstatus";
    public static final String FILEPATH = "filepath";
    public static final String PAGESIZE = "pagesize";
    public static final String FLAG = "flag";

    /**
     * id=true makes this column the primary key, so saving a row with an existing id targets that
     * same row.
     */
    @DatabaseField(columnName="id", id=true)
    public int id;

    @DatabaseField(columnName="author")
    public String author;

    @DatabaseField(columnName="name")
    public String name;

    @DatabaseField(columnName="cid")
    public int cid;

    @DatabaseField(columnName="cname")
    public String cname;

    @DatabaseField(columnName="intro")
    public String intro;

    @DatabaseField(columnName="downurl")
    public String downUrl;

    @DatabaseField(columnName="seconds")
    public int seconds;

    @DatabaseField(columnName="seq")
    public int seq;

    @DatabaseField(columnName="recommend")
    public int recommend;

    @DatabaseField(columnName="playcount")
    public int playCount;

    @DatabaseField(columnName="createtime")
    public long createTime;

    /**
     * Stored as 1 for true and 0 for false. getRingInfo reads back only the value 1 as true.
     */
    @DatabaseField(columnName="playing")
    public int playing;

    @DatabaseField(columnName="everclick")
    public int everClick;

    @DatabaseField(columnName="isfavorite")
    public int isfavorite;

    @DatabaseField(columnName="downloadstatus")
    public int downloadStatus;

    @DatabaseField(columnName="filepath")
    public String filePath;

    @DatabaseField(columnName="pagesize")
    public long pageSize;

    @DatabaseField(columnName="flag")
    public int flag;

    /**
     * Compares only the id, so two rows with different names but the same id are equal. The exact
     * class check keeps subclasses unequal.
     */
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass()))
        {
            return false;
        }
        RingDbInfo that = (RingDbInfo)o;

        return this.id == that.id;
    }

    public int hashCode()
    {
        // Uses the id as the hash, consistent with equals.
        return this.id;
    }

    /**
     * Copies every field RingInfo has and turns its booleans into 1 or 0. downloadStatus, filePath
     * and pageSize are left at 0, null and 0, so saving the result overwrites any stored values of
     * those fields.
     */
    public static RingDbInfo getDbInfo(RingInfo info)
    {
        RingDbInfo dbInfo = new RingDbInfo();
        dbInfo.id = info.id;
        dbInfo.author = info.author;
        dbInfo.name = info.name;
        dbInfo.cid = info.cid;
        dbInfo.cname = info.cname;
        dbInfo.intro = info.intro;
        dbInfo.downUrl = info.downUrl;
        dbInfo.seconds = info.seconds;
        dbInfo.seq = info.seq;
        dbInfo.recommend = info.recommend;
        dbInfo.playCount = info.playCount;
        dbInfo.createTime = info.createTime;
        dbInfo.playing = (info.playing ? 1 : 0);
        dbInfo.everClick = (info.everClick ? 1 : 0);
        dbInfo.isfavorite = info.isfavorite;
        dbInfo.flag = info.flag;
        return dbInfo;
    }

    public static RingInfo getRingInfo(RingDbInfo dbInfo) {
        RingInfo info = new RingInfo();
        info.id = dbInfo.id;
        info.author = dbInfo.author;
        info.name = dbInfo.name;
        info.cid = dbInfo.cid;
        info.cname = dbInfo.cname;
        info.intro = dbInfo.intro;
        info.downUrl = dbInfo.downUrl;
        info.seconds = dbInfo.seconds;
        info.seq = dbInfo.seq;
        info.recommend = dbInfo.recommend;
        info.playCount = dbInfo.playCount;
        info.createTime = dbInfo.createTime;
        // Only exactly 1 becomes true, so a stored 2 reads back as false.
        info.playing = (dbInfo.playing == 1);
        info.everClick = (dbInfo.everClick == 1);
        info.isfavorite = dbInfo.isfavorite;
        info.flag = dbInfo.flag;
        return info;
    }

    public RingDbInfo()
    {
    }

    /**
     * Writes all nineteen fields in one fixed order. The Parcel constructor must read them in the
     * same order and with the same types, the longs included.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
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
        dest.writeInt(this.playing);
        dest.writeInt(this.everClick);
        dest.writeInt(this.isfavorite);
        dest.writeInt(this.downloadStatus);
        dest.writeString(this.filePath);
        dest.writeLong(this.pageSize);
        dest.writeInt(this.flag);
    }

    public RingDbInfo(Parcel in) {
        // Calls the no-argument constructor first, then reads each field in the order
        // writeToParcel wrote it.
        this();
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
        this.playing = in.readInt();
        this.everClick = in.readInt();
        this.isfavorite = in.readInt();
        this.downloadStatus = in.readInt();
        this.filePath = in.readString();
        this.pageSize = in.readLong();
        this.flag = in.readInt();
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * Lets Android rebuild RingDbInfo objects and arrays from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<RingDbInfo> CREATOR = new Creator<RingDbInfo>() {
        public RingDbInfo createFromParcel(Parcel source) {
            return new RingDbInfo(source);
        }

        public RingDbInfo[] newArray(int size) {
            return new RingDbInfo[size];
        }
    };
}
