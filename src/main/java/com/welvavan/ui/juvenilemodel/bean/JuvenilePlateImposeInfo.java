/*
 * Holds a list of Long values in teenagerConfigList and plugs into Android's Parcelable machinery.
 * CREATOR rebuilds instances through the protected Parcel constructor and allocates typed arrays
 * of the requested size.
 */
package com.welvavan.ui.juvenilemodel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.List;

public class JuvenilePlateImposeInfo extends BaseInfo {

    public List<Long> teenagerConfigList;

    protected JuvenilePlateImposeInfo(Parcel in) {

    }

    @Override
    public int describeContents() {
        // Zero means the parceled form flags no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel version, int i) {

    }

    public static final Parcelable.Creator<JuvenilePlateImposeInfo> CREATOR = new Parcelable.Creator<JuvenilePlateImposeInfo>() {
        @Override
        public JuvenilePlateImposeInfo createFromParcel(Parcel in) {
            return new JuvenilePlateImposeInfo(in);
        }

        @Override
        public JuvenilePlateImposeInfo[] newArray(int size) {
            return new JuvenilePlateImposeInfo[size];
        }
    };
}
