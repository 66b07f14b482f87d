/*
 * Binds a user's welfare posts to rows with theme, content, time, an image grid and delete, edit
 * and feedback controls. The list's status type is fixed at construction and decides the status
 * label and which controls every row shows. Each control, and the row itself, forwards the bound
 * position to its own listener. The grid gets a fresh GridDetailAdapter over the post's icons on
 * every bind.
 */
package com.dorrivik.qiyiredbag.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivik.base_libs.base.baseadapter.BaseQuickAdapter;
import com.dorrivik.base_libs.base.baseadapter.BaseViewHolder;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.DataList;
import com.dorrivik.qiyiredbag.listener.OnDeleteListener;
import com.dorrivik.qiyiredbag.listener.OnEditListener;
import com.dorrivik.qiyiredbag.listener.OnFeedbackListener;
import com.dorrivik.qiyiredbag.listener.OnItemListener;
import com.dorrivik.qiyiredbag.widget.NoScrollGridView;

import java.util.List;

public class WelfareAdapter extends BaseQuickAdapter<DataList> {
    /**
     * Status of the whole list, set once in the constructor; "1" to "4" are the values convert
     * handles.
     */
    private String type="";

    public OnEditListener getOnEditListener() {
        return onEditListener;
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    private OnEditListener onEditListener;

    private OnFeedbackListener onFeedbackListener;

    public OnFeedbackListener getOnFeedbackListener() {
        return onFeedbackListener;
    }

    public void setOnFeedbackListener(OnFeedbackListener onFeedbackListener) {
        this.onFeedbackListener = onFeedbackListener;
    }

    public OnItemListener getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    private OnItemListener onItemListener;

    private OnDeleteListener onDeleteListener;

    public OnDeleteListener getOnDeleteListener() {
        return onDeleteListener;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }


    public WelfareAdapter(int layoutResId, List data,String type) {
        super(layoutResId, data);
        this.type=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item,final int position) {
        DataList bean= (DataList) item;
        NoScrollGridView gvList=helper.getView(R.id.gvList);
        ImageView ivDelete=helper.getView(R.id.ivDelete);
        TextView tvEdit=helper.getView(R.id.tvEdit);
        TextView tvFeedback=helper.getView(R.id.tvFeedback);
        // Handlers are reattached on each bind so they capture the current position. All four call
        // their listener without a null check, so the delete, edit, feedback and item listeners
        // must be set before controls are tapped.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteListener.onDelete(position);
            }
        });

        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditListener.onEdit(position);
            }
        });

        tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedbackListener.onFeedback(position);
            }
        });

        LinearLayout linearItem=helper.getView(R.id.linearItem);
        linearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemListener.onItemListener(position);
            }
        });

        ((TextView) helper.getView(R.id.tvPersonInfo)).setText(bean.getTheme());
        ((TextView) helper.getView(R.id.tvDesc)).setText(bean.getContent());
        ((TextView) helper.getView(R.id.tvTime)).setText(bean.getTime());

        // Controls shown per status: "1" shows none, "2" shows edit and feedback, "3" shows all
        // three, and "4" shows delete and edit. Each handled branch sets all three, so a reused
        // row never keeps another status's buttons. An unknown type sets neither the label nor any
        // visibility.
        if ("1".equals(type)){
            ((TextView) helper.getView(R.id.tvStatus)).setText("待审核");

            ivDelete.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
            tvFeedback.setVisibility(View.GONE);
        }else if ("2".equals(type)){
            ((TextView) helper.getView(R.id.tvStatus)).setText("已发布");

            ivDelete.setVisibility(View.GONE);
            tvEdit.setVisibility(View.VISIBLE);
            tvFeedback.setVisibility(View.VISIBLE);
        }else if ("3".equals(type)){
            ((TextView) helper.getView(R.id.tvStatus)).setText("已过期");

            ivDelete.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.VISIBLE);
            tvFeedback.setVisibility(View.VISIBLE);
        }else if ("4".equals(type)){
            ((TextView) helper.getView(R.id.tvStatus)).setText("已驳回");

            ivDelete.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.VISIBLE);
            tvFeedback.setVisibility(View.GONE);
        }

        // An empty list or null icons empty the grid, so a reused row shows no other post's pictures.
        if (bean.getIcons() !=null){
            // A new grid adapter is made per bind, so the row shows this post's icons even when it
            // was reused from another post.
            gvList.setAdapter(new GridDetailAdapter(mContext,bean.getIcons()));
        } else {
            gvList.setAdapter(null);
        }
    }
}
