/*
 * Turns a list of provinces, each with its cities, into three lookups: the ordered province names,
 * the city names per province, and a city id per province-plus-city key. homeTown is the input,
 * and parseProvinceCityInfo must run after it is set, since until then the lookups stay empty or
 * hold what an earlier parse built. All four fields go into the Parcel, so a copy rebuilt from a
 * Parcel answers lookups without parsing again. Writer and reader share one order: superclass,
 * homeTown, province list, then each map as a count followed by its pairs.
 */
package com.welvavan.data.profile.edit;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChinaAddress extends BaseInfo
{
    public List<HometownProvinceItem> homeTown;

    /**
     * Province names in homeTown order; getProvinceList hands out this same instance, which each
     * parse clears and refills.
     */
    private List<String> provinceList = new ArrayList<>();

    private Map<String, List<String>> provinceCityMap = new HashMap<>();

    /**
     * Keyed by province name joined straight to city name, e.g. province "P" and city "C" give key
     * "PC".
     */
    private Map<String, Integer> cityIdMap = new HashMap<>();

    /**
     * Returns null for a province the last parse did not add, because HashMap.get finds no entry.
     */
    public List<String> getCities(String province)
    {
        return provinceCityMap.get(province);
    }

    /**
     * Unknown keys give -1, which is also the id stored for placeholder entries.
     */
    public int getCityId(String key)
    {
        Integer cityId = cityIdMap.get(key);
        if (cityId == null)
        {
            return -1;
        }
        else
        {
            return cityId;
        }
    }

    public List<String> getProvinceList()
    {
        return provinceList;
    }

    public void parseProvinceCityInfo()
    {
        // Clearing first makes each call a full rebuild, so repeated calls do not pile up entries.
        provinceList.clear();
        provinceCityMap.clear();
        cityIdMap.clear();

        if (!CollectionUtils.isEmptyCollection(homeTown))
        {
            for (HometownProvinceItem provinceItem : homeTown)
            {
                // A province name seen twice gets two entries in provinceList, and its later city
                // list replaces the earlier one in the map.
                provinceList.add(provinceItem.province);
                if (!CollectionUtils.isEmptyCollection(provinceItem.cities))
                {
                    List<String> cityList = new ArrayList<>();
                    for (HometownCityItem cityItem : provinceItem.cities)
                    {
                        cityList.add(cityItem.city);
                        // If a province lists the same city twice, the later id overwrites the
                        // earlier one here while cityList keeps both names.
                        String key = provinceItem.province + cityItem.city;
                        cityIdMap.put(key, cityItem.id);
                    }
                    provinceCityMap.put(provinceItem.province, cityList);
                }
                else
                {
                    // A province without cities still gets a one-item list holding the "无"
                    // placeholder, so getCities returns a non-empty list for every province it
                    // knows; the matching key is the province name plus "无", mapped to -1.
                    List<String> cityList = new ArrayList<>();
                    cityList.add("无");
                    provinceCityMap.put(provinceItem.province, cityList);

                    String key = provinceItem.province + "无";
                    cityIdMap.put(key, -1);
                }
            }
        }
        else
        {
            // With no provinces at all, the lookups still hold one "无" province with one "无" city,
            // keyed by "无" twice and mapped to -1.
            provinceList.add("无");

            List<String> cityList = new ArrayList<>();
            cityList.add("无");
            provinceCityMap.put("无", cityList);

            cityIdMap.put("无无", -1);
        }
    }

    public static class HometownCityItem implements Parcelable
    {
        public int id;
        public int parentId;
        public String city;

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // City is written before the ids, unlike the field order; the Parcel constructor reads
            // in this write order.
            dest.writeString(this.city);
            dest.writeInt(this.id);
            dest.writeInt(this.parentId);
        }

        public HometownCityItem()
        {
        }

        protected HometownCityItem(Parcel in)
        {
            this.city = in.readString();
            this.id = in.readInt();
            this.parentId = in.readInt();
        }

        public static final Creator<HometownCityItem> CREATOR = new Creator<HometownCityItem>()
        {
            @Override
            public HometownCityItem createFromParcel(Parcel source)
            {
                return new HometownCityItem(source);
            }

            @Override
            public HometownCityItem[] newArray(int size)
            {
                return new HometownCityItem[size];
            }
        };
    }

    public static class HometownProvinceItem implements Parcelable
    {
        public int id;
        public String province;
        public List<HometownCityItem> cities;

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(this.id);
            dest.writeString(this.province);
            dest.writeTypedList(this.cities);
        }

        public HometownProvinceItem()
        {
        }

        protected HometownProvinceItem(Parcel in)
        {
            this.id = in.readInt();
            this.province = in.readString();
            this.cities = in.createTypedArrayList(HometownCityItem.CREATOR);
        }

        public static final Creator<HometownProvinceItem> CREATOR = new Creator<HometownProvinceItem>()
        {
            @Override
            public HometownProvinceItem createFromParcel(Parcel source)
            {
                return new HometownProvinceItem(source);
            }

            @Override
            public HometownProvinceItem[] newArray(int size)
            {
                return new HometownProvinceItem[size];
            }
        };
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.homeTown);
        dest.writeStringList(this.provinceList);
        // HashMap iteration order is not fixed, but the reader puts each pair back into a map, so
        // only the count-then-pairs layout matters, not the order of pairs.
        dest.writeInt(this.provinceCityMap.size());
        for (Map.Entry<String, List<String>> entry : this.provinceCityMap.entrySet())
        {
            dest.writeString(entry.getKey());
            dest.writeStringList(entry.getValue());
        }
        dest.writeInt(this.cityIdMap.size());
        for (Map.Entry<String, Integer> entry : this.cityIdMap.entrySet())
        {
            dest.writeString(entry.getKey());
            dest.writeInt(entry.getValue());
        }
    }

    public ChinaAddress()
    {
    }

    protected ChinaAddress(Parcel in)
    {
        super(in);
        this.homeTown = in.createTypedArrayList(HometownProvinceItem.CREATOR);
        this.provinceList = in.createStringArrayList();
        int provinceCityMapSize = in.readInt();
        // The loop must read exactly the written count of pairs, or every field after it would be
        // read from the wrong position.
        this.provinceCityMap = new HashMap<>(provinceCityMapSize);
        for (int i = 0; i < provinceCityMapSize; i++)
        {
            String key = in.readString();
            List<String> value = in.createStringArrayList();
            this.provinceCityMap.put(key, value);
        }
        int cityIdMapSize = in.readInt();
        this.cityIdMap = new HashMap<>(cityIdMapSize);
        for (int i = 0; i < cityIdMapSize; i++)
        {
            String key = in.readString();
            int value = in.readInt();
            this.cityIdMap.put(key, value);
        }
    }

    public static final Creator<ChinaAddress> CREATOR = new Creator<ChinaAddress>()
    {
        @Override
        public ChinaAddress createFromParcel(Parcel source)
        {
            return new ChinaAddress(source);
        }

        @Override
        public ChinaAddress[] newArray(int size)
        {
            return new ChinaAddress[size];
        }
    };
}
