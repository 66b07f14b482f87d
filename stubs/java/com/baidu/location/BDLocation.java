// Stand-in for the Baidu location SDK's BDLocation: one reported position.
package com.baidu.location;

public class BDLocation {
    /** getLocType of a satellite fix. */
    public static final int TypeGpsLocation = 61;

    private final double latitude;
    private final double longitude;
    private final String city;
    private final String coorType;

    BDLocation(double latitude, double longitude, String city, String coorType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.coorType = coorType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return 10f;
    }

    public String getCoorType() {
        return coorType;
    }

    public int getLocType() {
        return TypeGpsLocation;
    }
}
