/*
 * Binds red packet records to rows showing an avatar, a name or order line, the date and the
 * amount. A tap passes the row position to the item listener when one is set. A type string fixed
 * at construction decides which first line every row shows.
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

import java.util.List;

public class RedbagAdapter extends BaseQuickAdapter<DataList> {
    /**
     * Set once by the constructor; a null passed there goes to the order-number branch, since
     * "1".equals(null) is false.
     */
    private String type="";

    private OnItemListener onItemListener;

    public OnItemListener getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public RedbagAdapter(int layoutResId, List data,String type) {
        super(layoutResId, data);
        this.type=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item,final int position) {
        DataList bean= (DataList) item;
        ImageView ivAvatar = helper.getView(R.id.ivImg);
        Glide.with(mContext).load(bean.getIcon()).centerCrop().error(R.mipmap.ic_launcher).into(ivAvatar);
        // Type "1" shows the person's name; any other type shows the order number after the 订单号：
        // prefix.
        if ("1".equals(type)){
            ((TextView) helper.getView(R.id.tvName)).setText(bean.getName());
        }else {
            ((TextView) helper.getView(R.id.tvName)).setText("订单号："+bean.getOrderNum());
        }
        ((TextView) helper.getView(R.id.tvTime)).setText(bean.getDateTime());
        ((TextView) helper.getView(R.id.tvNum)).setText(bean.getAmt());

        LinearLayout linear=helper.getView(R.id.linear);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (onItemListener!=null){
                    onItemListener.onItemListener(position);
                }

            }
        });
    }
}
