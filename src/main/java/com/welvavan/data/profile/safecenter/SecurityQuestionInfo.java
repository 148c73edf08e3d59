/*
 * Holds the list of security questions on top of the BaseInfo fields, and parcels the list untyped
 * with writeList, so each element is written together with its type.
 */
package com.welvavan.data.profile.safecenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 密保问题列表
 */
public class SecurityQuestionInfo extends BaseInfo {

    private List<SecurityQuestion> secretList;

    public SecurityQuestionInfo() {
    }

    public List<SecurityQuestion> getSecretList() {
        return secretList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(secretList);
    }

    /**
     * A fresh ArrayList is created before readList fills it, so getSecretList is non-null after
     * unparcelling even when the list is empty, while the no-arg constructor leaves it null;
     * elements are rebuilt with SecurityQuestion's class loader.
     */
    protected SecurityQuestionInfo(Parcel in) {
        super(in);
        this.secretList = new ArrayList<SecurityQuestion>();
        in.readList(this.secretList, SecurityQuestion.class.getClassLoader());
    }

    public static final Parcelable.Creator<SecurityQuestionInfo> CREATOR = new Parcelable.Creator<SecurityQuestionInfo>() {
        @Override
        public SecurityQuestionInfo createFromParcel(Parcel source) {
            return new SecurityQuestionInfo(source);
        }

        @Override
        public SecurityQuestionInfo[] newArray(int size) {
            return new SecurityQuestionInfo[size];
        }
    };
}
