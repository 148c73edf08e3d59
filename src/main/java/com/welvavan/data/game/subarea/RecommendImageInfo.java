/*
 * Carries a list of RecommendImageItem entries together with start, more and total, for passing
 * through Android Parcels. writeToParcel writes BaseInfo's part first, then start, more, the item
 * list and total, and the Parcel constructor reads them back in the same order. Each item does the
 * same for its six fields. A Parcel has no field names, so reading out of order would shift every
 * later value.
 */
package com.welvavan.data.game.subarea;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.List;

public class RecommendImageInfo extends BaseInfo {
  public String start;
  public int more;
  public List<RecommendImageItem> images;
  public int total;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(this.start);
    dest.writeInt(this.more);
    // The list sits between two ints, so its length prefix (-1 when null) must be consumed by
    // createTypedArrayList before total is read.
    dest.writeTypedList(this.images);
    dest.writeInt(this.total);
  }

  public RecommendImageInfo() {
  }

  protected RecommendImageInfo(Parcel in) {
    super(in);
    this.start = in.readString();
    this.more = in.readInt();
    this.images = in.createTypedArrayList(RecommendImageItem.CREATOR);
    this.total = in.readInt();
  }

  public static final Creator<RecommendImageInfo> CREATOR = new Creator<RecommendImageInfo>() {
    @Override
    public RecommendImageInfo createFromParcel(Parcel source) {
      return new RecommendImageInfo(source);
    }

    @Override
    public RecommendImageInfo[] newArray(int size) {
      return new RecommendImageInfo[size];
    }
  };

  public static class RecommendImageItem implements Parcelable {
    public long id;
    public int moduleId;
    public String title;
    public String url;
    public int seq;
    public long createTime;

    public RecommendImageItem() {
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // id and createTime use writeLong (8 bytes) while moduleId and seq use writeInt, so each
      // reader call must use the matching width or later fields are misread.
      dest.writeLong(this.id);
      dest.writeInt(this.moduleId);
      dest.writeString(this.title);
      dest.writeString(this.url);
      dest.writeInt(this.seq);
      dest.writeLong(this.createTime);
    }

    protected RecommendImageItem(Parcel in) {
      this.id = in.readLong();
      this.moduleId = in.readInt();
      this.title = in.readString();
      this.url = in.readString();
      this.seq = in.readInt();
      this.createTime = in.readLong();
    }

    public static final Creator<RecommendImageItem> CREATOR = new Creator<RecommendImageItem>() {
      @Override
      public RecommendImageItem createFromParcel(Parcel source) {
        return new RecommendImageItem(source);
      }

      @Override
      public RecommendImageItem[] newArray(int size) {
        return new RecommendImageItem[size];
      }
    };
  }
}
