package com.dorrivik.qiyiredbag.adapter;

import android.widget.TextView;

import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.base.baseadapter.BaseViewHolder;
import com.dorrivik.qiyiredbag.R;

import java.util.List;

/**
 * The drop-off scope choices, in km: each item is the bare number, shown as e.g. "5Km".
 */
public class RangeAdapter extends BaseQuickAdapter<String> {
    public RangeAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        ((TextView) helper.getView(R.id.tvName)).setText(item + "Km");
    }
}
