/*
 * Adapter base that inflates one layout per row through ViewHolder and leaves filling the row to
 * subclasses via bindViewHolder, given the item at that position.
 */
package com.quanelia.youshi.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract  class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items;
    private int layoutRes;

    public BaseListAdapter(Context context, List<T> items, int layoutRes){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.layoutRes = layoutRes;
    }

    /**
     * Keeps the held list object and replaces its contents; since the constructor stores the
     * caller's list, that list changes too, and passing the held list itself clears it before
     * addAll finds anything to copy.
     */
    public void setItems(List<T> items) {
        if(this.items==null){
            this.items = new ArrayList<T>();
        }else{
            this.items.clear();
        }
        if(items!=null){
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public abstract void bindViewHolder(ViewHolder holder,T item);

    @Override
    public int getCount() {
        return this.items==null?0:this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null, but a position outside the list still throws.
        return this.items==null?null: this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(this.context, convertView, parent, this.layoutRes, position);
        bindViewHolder(holder,(T)getItem(position));
        return holder.getRootView();
    }
}
