/*
 * Holds one clothing option with a title, an availability flag and a limit count, and moves it
 * between components through an Android Parcel or Java serialization. The Parcel constructor reads
 * title, isUse and limitCount in the same order writeToParcel writes them, so the two must change
 * together.
 */
package com.welvavan.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ClothesChoice implements Parcelable,Serializable{

	public String title;
	public String isUse;//1可用
	public int limitCount;
	
	public ClothesChoice(){}
	
	public ClothesChoice(String title,String isUse){
		this.title = title;
		this.isUse = isUse;
	}
	
	/**
	 * Only the exact string "1" counts as available. Calling equals on the literal keeps a null
	 * isUse from throwing; null, empty or any other text returns false.
	 */
	public boolean isAvailable(){
		return "1".equals(isUse);
	}
	
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        
    	parcel.writeString(title);
    	parcel.writeString(isUse);
    	parcel.writeInt(limitCount);
    	
    }

    public static final Creator<ClothesChoice> CREATOR = new Creator<ClothesChoice>() {
        @Override
        public ClothesChoice createFromParcel(Parcel parcel) {
            ClothesChoice clothes = new ClothesChoice(parcel);
            return clothes;
        }

        @Override
        public ClothesChoice[] newArray(int i) {
            return new ClothesChoice[i];
        }
    };

    protected ClothesChoice(Parcel in) {
    	title = in.readString();
    	isUse = in.readString();
    	limitCount = in.readInt();
    }
	
}
