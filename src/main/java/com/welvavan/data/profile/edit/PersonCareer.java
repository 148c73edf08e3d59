/*
 * Holds one person's career as four strings (industry, industry detail, company, position) and
 * lets Android pass it between components as a Parcelable. Both the edit screen and whatever
 * screen starts it read and write these fields through the accessors; writeToParcel and the Parcel
 * constructor form a matched pair that must stay in step.
 */
package com.welvavan.data.profile.edit;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonCareer implements Parcelable {
    /**
     * 行业
     */
    private String work_industry;

    /**
     * 行业细节
     */
    private String work_industry_detail;

    /**
     * 公司
     */
    private String work_company;

    /**
     * 职位
     */
    private String work_position;

    /**
     * The accessor names differ from the fields: "profession aspect" is work_industry and
     * "profession detail" is work_industry_detail.
     */
    public String getProfessionAspect() {
        return work_industry;
    }

    public void setProfessionAspect(String professionAspect) {
        work_industry = professionAspect;
    }

    public String getProfessionDetail() {
        return work_industry_detail;
    }

    public void setProfessionDetail(String professionDetail) {
        work_industry_detail = professionDetail;
    }

    public String getCompany() {
        return work_company;
    }

    public void setCompany(String company) {
        work_company = company;
    }

    public String getPosition() {
        return work_position;
    }

    public void setPosition(String position) {
        work_position = position;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go into the Parcel by position only, so this write order must match the read
        // order in PersonCareer(Parcel); reordering one side alone would shift every value into
        // the wrong field.
        dest.writeString(this.work_industry);
        dest.writeString(this.work_industry_detail);
        dest.writeString(this.work_company);
        dest.writeString(this.work_position);
    }

    public PersonCareer() {
    }

    protected PersonCareer(Parcel in) {
        this.work_industry = in.readString();
        this.work_industry_detail = in.readString();
        this.work_company = in.readString();
        this.work_position = in.readString();
    }

    /**
     * The Parcelable machinery uses this creator to rebuild instances from a Parcel, and to
     * allocate arrays of them.
     */
    public static final Parcelable.Creator<PersonCareer> CREATOR = new Parcelable.Creator<PersonCareer>() {
        @Override
        public PersonCareer createFromParcel(Parcel source) {
            return new PersonCareer(source);
        }

        @Override
        public PersonCareer[] newArray(int size) {
            return new PersonCareer[size];
        }
    };
}
