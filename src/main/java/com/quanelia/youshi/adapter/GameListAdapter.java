/*
 * Backs a RecyclerView of game items with a private copy of the list given to setItems, which also
 * refreshes every row. Each bind gives the row's parentPanel a new GameItemClickListener that
 * holds this adapter and the position, and that listener reads items and context directly and
 * calls back into openUrl. openUrl shows the page in a WebFragment replacing fragment_main and
 * adds it to the back stack, so Back returns to the list.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.common.ItemInfo;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.youshi.fragment.WebFragment;

import java.util.ArrayList;

public class GameListAdapter extends RecyclerView.Adapter {
    ArrayList items = new ArrayList();
    Context context;

    public GameListAdapter(Context ctx) {
        this.context = ctx;
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(this,
                LayoutInflater.from(context).inflate(R.layout.item_game, parent, false));
    }

    public void bindItemHolder(ItemViewHolder holder, int pos) {
        holder.bind((ItemInfo) items.get(pos));
        holder.itemView.findViewById(R.id.parentPanel).setOnClickListener(new GameItemClickListener(this, pos));
    }

    public void setItems(ArrayList successList) {
        // Copying means later changes to the caller's list reach the adapter only through another
        // setItems call.
        items = new ArrayList(successList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        bindItemHolder((ItemViewHolder) holder, pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    // opens the link in a web fragment, adding the current user id when missing
    void openUrl(String url) {
        if (!url.contains("?user=") && !url.contains("&user=")) {
            ZenoAccount account = AccountStoreImpl.newInstance(context).getDefaultAccountInfo();
            // Example: with user id 42, "a.html" becomes "a.html?user=42" and "a.html?x=1" becomes
            // "a.html?x=1&user=42".
            url += (url.contains("?") ? "&user=" : "?user=") + account.getUserId();
        }
        ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_main, WebFragment.newInstance(url))
                .addToBackStack(null)
                .commit();
    }
}
