/*
 * The constructor passes the row layout and ProvinceBean list to BaseQuickAdapter; convert writes
 * each item's province name into the row's tvName view.
 */
package com.dorrivik.qiyiredbag.adapter;

import android.widget.TextView;

import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.base.baseadapter.BaseViewHolder;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.ProvinceBean;

import java.util.List;

/**
 * Rows of the 省份 (province) pick list (item_select): each shows the name.
 */
public class ProvinceAdapter extends BaseQuickAdapter<ProvinceBean> {
    public ProvinceAdapter(int layoutResId, List<ProvinceBean> data) {
        super(layoutResId, data);
    }

    /**
     * The item comes in as Object and is cast to ProvinceBean; the row layout must have a TextView
     * with id tvName.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        ((TextView) helper.getView(R.id.tvName)).setText(((ProvinceBean) item).getProvinceName());
    }
}
