/*
 * Binds DataList records to RecyclerView rows inflated from item_bonus. The Holder finds the
 * content, money and time views once per row view, and onBindViewHolder fills them for each
 * position. The list is held by reference and read on every bind.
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
 * Bonus history rows: what the bonus was for, its amount and time.
 */
public class BonusAdapter extends RecyclerView.Adapter<BonusAdapter.Holder> {
    private final Context context;
    private final List<DataList> lists;

    public BonusAdapter(Context context, List<DataList> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row; the parent only supplies
        // layout parameters.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_bonus, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DataList bean = lists.get(position);
        holder.tvContent.setText(bean.getContent());
        // The amount gets a leading plus sign, e.g. amt "2.50" becomes "+2.50"; a null amt would
        // show as "+null" through string concatenation.
        holder.tvMoney.setText("+" + bean.getAmt());
        holder.tvTime.setText(bean.getTime());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * final because each holder stays tied to the one row view it was built with.
         */
        final TextView tvContent, tvMoney, tvTime;

        Holder(View view) {
            super(view);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvMoney = (TextView) view.findViewById(R.id.tvMoney);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
        }
    }
}
