/*
 * One province by name with its CityBean list, the top of the province-city-town tree.
 */
package com.dorrivik.qiyiredbag.bean;

import java.util.List;

public class ProvinceBean {
    private String provinceName;
    private List<CityBean> cityList;

    public String getProvinceName() { return provinceName; }
    public List<CityBean> getCityList() { return cityList; }
}
