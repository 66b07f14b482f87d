/*
 * Feeds DataList records to a list view. getView reuses convertView or inflates
 * item_redbag_people. It then loads the icon URL into the avatar with Glide and fills the name,
 * time and amount. Views are looked up on every call rather than cached in a holder.
 */
package com.dorrivik.qiyiredbag.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrivik.qiyiredbag.R;
import com.dorrivik.qiyiredbag.bean.DataList;

import java.util.List;

/**
 * The people who grabbed a red envelope (avatar, name, time, share), for the detail screens' MyListView.
 */
public class RedbagPeopleAdapter extends BaseAdapter {
    private Context context;
    private List<DataList> list;

    public RedbagPeopleAdapter(Context context, List<DataList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_redbag_people, parent, false);
        }
        // The amount gets the suffix 元, e.g. amt "1.5" shows as "1.5元"; a null amt would show as
        // "null元".
        DataList bean = list.get(position);
        // ic_launcher replaces an icon that fails to load; centerCrop fills the avatar view.
        Glide.with(context).load(bean.getIcon()).error(R.mipmap.ic_launcher).centerCrop()
                .into((ImageView) convertView.findViewById(R.id.ivAvatar));
        ((TextView) convertView.findViewById(R.id.tvName)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.tvTime)).setText(bean.getTime());
        ((TextView) convertView.findViewById(R.id.tvMoney)).setText(bean.getAmt() + "元");
        return convertView;
    }
}
