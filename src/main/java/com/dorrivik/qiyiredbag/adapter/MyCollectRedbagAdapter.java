/*
 * Binds DataList records to rows inflated from item_collect_redbag. onBindViewHolder loads the
 * icon URL with Glide into the avatar and fills the name, content, amount and dateTime. It also
 * makes the whole row report its position to the OnItemClickListener. The Holder looks up all five
 * views once per inflated row. The list is held by reference, so callers must notify the adapter
 * after changing it.
 */
package com.dorrivik.qiyiredbag.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.DataList;

import java.util.List;

/**
 * Collected red envelopes to pick from: sender, content, amount and the time of collecting.
 */
public class MyCollectRedbagAdapter extends RecyclerView.Adapter<MyCollectRedbagAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context mContext;
    private final List<DataList> lists;
    /**
     * Optional; while it is null, row taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public MyCollectRedbagAdapter(Context context, List<DataList> lists) {
        this.mContext = context;
        this.lists = lists;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_collect_redbag, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        DataList bean = lists.get(position);
        // ic_launcher replaces an icon that cannot be loaded; centerCrop fills the avatar and cuts
        // off any overflow.
        Glide.with(mContext).load(bean.getIcon()).error(R.mipmap.ic_launcher).centerCrop().into(holder.ivAvatar);
        holder.tvName.setText(bean.getName());
        holder.tvDesc.setText(bean.getContent());
        // amt is set as given, with no unit or sign added; a null value leaves the view empty.
        holder.tvMoney.setText(bean.getAmt());
        holder.tvTime.setText(bean.getDateTime());
        // A fresh listener on each bind keeps the captured position matching the item now shown in
        // a recycled row. The field is checked on click, so setting the listener later still
        // works.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvName, tvDesc, tvMoney, tvTime;

        Holder(View view) {
            super(view);
            ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvDesc = (TextView) view.findViewById(R.id.tvDesc);
            tvMoney = (TextView) view.findViewById(R.id.tvMoney);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
        }
    }
}
