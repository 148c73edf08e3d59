/*
 * Holds the strings that describe where a download started: source, category, tag, sort order,
 * topic, the page with the download button and the path into it. Each field starts as the empty
 * string, so an object nobody fills in still parcels as seven empty strings rather than nulls.
 * writeToParcel and the Parcel constructor go through the seven fields in one fixed order.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载来源统计
 */
public class DownloadOriginStatistics implements Parcelable {

    /**
     * Source label; it has no fixed set of values here, and any string is written as it is.
     */
    public String from = "";

    // ->游戏分类
    public String catename = "";

    // ->游戏标签
    public String tagname = "";

    // ->游戏排序方式
    public String ordername = "";

    // ->专题名
    public String topicname = "";

    // 点击下载按钮的页面
    public String page = "";

    // 进入路径
    public String pagepath = "";

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.from);
        dest.writeString(this.catename);
        dest.writeString(this.tagname);
        dest.writeString(this.ordername);
        dest.writeString(this.topicname);
        dest.writeString(this.page);
        dest.writeString(this.pagepath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DownloadOriginStatistics() {
    }

    /**
     * Reads from, catename, tagname, ordername, topicname, page and pagepath in the same order
     * writeToParcel writes them; adding a field means adding it at the same point on both sides.
     */
    protected DownloadOriginStatistics(Parcel in) {
        this.from = in.readString();
        this.catename = in.readString();
        this.tagname = in.readString();
        this.ordername = in.readString();
        this.topicname = in.readString();
        this.page = in.readString();
        this.pagepath = in.readString();
    }

    public static final Creator<DownloadOriginStatistics> CREATOR = new Creator<DownloadOriginStatistics>() {
        @Override
        public DownloadOriginStatistics createFromParcel(Parcel source) {
            return new DownloadOriginStatistics(source);
        }

        @Override
        public DownloadOriginStatistics[] newArray(int size) {
            return new DownloadOriginStatistics[size];
        }
    };
}
