/*
 * Carries a red dot tip result beside the BaseInfo fields. The outer bean parcels the base fields
 * and then the nested MagicPlanetRedPointTip, which in turn parcels its int flag and its text.
 * Readers and writers at both levels keep the same field order.
 */
package com.welvavan.module.magicplanet;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class MagicPlanetRedPointTipBean extends BaseInfo {

    public MagicPlanetRedPointTip result;

    protected MagicPlanetRedPointTipBean(Parcel in) {
        super(in);
        // The nested type's class loader lets readParcelable find its CREATOR; a null result
        // written by writeParcelable reads back as null.
        result = in.readParcelable(MagicPlanetRedPointTip.class.getClassLoader());
    }

    public static final Creator<MagicPlanetRedPointTipBean> CREATOR = new Creator<MagicPlanetRedPointTipBean>() {
        @Override
        public MagicPlanetRedPointTipBean createFromParcel(Parcel in) {
            return new MagicPlanetRedPointTipBean(in);
        }

        @Override
        public MagicPlanetRedPointTipBean[] newArray(int size) {
            return new MagicPlanetRedPointTipBean[size];
        }
    };

    @Override
    public boolean isSucc() {
        // code 0 means success; any other value is a failure.
        return code == 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the nested class name before its fields, and readParcelable
        // needs that name to pick the right CREATOR.
        dest.writeParcelable(result, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 红一点数据对象
     */
    public static class MagicPlanetRedPointTip implements Parcelable {
        /**
         * 是否有红一点
         */
        public int redRot;
        /**
         * 显示的文字
         */
        public String name;

        /**
         * Reads redRot before name, matching the order writeToParcel uses; swapping them would
         * misread both fields.
         */
        protected MagicPlanetRedPointTip(Parcel in) {
            redRot = in.readInt();
            name = in.readString();
        }

        public static final Creator<MagicPlanetRedPointTip> CREATOR = new Creator<MagicPlanetRedPointTip>() {
            @Override
            public MagicPlanetRedPointTip createFromParcel(Parcel in) {
                return new MagicPlanetRedPointTip(in);
            }

            @Override
            public MagicPlanetRedPointTip[] newArray(int size) {
                return new MagicPlanetRedPointTip[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(redRot);
            dest.writeString(name);
        }
    }
}
