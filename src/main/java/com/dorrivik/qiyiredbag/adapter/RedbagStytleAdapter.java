/*
 * Binds DataList records to cards inflated from item_redbag_stytle. Glide loads winpic into the
 * image, the title is set, and the tvCheck label is shown or hidden from the isCanCheck flag. A
 * tap on a card sends its position to the OnItemClickListener. setIsCanCheck only changes the
 * field, so cards already bound keep their old label until the adapter is notified and rebinds
 * them.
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
 * Red envelope styles: picture and title; in select mode each card also says it can be chosen.
 */
public class RedbagStytleAdapter extends RecyclerView.Adapter<RedbagStytleAdapter.Holder> {

    public interface OnItemClickListener {
        void onClick(int position);
    }

    private final Context mContext;
    private final List<DataList> lists;
    /**
     * False by default, which hides tvCheck on every card.
     */
    private boolean isCanCheck;
    private OnItemClickListener onItemClickListener;

    public RedbagStytleAdapter(Context context, List<DataList> lists) {
        this.mContext = context;
        this.lists = lists;
    }

    public void setIsCanCheck(boolean isCanCheck) {
        this.isCanCheck = isCanCheck;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_redbag_stytle, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        DataList bean = lists.get(position);
        // ic_defaut appears while the picture loads and stays if loading fails.
        Glide.with(mContext).load(bean.getWinpic()).placeholder(R.mipmap.ic_defaut).error(R.mipmap.ic_defaut).centerCrop().into(holder.ivImg);
        holder.tvTitle.setText(bean.getTitle());
        // GONE rather than INVISIBLE, so the hidden label takes no space in the card.
        holder.tvCheck.setVisibility(isCanCheck ? View.VISIBLE : View.GONE);
        // Set again on each bind so a recycled card reports its current position; the listener
        // field is read at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        ImageView ivImg;
        TextView tvTitle, tvCheck;

        Holder(View view) {
            super(view);
            ivImg = (ImageView) view.findViewById(R.id.ivImg);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvCheck = (TextView) view.findViewById(R.id.tvCheck);
        }
    }
}
