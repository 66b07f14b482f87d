/*
 * Checks the load-more handshake between RefreshLayout and its delegate. An empty RecyclerView
 * sits in the layout with a normal refresh holder, and a fake upward drag stands in for the user.
 * When the delegate answers true, the footer shows and later pulls are ignored until
 * endLoadingMore. When it answers false, the footer stays hidden and every pull asks again.
 */
package com.dorrivik.base_libs.view.refresh;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutTest {

    /**
     * How many times the delegate has been asked to load more.
     */
    private int asked;
    /**
     * The delegate's reply, switched between the two phases of the test.
     */
    private boolean answer;

    @Test
    public void asksForMoreOnlyWhileTheDelegateAnswersTrue() {
        Context context = RuntimeEnvironment.getApplication();
        RefreshLayout refresh = new RefreshLayout(context, null);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        refresh.addView(list);
        NormalRefreshViewHolder holder = new NormalRefreshViewHolder(context, true);
        refresh.setRefreshViewHolder(holder);
        refresh.setDelegate(new RefreshLayout.RefreshLayoutDelegate() {
            @Override
            public void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout) {
            }

            @Override
            public boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout) {
                asked++;
                return answer;
            }
        });
        // Gives the layout a real size so the list and footer are placed before the touches
        // arrive.
        refresh.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        refresh.layout(0, 0, 480, 800);

        answer = true;
        pullUp(refresh);
        assertEquals(1, asked);
        assertEquals(View.VISIBLE, holder.mFooterView.getVisibility());
        pullUp(refresh); // still loading: not asked again
        assertEquals(1, asked);

        // Leaves the loading state so that the next pull can reach the delegate again.
        refresh.endLoadingMore();
        answer = false;
        pullUp(refresh);
        assertEquals(2, asked);
        assertEquals(View.GONE, holder.mFooterView.getVisibility());
        pullUp(refresh); // "no more" started nothing, so the next pull asks again
        assertEquals(3, asked);
    }

    /**
     * Drags a finger up from y=600 to y=300 in steps 10 ms apart, ending with a release at y=300.
     */
    private static void pullUp(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 300, 0));
    }
}
