// Stand-in for the Baidu location SDK's LocationClient: a device whose position comes from the
// system properties qiyiredbag.lat, qiyiredbag.lon and qiyiredbag.city (defaults 39.9087,
// 116.3975, 北京市). start() reports it once, on the main thread, to every registered listener,
// unless stop() came first.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        final BDLocation location = new BDLocation(Double.parseDouble(System.getProperty("qiyiredbag.lat", "39.9087")),
                Double.parseDouble(System.getProperty("qiyiredbag.lon", "116.3975")),
                System.getProperty("qiyiredbag.city", "北京市"), option.coorType);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
