/*
 * Binds DataList items for a list whose layout depends on the type given at construction. Type "2"
 * rows hide the avatar and the linear block and show an address instead; other rows show the
 * avatar, loaded with Glide. The amount is shown only for type "1". Tapping the avatar passes the
 * item's name and sender id to the chat listener, and tapping the linear block passes the row
 * position to the item listener.
 */
package com.dorrivik.qiyiredbag.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.base.baseadapter.BaseViewHolder;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.listener.OnChatListener;
import com.dorrivik.qiyiredbag.listener.OnItemListener;

import java.util.List;

public class CollectAdapter extends BaseQuickAdapter {
    private OnChatListener onChatListener;
    private OnItemListener onItemListener;
    /**
     * type is fixed for the adapter's life and is compared with "1" and "2" on every bind.
     */
    private String type;

    public OnItemListener getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public OnChatListener getOnChatListener() {
        return onChatListener;
    }

    public void setOnChatListener(OnChatListener onChatListener) {
        this.onChatListener = onChatListener;
    }

    public CollectAdapter(int layoutResId, List data, String type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, final int position) {
        final DataList bean = (DataList) item;
        LinearLayout linear = (LinearLayout) helper.getView(R.id.linear);
        ImageView ivAvatar = (ImageView) helper.getView(R.id.ivAvatar);
        TextView tvName = (TextView) helper.getView(R.id.tvName);
        TextView tvTime = (TextView) helper.getView(R.id.tvTime);
        TextView tvMoney = (TextView) helper.getView(R.id.tvMoney);
        TextView tvPos = (TextView) helper.getView(R.id.tvPos);

        if (bean.getName() != null) {
            tvName.setText(bean.getName());
        }
        // Each branch sets all three visibilities, so a row never depends on the layout's
        // defaults.
        if ("2".equals(type)) {
            linear.setVisibility(View.GONE);
            ivAvatar.setVisibility(View.GONE);
            tvPos.setVisibility(View.VISIBLE);
            if (bean.getAddress() != null) {
                tvPos.setText(bean.getAddress());
            }
        } else {
            linear.setVisibility(View.VISIBLE);
            ivAvatar.setVisibility(View.VISIBLE);
            tvPos.setVisibility(View.GONE);
            if (bean.getIcon() != null) {
                Glide.with(mContext).load(bean.getIcon()).centerCrop().into(ivAvatar);
            } else {
                // A null icon clears whatever avatar the recycled view held.
                Glide.clear(ivAvatar);
            }
        }
        if (bean.getDateTime() != null) {
            tvTime.setText(bean.getDateTime());
        }
        // The amount is cleared rather than skipped, so a recycled row never keeps an older
        // amount; an adapter of type "3", for example, always shows empty text here.
        if (bean.getAmt() != null && "1".equals(type)) {
            tvMoney.setText(bean.getAmt());
        } else {
            tvMoney.setText("");
        }

        // bean is final, so the handler reports the item bound at this moment.
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChatListener.chatListener(bean.getName(), bean.getSenderId());
            }
        });
        // In type "2" both the avatar and the linear block are gone, so neither click handler can
        // fire.
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemListener.onItemListener(position);
            }
        });
    }
}
