// Stand-in for the Baidu map SDK's GeoCodeResult (address to point). The stand-in geocoder only
// answers reverse requests, so none is ever made.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private String address;

    public String getAddress() {
        return address;
    }
}
