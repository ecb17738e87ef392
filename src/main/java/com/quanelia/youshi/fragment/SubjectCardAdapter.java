/*
 * Binds one horizontal row of subject cards, each a TagInfo, and handles navigation from them. A
 * card click goes to SubjectItemClickListener, which either calls openUrl or opens a section list.
 * setItems replaces items with a copy, and both the binder and the click listener read it by
 * position.
 */
package com.quanelia.youshi.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.common.TagInfo;

import java.util.ArrayList;

class SubjectCardAdapter extends RecyclerView.Adapter<SubjectCardHolder> {
    public ArrayList items = new ArrayList();
    final SubjectListFragment owner;

    SubjectCardAdapter(SubjectListFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final SubjectCardHolder holder,
            final int position) {
        holder.bind((TagInfo) items.get(position));
        // A new listener on every bind captures the position the card was bound at.
        holder.cardView.setOnClickListener(new SubjectItemClickListener(this, position));
    }

    @Override
    public SubjectCardHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
    	SubjectCardHolder holder = new SubjectCardHolder(this, owner.getActivity(),
    			LayoutInflater.from(owner.getActivity())
                .inflate(R.layout.item_v_subject, viewGroup, false));
        return holder;
    }
    public void openUrl(String url) {
        // Appends the default account's user id once and leaves a url that already has &user= as
        // it is. Example: "h?url=a&tag=1" becomes "h?url=a&tag=1&user=42" for user 42.
        if(!url.contains("&user="))
            url += "&user=" + AccountStoreImpl.newInstance(owner.getActivity()).getDefaultAccountInfo().getUserId();
        // On the back stack, so Back returns to the subject list.
        owner.getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_main,WebFragment.newInstance(url))
                .addToBackStack(null).commit();
    }

    public void setItems(ArrayList list) {
        // Copies the list, so later changes to the caller's list reach the adapter only through
        // another setItems call.
        items = new ArrayList(list);
        this.notifyDataSetChanged();
    }
}
