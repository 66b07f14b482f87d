/*
 * Lists map search results by address, one row per PoiInfo.
 */
package com.dorrivik.qiyiredbag.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.base.baseadapter.BaseViewHolder;
import com.dorrivik.qiyiredbag.R;

import java.util.List;

public class MapAdapter extends BaseQuickAdapter {
    public MapAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        PoiInfo bean = (PoiInfo) item;
        // A result with no address skips binding, so its row keeps whatever text and color a
        // reused view last had.
        if (bean.address!=null){
            // The first result's address is drawn in red, the others in black (a reused row may have been red).
            if (position==0){
                ((TextView) helper.getView(R.id.tvPos)).setTextColor(ContextCompat.getColor(mContext,R.color.red));
            } else {
                ((TextView) helper.getView(R.id.tvPos)).setTextColor(ContextCompat.getColor(mContext,R.color.black));
            }
            ((TextView) helper.getView(R.id.tvPos)).setText(bean.address);
        }

    }
}
