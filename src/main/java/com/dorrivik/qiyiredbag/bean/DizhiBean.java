/*
 * SendFragment receives it on its "position"+n RxManager channels and writes the Baidu LatLng as
 * "longitude,latitude" text for a range slot.
 */
package com.dorrivik.qiyiredbag.bean;

import com.baidu.mapapi.model.LatLng;

/** A picked place: its coordinates and address. */
public class DizhiBean {
    private LatLng mLatlng;
    private String address;

    public LatLng getmLatlng() { return mLatlng; }
    public void setmLatlng(LatLng mLatlng) { this.mLatlng = mLatlng; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
}
