/*
 * Holds the fields of a feedback draft (selected id, question text, pictures, contact type and
 * contact detail) and carries them across components through a Parcel. writeToParcel and the
 * Parcel constructor must keep the same field order, or values are read into the wrong fields.
 */
package com.welvavan.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.picture.PictureUnit;

import java.util.List;

public class FeedbackDraft implements Parcelable {
    private int selectId;
    private String questionDetail;
    private List<PictureUnit> picture;
    private int contactType;
    private String contactDetail;

    /**
     * Leaves every field at its default: null strings and list, and 0 for both ints.
     */
    public FeedbackDraft(){

    }


    public String getContactDetail() {
        return contactDetail;
    }

    public int getContactType() {
        return contactType;
    }

    public List<PictureUnit> getPicture() {
        return picture;
    }

    public String getQuestionDetail() {
        return questionDetail;
    }

    public int getSelectId() {
        return selectId;
    }


    public void setContactDetail(String contactDetail) {
        this.contactDetail = contactDetail;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public void setPicture(List<PictureUnit> picture) {
        this.picture = picture;
    }

    public void setQuestionDetail(String questionDetail) {
        this.questionDetail = questionDetail;
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.selectId);
        dest.writeString(this.questionDetail);
        // The picture list is written as typed Parcelables and read back with PictureUnit.CREATOR,
        // so PictureUnit must stay Parcelable.
        dest.writeTypedList(this.picture);
        dest.writeInt(this.contactType);
        dest.writeString(this.contactDetail);
    }

    /**
     * Reads in exactly the order written above: int, string, typed list, int, string.
     */
    protected FeedbackDraft(Parcel in) {
        this.selectId = in.readInt();
        this.questionDetail = in.readString();
        this.picture = in.createTypedArrayList(PictureUnit.CREATOR);
        this.contactType = in.readInt();
        this.contactDetail = in.readString();
    }

    /**
     * Lets Android rebuild the draft from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<FeedbackDraft> CREATOR = new Parcelable.Creator<FeedbackDraft>() {
        @Override
        public FeedbackDraft createFromParcel(Parcel source) {
            return new FeedbackDraft(source);
        }

        @Override
        public FeedbackDraft[] newArray(int size) {
            return new FeedbackDraft[size];
        }
    };
}
