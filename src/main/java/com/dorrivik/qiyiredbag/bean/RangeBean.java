package com.dorrivik.qiyiredbag.bean;

/**
 * One drop-off range: a centre "lng,lat" and a radius in km.
 */
public class RangeBean {
    private String longitudeLatitude;
    private String scope;

    public String getLongitudeLatitude() { return longitudeLatitude; }
    public void setLongitudeLatitude(String longitudeLatitude) { this.longitudeLatitude = longitudeLatitude; }
    public String getScope() { return scope; }
    public void setScope(String scope) { this.scope = scope; }
}
