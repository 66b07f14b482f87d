/*
 * Binds comment rows from DataList items that may carry either of two field sets. The usericon,
 * username and time fields, when present, win over icon, name and adtime because they are applied
 * second. The content text goes into tvDesc.
 */
package com.dorrivik.qiyiredbag.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.base.baseadapter.BaseViewHolder;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.DataList;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter {
    public CommentAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position) {
        DataList bean = (DataList) item;
        ImageView ivAvatar = (ImageView) helper.getView(R.id.ivAvatar);
        // icon loads first; a non-null usericon then loads into the same view and replaces it.
        Glide.with(mContext).load(bean.getIcon()).centerCrop().into(ivAvatar);
        if (bean.getUsericon() != null) {
            Glide.with(mContext).load(bean.getUsericon()).centerCrop().into(ivAvatar);
        }
        if (bean.getName() != null) {
            ((TextView) helper.getView(R.id.tvName)).setText(bean.getName());
        }
        if (bean.getUsername() != null) {
            ((TextView) helper.getView(R.id.tvName)).setText(bean.getUsername());
        }
        if (bean.getAdtime() != null) {
            ((TextView) helper.getView(R.id.tvTime)).setText(bean.getAdtime());
        }
        // The same order holds for the time: when both adtime and time are set, time is shown.
        if (bean.getTime() != null) {
            ((TextView) helper.getView(R.id.tvTime)).setText(bean.getTime());
        }
        if (bean.getContent() != null) {
            ((TextView) helper.getView(R.id.tvDesc)).setText(bean.getContent());
        }

    }
}
