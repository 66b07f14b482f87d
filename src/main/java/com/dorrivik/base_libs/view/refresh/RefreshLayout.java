package com.dorrivik.base_libs.view.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps one list (its only child in the layout). Pulling down at the top of the list refreshes;
 * pulling up at its end, or scrolling to its end, loads more. Both go through the
 * {@link RefreshLayoutDelegate}; the screen ends them with {@link #endRefreshing()} and
 * {@link #endLoadingMore()}. Call {@link #setRefreshViewHolder} once the child is in place.
 */
public class RefreshLayout extends LinearLayout {

    private final int mTouchSlop;
    private RefreshLayoutDelegate mDelegate;
    private NormalRefreshViewHolder mHolder;
    private View mContent;
    private int mHeaderHeight;
    private float mDownY;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(RefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    /** Puts the holder's header above the list and its footer (if any) below it. */
    public void setRefreshViewHolder(NormalRefreshViewHolder holder) {
        mHolder = holder;
        mContent = getChildAt(0);
        mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        holder.mHeaderView.measure(0, 0);
        mHeaderHeight = holder.mHeaderView.getMeasuredHeight();
        addView(holder.mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setHeaderTop(-mHeaderHeight);
        if (holder.mFooterView != null) {
            holder.mFooterView.setVisibility(GONE);
            addView(holder.mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                        beginLoadingMore();
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mHolder == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            return dy > mTouchSlop && !mRefreshing && !mContent.canScrollVertically(-1)
                    || dy < -mTouchSlop && !mContent.canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHolder == null) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - mDownY;
        float pulled = dy / 2;
        boolean pullingDown = pulled > 0 && !mRefreshing && !mContent.canScrollVertically(-1);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullingDown) {
                    setHeaderTop((int) Math.min(pulled - mHeaderHeight, mHeaderHeight));
                    if (pulled >= mHeaderHeight) {
                        mHolder.changeToReleaseRefresh();
                    } else {
                        mHolder.changeToPullDown();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullingDown && pulled >= mHeaderHeight) {
                    beginRefreshing();
                } else if (!mRefreshing) {
                    setHeaderTop(-mHeaderHeight);
                }
                if (dy < -mTouchSlop && !mContent.canScrollVertically(1)) {
                    beginLoadingMore();
                }
                break;
        }
        return true;
    }

    private void setHeaderTop(int top) {
        mHolder.mHeaderView.setPadding(0, top, 0, 0);
    }

    private void beginRefreshing() {
        mRefreshing = true;
        setHeaderTop(0);
        mHolder.changeToRefreshing();
        if (mDelegate != null) {
            mDelegate.onRefreshLayoutBeginRefreshing(this);
        }
    }

    /** Asks the delegate for more; the footer shows only while the delegate said it is loading. */
    private void beginLoadingMore() {
        if (mLoadingMore || mRefreshing || mDelegate == null || mHolder.mFooterView == null) {
            return;
        }
        if (mDelegate.onRefreshLayoutBeginLoadingMore(this)) {
            mLoadingMore = true;
            mHolder.mFooterView.setVisibility(VISIBLE);
        }
    }

    public void endRefreshing() {
        mRefreshing = false;
        setHeaderTop(-mHeaderHeight);
        mHolder.changeToPullDown();
    }

    public void endLoadingMore() {
        mLoadingMore = false;
        if (mHolder.mFooterView != null) {
            mHolder.mFooterView.setVisibility(GONE);
        }
    }

    public interface RefreshLayoutDelegate {
        /** The user pulled down far enough: reload, then call endRefreshing(). */
        void onRefreshLayoutBeginRefreshing(RefreshLayout refreshLayout);

        /** The user reached the end: return true if a page is being loaded (then call endLoadingMore()). */
        boolean onRefreshLayoutBeginLoadingMore(RefreshLayout refreshLayout);
    }
}
