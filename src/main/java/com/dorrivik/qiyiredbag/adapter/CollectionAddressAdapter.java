/*
 * Binds DataList records to rows inflated from item_collection_address and reports taps.
 * onBindViewHolder writes the address and dateTime into the Holder's two views. It also attaches a
 * click listener to the whole row, which forwards the bound position to the OnItemClickListener.
 * That listener can be set or replaced at any time, because the click handler reads the field when
 * the tap happens.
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
 * Collected addresses: the address and the time it was collected.
 */
public class CollectionAddressAdapter extends RecyclerView.Adapter<CollectionAddressAdapter.Holder> {

    /**
     * Receives the index, in the adapter's list, of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }

    private final Context mContext;
    private final List<DataList> lists;
    /**
     * Null until setOnItemClickListener is called; row taps are ignored while it is null.
     */
    private OnItemClickListener onItemClickListener;

    public CollectionAddressAdapter(Context context, List<DataList> lists) {
        this.mContext = context;
        this.lists = lists;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_collection_address, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        DataList bean = lists.get(position);
        holder.tvPos.setText(bean.getAddress());
        holder.tvTime.setText(bean.getDateTime());
        // A new listener is set on every bind so that a recycled row reports the position of the
        // item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvPos, tvTime;

        Holder(View view) {
            super(view);
            tvPos = (TextView) view.findViewById(R.id.tvPos);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
        }
    }
}
