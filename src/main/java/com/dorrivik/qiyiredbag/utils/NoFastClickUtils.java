package com.dorrivik.qiyiredbag.utils;

public class NoFastClickUtils {
    private static final long MIN_INTERVAL = 1000;
    private static long lastTime;

    /** True when called again within a second of the last accepted call. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastTime < MIN_INTERVAL) {
            return true;
        }
        lastTime = now;
        return false;
    }
}
