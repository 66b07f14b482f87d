// Stand-in for the Baidu map SDK's GeoCoder: answers a reverse lookup from the coordinates alone,
// with an address written from the numbers (e.g. "北纬39.9087°, 东经116.3975°") and the point and
// two neighbours about 100 m north and east as places. The answer goes, on the main thread, to
// the listener set at the time it arrives.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoCoder {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        final List<PoiInfo> pois = new ArrayList<>();
        double[][] offsets = {{0, 0}, {0.001, 0}, {0, 0.001}};
        for (int i = 0; i < offsets.length; i++) {
            PoiInfo poi = new PoiInfo();
            poi.location = new LatLng(point.latitude + offsets[i][0], point.longitude + offsets[i][1]);
            poi.address = address(poi.location);
            poi.name = "地点" + (i + 1);
            pois.add(poi);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address(point), point, pois));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }

    private static String address(LatLng p) {
        return String.format(Locale.ROOT, "%s%.4f°, %s%.4f°", p.latitude < 0 ? "南纬" : "北纬", Math.abs(p.latitude),
                p.longitude < 0 ? "西经" : "东经", Math.abs(p.longitude));
    }
}
