package com.dorrivik.qiyiredbag;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.time.Duration;

/** Swipes a row of a SwipeMenuRecyclerView open and taps the first item of its right menu. */
public final class SwipeMenus {

    public static void tapRight(RecyclerView list, int position) {
        ((SwipeMenuRecyclerView) list).smoothOpenRightMenu(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup row = (ViewGroup) list.getLayoutManager().findViewByPosition(position);
        row.computeScroll(); // the window is not drawn here, so the menu's scroller is run by hand
        ((ViewGroup) row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(0).performClick();
    }
}
