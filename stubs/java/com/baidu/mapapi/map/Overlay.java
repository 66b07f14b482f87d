// Stand-in for the Baidu map SDK's Overlay: something drawn on a BaiduMap (Marker, Circle).
package com.baidu.mapapi.map;

public abstract class Overlay {
    /** The map it was added to. */
    BaiduMap map;

    /** Takes it off its map. */
    public void remove() {
        if (map != null) {
            map.remove(this);
        }
    }
}
