/*
 * Carries a list of HotTopicItem entries through Android Parcels: the outer class writes
 * BaseInfo's data first and then the list, and each item writes its four fields in a fixed order.
 * The Parcel constructors read in exactly that order, so any change to one writeToParcel must be
 * mirrored in the matching constructor.
 */
package com.welvavan.data.game.subarea;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.List;

public class HotTopicList extends BaseInfo {
  public List<HotTopicItem> topicList;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // writeTypedList records the size, or -1 for a null list, so createTypedArrayList in the
    // constructor gives back null rather than an empty list.
    dest.writeTypedList(topicList);
  }

  public HotTopicList() {
  }

  protected HotTopicList(Parcel in) {
    super(in);
    this.topicList = in.createTypedArrayList(HotTopicItem.CREATOR);
  }

  public static final Creator<HotTopicList> CREATOR = new Creator<HotTopicList>() {
    @Override
    public HotTopicList createFromParcel(Parcel source) {
      return new HotTopicList(source);
    }

    @Override
    public HotTopicList[] newArray(int size) {
      return new HotTopicList[size];
    }
  };

  public static class HotTopicItem implements Parcelable {
    public int callJump;
    public List<String> callParam;
    public String coverImage;
    public String title;

    public HotTopicItem() {
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.callJump);
      // Written right after callJump, so the constructor must read it in the same slot; a null
      // list comes back as null.
      dest.writeStringList(this.callParam);
      dest.writeString(this.coverImage);
      dest.writeString(this.title);
    }

    protected HotTopicItem(Parcel in) {
      this.callJump = in.readInt();
      this.callParam = in.createStringArrayList();
      this.coverImage = in.readString();
      this.title = in.readString();
    }

    public static final Creator<HotTopicItem> CREATOR = new Creator<HotTopicItem>() {
      @Override
      public HotTopicItem createFromParcel(Parcel source) {
        return new HotTopicItem(source);
      }

      @Override
      public HotTopicItem[] newArray(int size) {
        return new HotTopicItem[size];
      }
    };
  }
}
