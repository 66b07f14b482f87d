// Stand-in for XRecyclerView's default refresh header: a text line with the refresh state and
// an optional "last refreshed" time; its height follows the pull and collapses when idle.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ArrowRefreshHeader extends LinearLayout {
    private final TextView tvState;
    private final TextView tvTime;
    private boolean timeVisible;
    private Date lastRefresh;

    public ArrowRefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        tvState = new TextView(context);
        tvTime = new TextView(context);
        tvTime.setVisibility(GONE);
        addView(tvState);
        addView(tvTime);
    }

    public void setRefreshTimeVisible(boolean show) {
        timeVisible = show;
    }

    /** Shows the header at the given height with the given state text; 0 hides it. */
    void show(int height, String state) {
        tvState.setText(state);
        tvTime.setVisibility(timeVisible && lastRefresh != null ? VISIBLE : GONE);
        if (lastRefresh != null) {
            tvTime.setText("上次更新 " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(lastRefresh));
        }
        getLayoutParams().height = height;
        requestLayout();
    }

    void refreshDone() {
        lastRefresh = new Date();
        show(0, "刷新完成");
    }
}
