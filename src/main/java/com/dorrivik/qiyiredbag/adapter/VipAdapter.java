/*
 * Binds DataList plans to rows inflated from item_vip and keeps one row selected. Each bind fills
 * the name, the monthly price and a fee line, and tints the row whose position equals selectPos. A
 * tap stores its position and rebinds all rows through notifyDataSetChanged, so the old highlight
 * clears. Only then does it call the listener.
 */
package com.dorrivik.qiyiredbag.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.DataList;

import java.util.List;

/**
 * VIP plan rows; a tapped plan is marked and reported to the listener by its data position.
 */
public class VipAdapter extends RecyclerView.Adapter<VipAdapter.Holder> {
    private final Context context;
    private final List<DataList> lists;
    private OnItemClickListener onItemClickListener;
    /**
     * -1 means nothing is chosen yet and matches no row, so every row starts white. It is not
     * reset when the list changes.
     */
    private int selectPos = -1;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public VipAdapter(Context context, List<DataList> lists) {
        this.context = context;
        this.lists = lists;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_vip, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        DataList bean = lists.get(position);
        holder.tvName.setText(bean.getName());
        // e.g. price "30" shows as "30元/月".
        holder.tvPrice.setText(bean.getPrice() + "元/月");
        // derate is shown per mille: derate 5, minValue 1 and minMoney 0.1 give "手续费：5‰
        // 单个红包最小值：1元  单笔最低手续费：0.1元".
        holder.tvDesc.setText("手续费：" + bean.getDerate() + "‰  单个红包最小值：" + bean.getMinValue()
                + "元  单笔最低手续费：" + bean.getMinMoney() + "元");
        // Light red marks the selected row; every other row is set back to white, so a recycled
        // view loses an old highlight.
        holder.itemView.setBackgroundColor(position == selectPos ? 0xFFFFEBEE : 0xFFFFFFFF);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPos = position;
                // Rebinding every row is what moves the highlight off the previously selected row.
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvName, tvPrice, tvDesc;

        Holder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            tvDesc = (TextView) view.findViewById(R.id.tvDesc);
        }
    }
}
