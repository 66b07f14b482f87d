/*
 * Binds message items to rows showing an avatar, title, content, a relative time and an unread
 * badge. A tap on the row goes to the item listener with the row's position. All binding runs in
 * one try block, so an exception stops filling the rest of that row and is only printed.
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
import com.dorrivik.qiyiredbag.listener.OnItemListener;
import com.dorrivik.qiyiredbag.utils.TimeUtil;

import java.util.List;

public class MainMessageAdapter extends BaseQuickAdapter<DataList> {
    private OnItemListener onItemListener;

    public OnItemListener getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * Holds the item most recently bound; each convert call overwrites it.
     */
    private DataList bean;
    @Override
    protected int getDefItemViewType(int position) {
        // 999 marks an item with a type (it gets the swipe delete menu).
        if (getItem(position).getType() != null) {
            return 999;
        }

        return 0;
    }

    public MainMessageAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, final int position) {
        bean = (DataList) item;
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        TextView  tvNum=helper.getView(R.id.tvNum);
        TextView  tvTime=helper.getView(R.id.tvTime);
        try {
            LinearLayout  linear=helper.getView(R.id.linearItem);
            linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so it must be set before any
                    // row is tapped; the catch below does not cover clicks.
                    onItemListener.onItemListener(position);
                }
            });

            // Only "0" shows the unread badge; a null read flag leaves the badge as the layout or
            // a reused row had it.
            if (bean.getIsRead()!=null){
                if ("0".equals(bean.getIsRead())){
                    tvNum.setVisibility(View.VISIBLE);
                }else {
                    tvNum.setVisibility(View.GONE);
                }
            }
            // A failed avatar load falls back to the launcher icon.
            Glide.with(mContext).load(bean.getIcon()).centerCrop().error(R.mipmap.ic_launcher).into(ivAvatar);

            ((TextView) helper.getView(R.id.tvName)).setText(bean.getTitle());
            ((TextView) helper.getView(R.id.tvDesc)).setText(bean.getContent());
            // The stored time string is parsed by TimeUtil and then turned into a relative label;
            // anything thrown here is caught below.
            tvTime.setText(TimeUtil.friendlyPassTime(TimeUtil.String2Data(bean.getTime())));

        } catch (Exception e) {
            e.printStackTrace();
        }
   }
}
