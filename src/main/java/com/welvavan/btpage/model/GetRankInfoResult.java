/*
 * Parcelable result listing rank entries as BtRank objects after the BaseInfo state. Each BtRank
 * carries showrank, title, type and rule, written and read in that fixed order, and it names two
 * values for type.
 */
package com.welvavan.btpage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;

public class GetRankInfoResult extends BaseInfo {

    public static final Parcelable.Creator<GetRankInfoResult> CREATOR = new Parcelable.Creator<GetRankInfoResult>() {

        @Override
        public GetRankInfoResult createFromParcel(Parcel source) {
            return new GetRankInfoResult(source);
        }

        @Override
        public GetRankInfoResult[] newArray(int size) {
            return new GetRankInfoResult[size];
        }
    };

    public ArrayList<BtRank> order_list;

    protected GetRankInfoResult(Parcel in) {
        super(in);
        // A list written as null reads back as null rather than empty.
        this.order_list = in.createTypedArrayList(BtRank.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.order_list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class BtRank implements Parcelable {

        /**
         * Named values for type; since the field is a plain int, other values can still arrive in
         * a parcel.
         */
        public static final int BT_RANK_TYPE_ENJOY_GAME = 1;
        public static final int BT_RANK_TYPE_RISE = 5;

        public static final Parcelable.Creator<BtRank> CREATOR = new Parcelable.Creator<BtRank>() {

            @Override
            public BtRank createFromParcel(Parcel source) {
                return new BtRank(source);
            }

            @Override
            public BtRank[] newArray(int size) {
                return new BtRank[size];
            }
        };

        public int showrank;

        public String title;

        public int type;

        public String rule;

        protected BtRank(Parcel in) {
            // The int, string, int, string order mirrors writeToParcel; a new field must take the
            // same position in both methods or every later field is misread.
            this.showrank = in.readInt();
            this.title = in.readString();
            this.type = in.readInt();
            this.rule = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.showrank);
            dest.writeString(this.title);
            dest.writeInt(this.type);
            dest.writeString(this.rule);
        }
    }
}
