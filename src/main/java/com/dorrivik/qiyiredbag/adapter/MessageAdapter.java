/*
 * Binds DataList records to rows inflated from item_message. Each bind reads the picture URL
 * stored under MSG_IMAGE_URL through SharePrefUtil and, when it is non-empty, loads it with Glide,
 * so every row shows the same picture. Title, content and time come from the record. The delete
 * text view forwards the bound position to the OnDeleteListener. The adapter never removes a
 * record itself; after the listener changes the list, the adapter must be notified so positions
 * stay in step.
 */
package com.dorrivik.qiyiredbag.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.utils.SharePrefUtil;

import java.util.List;

/**
 * Notification rows: the message picture (MSG_IMAGE_URL), title, text, time and a delete button.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    public interface OnDeleteListener {
        /** position is the index in the list given to the adapter. */
        void onDelete(int position);
    }

    private final Context mContext;
    private final List<DataList> lists;
    /**
     * Null until setOnDeleteListener is called; taps on delete do nothing while it is unset.
     */
    private OnDeleteListener onDeleteListener;

    public MessageAdapter(Context context, List<DataList> lists) {
        this.mContext = context;
        this.lists = lists;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        DataList bean = lists.get(position);
        // Read from preferences on each bind, so a changed value shows on the next bind without
        // rebuilding the adapter.
        String img = SharePrefUtil.getString(mContext, "MSG_IMAGE_URL");
        // With an empty or missing value no load starts, and a recycled row keeps whatever image
        // it last displayed.
        if (!TextUtils.isEmpty(img)) {
            Glide.with(mContext).load(img).centerCrop().into(holder.ivImg);
        }
        holder.tvTitle.setText(bean.getTitle());
        holder.tvContent.setText(bean.getContent());
        holder.tvTime.setText(bean.getTime());
        // The handler captures the position at bind time; a listener set after binding is still
        // used, because the field is read on click.
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteListener != null) {
                    onDeleteListener.onDelete(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImg;
        TextView tvTitle, tvContent, tvTime, tvDelete;

        ViewHolder(View view) {
            super(view);
            ivImg = view.findViewById(R.id.ivImg);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvContent = view.findViewById(R.id.tvContent);
            tvTime = view.findViewById(R.id.tvTime);
            tvDelete = view.findViewById(R.id.tvDelete);
        }
    }
}
