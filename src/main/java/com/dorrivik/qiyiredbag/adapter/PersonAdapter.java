/*
 * Drives a grid from two parallel lists of resource ids. getView reuses or inflates an item_person
 * cell, then sets the image from imgList and the text from titles at the same position. The count
 * comes from titles alone, so imgList must hold at least as many entries.
 */
package com.dorrivik.qiyiredbag.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivik.qiyiredbag.R;

import java.util.List;

/**
 * The "mine" grid: cell i shows icon imgList[i] above title titles[i]; the lists may shrink later.
 */
public class PersonAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> imgList;
    /**
     * Holds string resource ids: each Integer unboxes to int, so setText(int) looks up the
     * resource. imgList holds drawable resource ids.
     */
    private List<Integer> titles;

    public PersonAdapter(Context context, List<Integer> imgList, List<Integer> titles) {
        this.context = context;
        this.imgList = imgList;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // Both lists are held by reference, so removing entries shrinks the grid once the adapter
        // is told that the data changed.
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_person, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.ivImg)).setImageResource(imgList.get(position));
        ((TextView) convertView.findViewById(R.id.tvName)).setText(titles.get(position));
        return convertView;
    }
}
