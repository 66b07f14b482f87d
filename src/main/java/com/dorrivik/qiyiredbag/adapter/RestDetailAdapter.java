/*
 * Binds account detail records to rows with a kind label, amount, date and, when present, a
 * pay-channel label.
 */
package com.dorrivik.qiyiredbag.adapter;

import android.widget.TextView;

import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.base.baseadapter.BaseViewHolder;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.DataList;

import java.util.List;

public class RestDetailAdapter extends BaseQuickAdapter {
    public RestDetailAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        DataList bean = (DataList) item;
        // Types "1" to "3" map to sending, receiving and withdrawal; any other value, null
        // included, gets the expired-refund label.
        if ("1".equals(bean.getType())) {
            ((TextView)helper.getView(R.id.tvType)).setText("发红包");
        }else if ("2".equals(bean.getType())) {
            ((TextView)helper.getView(R.id.tvType)).setText("收红包");
        }else if ("3".equals(bean.getType())) {
            ((TextView)helper.getView(R.id.tvType)).setText("提现");
        }else {
            ((TextView)helper.getView(R.id.tvType)).setText("红包过期退还");
        }

        ((TextView)helper.getView(R.id.tvMoney)).setText(bean.getAmt());
        ((TextView)helper.getView(R.id.tvTime)).setText(bean.getDateTime());
        // A null pay type leaves the channel label as the layout or a reused row had it; "1" picks
        // the first channel label and every other value the second.
        if (bean.getPayType()!=null){
            if ("1".equals(bean.getPayType())) {
                ((TextView)helper.getView(R.id.tvWithDrawType)).setText("支付宝");
            }else {
                ((TextView)helper.getView(R.id.tvWithDrawType)).setText("微信");
            }
        }

    }
}
