/*
 * Shows up to three picked image paths in a grid, plus an add tile while fewer than three are
 * picked. getCount sizes the grid from the shared path list. getView draws the add tile at the
 * index just past the list, or loads the path at that index with Glide. The path's form decides
 * whether it is loaded as a remote URL, a server-relative path or a local file.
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
import com.dorrivik.qiyiredbag.api.Api;

import java.util.ArrayList;
import java.util.HashMap;

public class GridAdapter extends BaseAdapter {
    private ArrayList<String> list;
    private Context context;
    /**
     * Keeps the first view built for each position for the adapter's lifetime. getView therefore
     * ignores the recycled convertView, and a position always gets back its own view and holder.
     */
    private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

    public GridAdapter(Context context, ArrayList<String> imgList) {
        this.context = context;
        this.list = imgList;

    }

    @Override
    public int getCount() {
        // The add tile takes an extra slot only below three paths: two paths give three tiles, the
        // last being the add tile, while three paths give exactly three tiles.
        return list.size() >= 3 ? list.size() : list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add tile has no path to return.
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (viewMap.containsKey(position) && viewMap.get(position) != null) {
            convertView = viewMap.get(position);
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_img, null);

            holder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
            convertView.setTag(holder);
            viewMap.put(position, convertView);
        }
        if (position == list.size()&&list.size()<3) {//最后一张默认图片
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivImg.setImageResource(R.mipmap.iv_add);

        } else if(list.get(position)!=null){//正常情况
            holder.ivDelete.setVisibility(View.VISIBLE);
            // The add image goes in first as a placeholder, so a reused tile does not keep a
            // previous picture while Glide loads.
            holder.ivImg.setImageResource(R.mipmap.iv_add);
            if(list.get(position).contains("http")){
              Glide.with(context).load(list.get(position)).centerCrop().into(holder.ivImg);
            } else if (list.get(position).startsWith("|")){//后台返回的默认图片
                // "|" (and the path's own leading "/") becomes the server address, which ends in "/".
                String img=Api.getBaseUrl()+list.get(position).replaceFirst("^\\|/?","");
                Glide.with(context).load(img).centerCrop().into(holder.ivImg);
            } else {
               // Any other path is taken as a local file and given the file scheme, so Glide reads
               // it from disk.
               Glide.with(context).load("file://" + list.get(position)).centerCrop().into(holder.ivImg);
            }
        }


        return convertView;
    }

    /**
     * Holds the two image views found once per inflated view; the holder is stored as that view's
     * tag and read back when the cached view is reused.
     */
    class ViewHolder {
        private ImageView ivImg;
        private ImageView ivDelete;
    }
}
