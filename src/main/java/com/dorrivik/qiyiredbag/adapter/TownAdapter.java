/*
 * The constructor hands the row layout and TownBean list to BaseQuickAdapter; convert writes each
 * item's town name into tvName.
 */
package com.dorrivik.qiyiredbag.adapter;

import android.widget.TextView;

import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.base.baseadapter.BaseViewHolder;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.TownBean;

import java.util.List;

/**
 * Rows of the 区县 (town) pick list (item_select): each shows the name.
 */
public class TownAdapter extends BaseQuickAdapter<TownBean> {
    public TownAdapter(int layoutResId, List<TownBean> data) {
        super(layoutResId, data);
    }

    /**
     * item is cast from Object to TownBean; the row layout must supply a TextView with id tvName.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        ((TextView) helper.getView(R.id.tvName)).setText(((TownBean) item).getTownName());
    }
}
