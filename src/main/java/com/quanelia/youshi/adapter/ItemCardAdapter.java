/*
 * Shows Person cards with an icon and two lines of text. A click on a card opens that person's
 * page in a web fragment. The constructor copies the list, and the adapter never changes the copy
 * after that.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.subject.Person;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ItemCardAdapter extends RecyclerView.Adapter<ItemViewHolder2> {


    final Context context;
    final ArrayList<Person> items;

    public ItemCardAdapter(Context context, ArrayList<Person> items) {
        this.context = context;
        this.items = new ArrayList<>(items);

        notifyDataSetChanged();
    }

    public ItemViewHolder2 createItemHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item, parent, false);
        return new ItemViewHolder2(view);
    }

    public void bindItemHolder(ItemViewHolder2 holder, int position) {

        // While loading, the card shows the default image; if loading fails, it shows the error
        // image instead.
        Picasso.with(context).load(items.get(position).iconFile).error(R.drawable.default_error_image).placeholder(R.drawable.default_image).into(holder.iconView);
        // Puts the Chinese name and the dob on two lines of one text view.
        holder.nameView.setText(items.get(position).nameChinese + "\n" + items.get(position).dob);
        String htmFile = items.get(position).htmFileChinese;
        // A new listener on each bind carries this row's position and page file, so a recycled
        // holder never opens the previous row's page.
        holder.itemView.setOnClickListener(new OpenFragmentClickListener(this, position, htmFile));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder2 holder, int position) {
        bindItemHolder(holder, position);
    }

    @Override
    public ItemViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

}
