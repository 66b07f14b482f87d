/*
 * Holds one city of a province: its id, its name and its TownBean list. Having only getters, it
 * gets its values from deserialisation.
 */
package com.dorrivik.qiyiredbag.bean;

import java.util.List;

public class CityBean {
    private String cityId;
    private String cityName;
    private List<TownBean> townList;

    public String getCityId() { return cityId; }
    public String getCityName() { return cityName; }
    public List<TownBean> getTownList() { return townList; }
}
