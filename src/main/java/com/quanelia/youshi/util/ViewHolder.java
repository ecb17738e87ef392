/*
 * Wraps one inflated row: the holder is stored as the root view's tag so a recycled view yields
 * the same holder, and findView caches child lookups by id.
 */
package com.quanelia.youshi.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
    private int position;
    private View rootView;
    private SparseArray views = new SparseArray();
    public ViewHolder(Context context, ViewGroup parent, int layoutId,int position){
        this.position = position;
        this.rootView = LayoutInflater.from(context)
                .inflate(layoutId, parent,false);
        this.rootView.setTag(this);
    }

      public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId,int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId,position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A recycled holder keeps its cached views and only takes the new position.
        holder.position = position;
        return holder;
    }

    public int getPosition() {
        return position;
    }
    public View findView(int id) {
          View v = (View)views.get(id);
          // Only found views stay cached: a null result is stored but looked up again on the next
          // call.
          if (views.get(id) == null) {
            v = this.rootView.findViewById(id);
            this.views.put(id, v);
          }

          return v;
    }
    public View getRootView() {
        return rootView;
    }
}
