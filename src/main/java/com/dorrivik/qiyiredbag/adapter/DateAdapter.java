package com.dorrivik.qiyiredbag.adapter;

import android.widget.TextView;

import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.base.baseadapter.BaseViewHolder;
import com.dorrivik.qiyiredbag.R;

import java.util.List;

/**
 * The years or months of RedbagFragment's pick-list popup, one text per row (item_select).
 */
public class DateAdapter extends BaseQuickAdapter<String> {

    public DateAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        ((TextView) helper.getView(R.id.tvName)).setText((String) item);
    }
}
