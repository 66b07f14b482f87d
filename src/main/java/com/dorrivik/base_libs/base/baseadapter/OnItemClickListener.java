/*
 * Every intercepted touch is passed to a gesture detector that is built lazily. A single tap-up
 * over a row becomes a call to SimpleOnItemClick, and touches are never taken from the list.
 */
package com.dorrivik.base_libs.base.baseadapter;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tap listener for the rows of a RecyclerView that shows a {@link BaseQuickAdapter}; add it with
 * addOnItemTouchListener. The position given is the data index (header row excluded).
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat mGestureDetector;

    public abstract void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView rv, MotionEvent e) {
        // The detector captures this rv, so a listener added to a second RecyclerView keeps
        // querying the first one.
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetectorCompat(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    View child = rv.findChildViewUnder(event.getX(), event.getY());
                    if (child != null && rv.getAdapter() instanceof BaseQuickAdapter) {
                        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
                        // The header row is subtracted, so with a header, adapter position 3 is
                        // data index 2. Tapping the header gives -1 and is skipped.
                        int position = rv.getChildAdapterPosition(child) - adapter.getHeaderLayoutCount();
                        if (position >= 0) {
                            SimpleOnItemClick(adapter, child, position);
                        }
                    }
                    return false;
                }
            });
        }
        mGestureDetector.onTouchEvent(e);
        // Returning false never intercepts, so onTouchEvent below is not called and rows still get
        // their own clicks and scrolls.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
