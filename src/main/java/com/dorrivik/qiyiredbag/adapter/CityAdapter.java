/*
 * The constructor passes the row layout and CityBean list to BaseQuickAdapter; convert writes each
 * item's city name into the row's tvName view.
 */
package com.dorrivik.qiyiredbag.adapter;

import android.widget.TextView;

import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.base.baseadapter.BaseViewHolder;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.CityBean;

import java.util.List;

/**
 * Rows of the 城市 (city) pick list (item_select): each shows the name.
 */
public class CityAdapter extends BaseQuickAdapter<CityBean> {
    public CityAdapter(int layoutResId, List<CityBean> data) {
        super(layoutResId, data);
    }

    /**
     * item arrives as Object and is cast to CityBean; the layout given to the constructor must
     * contain a TextView with id tvName.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        ((TextView) helper.getView(R.id.tvName)).setText(((CityBean) item).getCityName());
    }
}
