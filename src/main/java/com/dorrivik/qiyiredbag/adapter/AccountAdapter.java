/*
 * Binds DataList accounts for the account management list. Each row shows a type icon and label,
 * the holder's name and account, and a check mark for the default account. Its three buttons pass
 * the row position to the default, edit and delete listeners that the owning screen sets through
 * the setters; the listeners get only a position and must look the item up themselves.
 */
package com.dorrivik.qiyiredbag.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.base.baseadapter.BaseViewHolder;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.listener.OnDefaultListener;
import com.dorrivik.qiyiredbag.listener.OnDeleteListener;
import com.dorrivik.qiyiredbag.listener.OnEditListener;

import java.util.List;

public class AccountAdapter extends BaseQuickAdapter {
    /**
     * None of the three listeners has a default value, and the click handlers call them directly,
     * so each must be set before its button is tapped.
     */
    private OnDefaultListener onDefaultListener;
    private OnEditListener onEditListener;
    private OnDeleteListener onDeleteListener;

    public OnDefaultListener getOnDefaultListener() {
        return onDefaultListener;
    }

    public void setOnDefaultListener(OnDefaultListener onDefaultListener) {
        this.onDefaultListener = onDefaultListener;
    }

    public OnEditListener getOnEditListener() {
        return onEditListener;
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    public OnDeleteListener getOnDeleteListener() {
        return onDeleteListener;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public AccountAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, final int position) {
        DataList bean = (DataList) item;
        ImageView ivImg = (ImageView) helper.getView(R.id.ivImg);
        ImageView ivSelect = (ImageView) helper.getView(R.id.ivSelect);
        TextView tvType = (TextView) helper.getView(R.id.tvType);
        TextView tvPhone = (TextView) helper.getView(R.id.tvPhone);
        TextView tvName = (TextView) helper.getView(R.id.tvName);
        TextView tvDefault = (TextView) helper.getView(R.id.tvDefault);
        TextView tvEdit = (TextView) helper.getView(R.id.tvEdit);
        TextView tvDelete = (TextView) helper.getView(R.id.tvDelete);

        // Types "1" and "2" each get their own icon and label. Any other type leaves the icon and
        // label the recycled row already had.
        if ("1".equals(bean.getType())) {
            ivImg.setImageResource(R.mipmap.iv_add_zfb);
            tvType.setText("支付宝");
        } else if ("2".equals(bean.getType())) {
            ivImg.setImageResource(R.mipmap.iv_add_wx);
            tvType.setText("微信");
        }
        // A null name or account likewise leaves the recycled row's earlier text in place.
        if (bean.getName() != null) {
            tvName.setText(bean.getName());
        }
        if (bean.getAccount() != null) {
            tvPhone.setText(bean.getAccount());
        }
        // The check mark follows the server's isDefault flag, so it changes only when the list is
        // rebound with new data.
        if ("1".equals(bean.getIsDefault())) {
            ivSelect.setImageResource(R.mipmap.iv_select);
        } else {
            ivSelect.setImageResource(R.mipmap.iv_noselect);
        }

        // position is captured when the row is bound, and the handlers are replaced on every bind,
        // so a recycled view reports its current row.
        tvDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDefaultListener.onDefault(position);
            }
        });
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditListener.onEdit(position);
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteListener.onDelete(position);
            }
        });
    }
}
