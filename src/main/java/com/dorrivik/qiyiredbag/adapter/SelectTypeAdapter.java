/*
 * The constructor gives BaseQuickAdapter the row layout and the DataList categories; convert shows
 * each item's typeContent in the row's tvName view.
 */
package com.dorrivik.qiyiredbag.adapter;

import android.widget.TextView;

import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.base.baseadapter.BaseViewHolder;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.DataList;

import java.util.List;

/**
 * The welfare categories to choose from; each row shows the category's typeContent.
 */
public class SelectTypeAdapter extends BaseQuickAdapter<DataList> {
    public SelectTypeAdapter(int layoutResId, List<DataList> data) {
        super(layoutResId, data);
    }

    /**
     * The Object item is cast to DataList, and the layout must hold a TextView with id tvName; a
     * null typeContent leaves the row blank.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        ((TextView) helper.getView(R.id.tvName)).setText(((DataList) item).getTypeContent());
    }
}
