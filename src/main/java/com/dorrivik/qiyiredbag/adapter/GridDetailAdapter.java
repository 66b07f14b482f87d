/*
 * Feeds a list of image URLs to an AdapterView. getView reuses convertView when one is given, else
 * it inflates item_grid_detail. Glide then loads the URL at that position into the cell's
 * ImageView, cropped to fill it, with ic_launcher shown if loading fails.
 */
package com.dorrivik.qiyiredbag.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorrivik.qiyiredbag.R;

import java.util.List;

/**
 * Shows a post's picture URLs in a grid, one image per cell.
 */
public class GridDetailAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public GridDetailAdapter(Context context, List<String> list) {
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
        // Ids are just positions, so they do not stay with an item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells skip inflation, but the load below still runs so a reused cell is pointed
        // at its new URL.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_detail, parent, false);
        }
        ImageView ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
        Glide.with(context).load(list.get(position)).error(R.mipmap.ic_launcher).centerCrop().into(ivImg);
        return convertView;
    }
}
