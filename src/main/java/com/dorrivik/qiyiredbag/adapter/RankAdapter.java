/*
 * Binds ranking entries to rows showing place, avatar, name and a follow button. The button's text
 * and background follow the entry's friend flag. Two listeners receive the row position: one for
 * taps on the follow button and one for taps on the whole row.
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
import com.dorrivik.qiyiredbag.listener.OnAttentionListener;
import com.dorrivik.qiyiredbag.listener.OnItemListener;

import java.util.List;

public class RankAdapter extends BaseQuickAdapter {
    private OnItemListener onItemListener;

    public OnItemListener getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    private OnAttentionListener onAttentionListener;

    public OnAttentionListener getOnAttentionListener() {
        return onAttentionListener;
    }

    public void setOnAttentionListener(OnAttentionListener onAttentionListener) {
        this.onAttentionListener = onAttentionListener;
    }

    public RankAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, final int position) {
        // The place label wraps the entry's number, so num 3 reads as 第3名.
        DataList bean = (DataList) item;
        ((TextView) helper.getView(R.id.tvRank)).setText("第"+bean.getNum()+"名");

        ImageView ivAvatar = helper.getView(R.id.ivImg);
        Glide.with(mContext).load(bean.getIcon()).centerCrop().into(ivAvatar);
        ((TextView) helper.getView(R.id.tvName)).setText(bean.getName());

        TextView tvAttention = (TextView) helper.getView(R.id.tvAttention);
        // Only "0" and "1" set the button; any other flag leaves its text and background as the
        // layout or a reused row had them.
        if ("0".equals(bean.getIsFriend())){
            tvAttention.setText("+ 关注");
            tvAttention.setBackgroundResource(R.drawable.bg_red_small);
        }else if ("1".equals(bean.getIsFriend())){
            tvAttention.setText("已关注");
            tvAttention.setBackgroundResource(R.drawable.bg_grey_small);
        }

        // Both click handlers use the position captured at bind time and call their listener
        // without a null check. Both listeners must be set before the user taps.
        tvAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAttentionListener.onAttention(position);
            }
        });

        LinearLayout linearItem=helper.getView(R.id.linearItem);
        linearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemListener.onItemListener(position);

            }
        });
    }
}
