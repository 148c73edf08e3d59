/*
 * Describes a label-based filter for games through an Android Parcel: sort options, groups of
 * categories, groups of tags and an int count for category selection. The outer object writes the
 * base fields, the three typed lists and finally the int, and its Parcel constructor reads them
 * back in that order. Category and tag groups each hold their own nested list and an isMoreSelect
 * int, which isSupperMoreSelect turns into a boolean. TagVoInfos is the one nested type that can
 * also be built directly from a name and an id.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.List;

public class GameLabelFilterConditionInfo extends BaseInfo implements Parcelable {
    public List<OrderList> orderList;
    public List<CateList> cateList;
    public List<Tags> tags;
    /**
     * Written and read after all three lists, so adding a field before it in either method shifts
     * where it is read from.
     */
    public int cateMostSelectCount;

    protected GameLabelFilterConditionInfo(Parcel in) {
        // Must come first because writeToParcel calls super.writeToParcel before writing any of
        // this class's own fields.
        super(in);
        orderList = in.createTypedArrayList(OrderList.CREATOR);
        cateList = in.createTypedArrayList(CateList.CREATOR);
        tags = in.createTypedArrayList(Tags.CREATOR);
        cateMostSelectCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(orderList);
        dest.writeTypedList(cateList);
        dest.writeTypedList(tags);
        dest.writeInt(cateMostSelectCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameLabelFilterConditionInfo> CREATOR = new Creator<GameLabelFilterConditionInfo>() {
        public GameLabelFilterConditionInfo createFromParcel(Parcel source) {
            return new GameLabelFilterConditionInfo(source);
        }

        public GameLabelFilterConditionInfo[] newArray(int size) {
            return new GameLabelFilterConditionInfo[size];
        }
    };

    /**
     * One sort option, carried as an int orderType followed by its name string.
     */
    public static class OrderList implements Parcelable {
        public int orderType;
        public String name;

        protected OrderList(Parcel in) {
            orderType = in.readInt();
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(orderType);
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<OrderList> CREATOR = new Creator<OrderList>() {
            public OrderList createFromParcel(Parcel source) {
                return new OrderList(source);
            }

            public OrderList[] newArray(int size) {
                return new OrderList[size];
            }
        };
    }

    /**
     * A category group. Its nested AppTypes list is written before seq, name, isMoreSelect and id,
     * so the reader rebuilds the list before any scalar field.
     */
    public static class CateList implements Parcelable {
        public List<AppTypes> appTypes;
        public int seq;
        public String name;
        public int isMoreSelect;
        public int id;

        protected CateList(Parcel in) {
            appTypes = in.createTypedArrayList(AppTypes.CREATOR);
            seq = in.readInt();
            name = in.readString();
            isMoreSelect = in.readInt();
            id = in.readInt();
        }

        /**
         * Treats only the value 1 as allowing several selections; 0, 2 or any other value gives
         * false.
         */
        public boolean isSupperMoreSelect() {
            return isMoreSelect == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(appTypes);
            dest.writeInt(seq);
            dest.writeString(name);
            dest.writeInt(isMoreSelect);
            dest.writeInt(id);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CateList> CREATOR = new Creator<CateList>() {
            public CateList createFromParcel(Parcel source) {
                return new CateList(source);
            }

            public CateList[] newArray(int size) {
                return new CateList[size];
            }
        };

        /**
         * One type inside a category group, carried as an int type_id and then a type_name string.
         */
        public static class AppTypes implements Parcelable {
            public int type_id;
            public String type_name;

            protected AppTypes(Parcel in) {
                type_id = in.readInt();
                type_name = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(type_id);
                dest.writeString(type_name);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<AppTypes> CREATOR = new Creator<AppTypes>() {
                public AppTypes createFromParcel(Parcel source) {
                    return new AppTypes(source);
                }

                public AppTypes[] newArray(int size) {
                    return new AppTypes[size];
                }
            };
        }
    }

    /**
     * A tag group: its TagVoInfos list comes first, then the title string and the isMoreSelect
     * int.
     */
    public static class Tags implements Parcelable {
        public List<TagVoInfos> tagVoInfos;
        public String title;
        public int isMoreSelect;

        protected Tags(Parcel in) {
            tagVoInfos = in.createTypedArrayList(TagVoInfos.CREATOR);
            title = in.readString();
            isMoreSelect = in.readInt();
        }

        /**
         * Same rule as in CateList: true only when isMoreSelect is exactly 1.
         */
        public boolean isSupperMoreSelect() {
            return isMoreSelect == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(tagVoInfos);
            dest.writeString(title);
            dest.writeInt(isMoreSelect);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Tags> CREATOR = new Creator<Tags>() {
            public Tags createFromParcel(Parcel source) {
                return new Tags(source);
            }

            public Tags[] newArray(int size) {
                return new Tags[size];
            }
        };

        /**
         * One tag, written and read as the name string first and then the int id.
         */
        public static class TagVoInfos implements Parcelable {
            public String tagName;
            public int tagId;

            /**
             * Lets code build a tag directly, for example new TagVoInfos(name, 7), without a
             * Parcel. Such an object writes the same two fields as one rebuilt from a Parcel.
             */
            public TagVoInfos(String tagName, int tagId) {
                this.tagName = tagName;
                this.tagId = tagId;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(tagName);
                dest.writeInt(tagId);
            }

            /**
             * Reads tagName and then tagId to mirror writeToParcel above. The two constructors
             * differ only by parameter type, so a call picks this one only when it is given a
             * Parcel.
             */
            protected TagVoInfos(Parcel in) {
                tagName = in.readString();
                tagId = in.readInt();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<TagVoInfos> CREATOR = new Creator<TagVoInfos>() {
                public TagVoInfos createFromParcel(Parcel source) {
                    return new TagVoInfos(source);
                }

                public TagVoInfos[] newArray(int size) {
                    return new TagVoInfos[size];
                }
            };
        }
    }
}
