/*
 * Serializable model of a province name and its City list, with a static converter from
 * ChinaAddress hometown items.
 */
package com.welvavan.widget.wheelpicker.module;

import android.support.annotation.NonNull;

import com.welvavan.data.profile.edit.ChinaAddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Province implements Serializable {
    public String name;
    /**
     * Public and also reachable through accessors; setCity stores the given list itself rather
     * than a copy.
     */
    public List<City> city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<City> getCity() {
        return city;
    }

    public void setCity(List<City> city) {
        this.city = city;
    }

    /**
     * Builds one Province per hometown item in input order. It copies the province name, and for
     * each city item it creates a new City that carries only the name. Empty input yields an empty
     * list, and both the outer and city lists are new ArrayLists.
     */
    public static List<Province> convertFormHomeTowns(@NonNull List<ChinaAddress.HometownProvinceItem> homeTown){
        List<Province> provinces = new ArrayList<>();
        for (ChinaAddress.HometownProvinceItem hometown : homeTown) {
            Province province = new Province();
            //省
            province.setName(hometown.province);
            //市
            Iterator<ChinaAddress.HometownCityItem> cityIterator = hometown.cities.iterator();
            List<City> cities = new ArrayList<>();

            while (cityIterator.hasNext()) {
                City city = new City();
                ChinaAddress.HometownCityItem next1 = cityIterator.next();
                city.name = next1.city;
                cities.add(city);
            }
            province.setCity(cities);
            provinces.add(province);
        }

        return provinces;
    }
}
