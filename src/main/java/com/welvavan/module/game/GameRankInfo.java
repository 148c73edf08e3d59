/*
 * Carries the options for a game ranking screen, a list of rank orders and a list of categories,
 * through an Android Parcel. Categories reuse GameFilterConditionInfo.CateInfo. Orders use this
 * file's own OrderInfo, which adds an image URL and a rule string to type, rank and title. After
 * the base fields, order_list is written before cate_list and read back in that same order, the
 * reverse of their declaration order.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.List;

public class GameRankInfo extends BaseInfo{
    public static final Parcelable.Creator<GameRankInfo> CREATOR = new Parcelable.Creator<GameRankInfo>() {
        public GameRankInfo createFromParcel(Parcel source) {
            return new GameRankInfo(source);
        }

        public GameRankInfo[] newArray(int size) {
            return new GameRankInfo[size];
        }
    };

    public List<GameFilterConditionInfo.CateInfo> cate_list;
    /**
     * This OrderInfo is the nested class below, not GameFilterConditionInfo.OrderInfo. The two
     * have different Parcel layouts and cannot be swapped.
     */
    public List<OrderInfo> order_list;

    public GameRankInfo() {

    }

    public void writeToParcel(Parcel dest, int flags){
        super.writeToParcel(dest, flags);
        dest.writeTypedList(order_list);
        dest.writeTypedList(cate_list);
    }

    protected GameRankInfo(Parcel source){
        super(source);
        this.order_list = source.createTypedArrayList(OrderInfo.CREATOR);
        this.cate_list = source.createTypedArrayList(GameFilterConditionInfo.CateInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class OrderInfo implements Parcelable{
        public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
            public OrderInfo createFromParcel(Parcel source) {
                return new OrderInfo(source);
            }

            public OrderInfo[] newArray(int size) {
                return new OrderInfo[size];
            }
        };
        public int type;
        public int showrank;
        public String title;
        public String imageurl;
        public String rule;

        public OrderInfo(){

        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeInt(showrank);
            dest.writeString(title);
            dest.writeString(imageurl);
            dest.writeString(rule);
        }

        /**
         * Reads the five fields in the order writeToParcel writes them: the two ints, then title,
         * imageurl and rule.
         */
        protected OrderInfo(Parcel source){
            this.type = source.readInt();
            this.showrank = source.readInt();
            this.title = source.readString();
            this.imageurl=source.readString();
            this.rule=source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

    }
}
