/*
 * Binds withdrawal accounts as rows with a type icon and label, the account and the name. It marks
 * the one row whose position equals selectPos, which WithDrawActivity sets on a tap before
 * redrawing.
 */
package com.dorrivik.qiyiredbag.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.base.baseadapter.BaseViewHolder;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.DataList;

import java.util.List;

public class AccountWithDrawAdapter extends BaseQuickAdapter {
    /**
     * -1 means no row is selected, so every row starts unmarked.
     */
    private int selectPos = -1;

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    public AccountWithDrawAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, final int position) {
        DataList bean = (DataList) item;
        ImageView ivImg = (ImageView) helper.getView(R.id.ivImg);
        ImageView ivSelect = (ImageView) helper.getView(R.id.ivSelect);
        TextView tvType = (TextView) helper.getView(R.id.tvType);

        // Only type "1" gets the first icon and label; every other type gets the second.
        if ("1".equals(bean.getType())) {
            ivImg.setImageResource(R.mipmap.iv_add_zfb);
            tvType.setText("支付宝账户");
        } else {
            ivImg.setImageResource(R.mipmap.iv_add_wx);
            tvType.setText("微信账户");
        }
        if (bean.getAccount() != null) {
            ((TextView) helper.getView(R.id.tvPhone)).setText(bean.getAccount());
        }
        if (bean.getName() != null) {
            ((TextView) helper.getView(R.id.tvName)).setText(bean.getName());
        }

        // Selection is by position, so after setNewData the mark stays on the same index, whatever
        // account now sits there.
        if (selectPos == position) {
            ivSelect.setImageResource(R.mipmap.iv_select);
        } else {
            ivSelect.setImageResource(R.mipmap.iv_noselect);
        }
    }
}
