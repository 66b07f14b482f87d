/*
 * Wraps one row view and looks up its child views, cast to whatever type the caller assigns.
 */
package com.dorrivik.base_libs.base.baseadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of a {@link BaseQuickAdapter}.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    public <T extends View> T getView(int viewId) {
        return itemView.findViewById(viewId);
    }
}
