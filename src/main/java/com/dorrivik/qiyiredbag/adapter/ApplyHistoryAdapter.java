/*
 * Binds a list of DataList records to RecyclerView rows. onCreateViewHolder inflates
 * item_apply_history, and the ViewHolder looks up its three text views once per row view.
 * onBindViewHolder then copies the title, content and time into them for each position. The
 * caller's list is kept by reference, so changes to it show only after the adapter is notified.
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
 * Rows of the service applications: category, text and time.
 */
public class ApplyHistoryAdapter extends RecyclerView.Adapter<ApplyHistoryAdapter.ViewHolder> {

    private final Context mContext;
    private final List<DataList> lists;

    public ApplyHistoryAdapter(Context context, List<DataList> lists) {
        this.mContext = context;
        this.lists = lists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's parameters apply.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_apply_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // RecyclerView passes a position below getItemCount(), so this get stays in range as long
        // as the list matches what was last notified.
        DataList bean = lists.get(position);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvContent.setText(bean.getContent());
        holder.tvTime.setText(bean.getTime());
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvContent, tvTime;

        ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvContent = view.findViewById(R.id.tvContent);
            tvTime = view.findViewById(R.id.tvTime);
        }
    }
}
