package com.dorrivik.qiyiredbag;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** Pulls a list's RefreshLayout down far enough to refresh. */
public final class PullDown {

    /** Pulls; the header's text, which says 下拉刷新 again once the screen ends the refresh. */
    public static TextView pull(View refresh) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 100, 300 + 300 * Math.min(i, 2), 0));
        }
        TextView header = refresh.findViewById(R.id.base_refresh_text);
        assertEquals("正在刷新...", header.getText().toString());
        return header;
    }
}
