package com.dorrivik.base_libs.view.refresh;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.base_libs.R;

/**
 * The look of a {@link RefreshLayout}: a text header for pull-down refresh and, when loading more
 * is enabled, a spinner footer.
 */
public class NormalRefreshViewHolder {

    final View mHeaderView;
    final View mFooterView;
    private final TextView mHeaderText;

    public NormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mHeaderView = View.inflate(context, R.layout.base_refresh_header, null);
        mHeaderText = mHeaderView.findViewById(R.id.base_refresh_text);
        mFooterView = isLoadingMoreEnabled ? View.inflate(context, R.layout.base_refresh_footer, null) : null;
    }

    void changeToPullDown() {
        mHeaderText.setText("下拉刷新");
    }

    void changeToReleaseRefresh() {
        mHeaderText.setText("释放刷新");
    }

    void changeToRefreshing() {
        mHeaderText.setText("正在刷新...");
    }
}
