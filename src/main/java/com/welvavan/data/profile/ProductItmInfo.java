/*
 * Describes one product that can be bought with credits: id, name, images, credit cost,
 * description, exchange types, clothing options and a limit count, and lets it travel through
 * Android Parcels. writeToParcel and the Parcel constructor walk the same eleven fields in the
 * same order. This includes the two typed lists rebuilt with ExchangeType.CREATOR and
 * ClothesChoice.CREATOR, so adding or reordering a field means editing both methods. Unlike the
 * private fields, clothes and limitCount are public and are read or set directly.
 */
package com.welvavan.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ProductItmInfo implements Parcelable{

	public int getGUID() {
		return GUID;
	}

	public void setGUID(int GUID) {
		this.GUID = GUID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getCredits() {
		return credits;
	}

	public void setCredits(int credits) {
		this.credits = credits;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getConvert() {
		return convert;
	}

	public void setConvert(String convert) {
		this.convert = convert;
	}

	public int getCashType() {
		return cashType;
	}

	public void setCashType(int cashType) {
		this.cashType = cashType;
	}

	public List<ExchangeType> getExchange() {
		return exchange;
	}

	public void setExchange(List<ExchangeType> exchange) {
		this.exchange = exchange;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	private int GUID;
	private String name;
	private String icon;
	private int credits;
	private String desc;
	private String convert;
	private int cashType;
	private List<ExchangeType> exchange;
	/**
	 * Starts as an empty list only for objects made with the no-arg constructor. The Parcel
	 * constructor replaces it with whatever createTypedArrayList returns, which is null if a null
	 * list was written.
	 */
	public List<ClothesChoice> clothes =new ArrayList<ClothesChoice>();
	private String thumb;
	public int limitCount;
	
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.GUID);
        parcel.writeString(this.name);
        parcel.writeString(this.icon);
        parcel.writeInt(this.credits);
        parcel.writeString(this.desc);
        parcel.writeString(this.convert);
        parcel.writeInt(this.cashType);
        // Each element is written with its own writeToParcel, so the reader must rebuild the list
        // with the matching CREATOR in the same position.
        parcel.writeTypedList(this.exchange);
        parcel.writeTypedList(this.clothes);
        parcel.writeString(this.thumb);
        parcel.writeInt(this.limitCount);
    }

    public ProductItmInfo() {
    }

    protected ProductItmInfo(Parcel in) {
        this.GUID = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
        this.credits = in.readInt();
        this.desc = in.readString();
        this.convert = in.readString();
        this.cashType = in.readInt();
        this.exchange = in.createTypedArrayList(ExchangeType.CREATOR);
        this.clothes = in.createTypedArrayList(ClothesChoice.CREATOR);
        this.thumb = in.readString();
        this.limitCount = in.readInt();
    }

    /**
     * The two overridden methods only forward to the helper methods above.
     */
    public static final Creator<ProductItmInfo> CREATOR = new Creator<ProductItmInfo>() {
        public ProductItmInfo readProductItem(Parcel source) {
            return new ProductItmInfo(source);
        }

        public ProductItmInfo[] newProductItemArray(int size) {
            return new ProductItmInfo[size];
        }

		@Override
		public ProductItmInfo createFromParcel(Parcel source) {
            return readProductItem(source);
		}

		@Override
		public ProductItmInfo[] newArray(int size) {
			return newProductItemArray(size);
		}
    };

}
