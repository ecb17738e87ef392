/*
 * Lists the signed-in account's friends from the contact provider and lets the user open or delete
 * one. The base class takes the layout id and shows the loading, normal and empty states.
 * onViewCreated builds the adapter, onActivityCreated loads the account and starts loader 0, and
 * updateCursor picks the state from the returned rows. A click opens the contact's info screen,
 * and a long click offers a one-item delete dialog handled by FriendDeleteListener.
 */
package com.quanelia.youshi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.adapter.ContactRecyclerAdapter;
import com.quanelia.youshi.adapter.ContactSelectionListener;
import com.quanelia.youshi.adapter.ContactViewHolder2;
import com.quanelia.youshi.fragment.base.BaseLoadFragment;

public class FriendsFragment extends BaseLoadFragment implements LoaderManager.LoaderCallbacks,ContactSelectionListener{



    private ContactRecyclerAdapter friendAdapter;
    ZenoAccount account;
    @Override
    protected int getLayoutId() {
        return R.layout.simple_recycler_view;
    }

    @Override
    public void loadData() {
        // restartLoader discards any current load and queries again, where initLoader would reuse
        // existing results.
        setContentType(ContentType.Loading);
        getLoaderManager().restartLoader(0,null,this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        friendAdapter = new ContactRecyclerAdapter(getContext(), this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(friendAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The account is set before initLoader because onCreateLoader reads its user id;
        // onViewCreated has already created the adapter by this point.
        account = AccountStoreImpl.newInstance(getContext()).getDefaultAccountInfo();

        setContentType(ContentType.Loading);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Keeps friend rows for this user, e.g. user id 42 gives "isFriend=1 and belong=42"; rows
        // sort by contactStatus descending, then bookLabel ascending.
        return new CursorLoader(getContext(), ContactTable.contactsUri, null, "isFriend=1 and belong=" + account.getUserId(), null, "contactStatus desc ,bookLabel asc");
    }

    public void updateCursor(Loader loader, Cursor data) {
        // A null cursor and a zero-row cursor both show the empty state.
        if (data != null && data.getCount() > 0){
            setContentType(ContentType.Normal);
        }
        else
            setContentType(ContentType.Empty);

        friendAdapter.changeCursor(data);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        updateCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        setContentType(ContentType.Normal);

        friendAdapter.changeCursor(null);
    }

    @Override
    public void onItemClick(ContactViewHolder2 contactViewHolder2) {
        Intent intent = DstInfoActivity.createContactIntent(getContext(), contactViewHolder2.contactId);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(ContactViewHolder2 contactViewHolder2) {
        String contactId = contactViewHolder2.contactId;
        String [] menus = new String[]{
                getString(R.string.delete)
        };

        // The dialog has the single delete item; FriendDeleteListener ignores the index, so
        // choosing it starts the deletion for this contact id.
        Dialog dialog = new AlertDialog.Builder(getContext())
                .setCancelable(true)
                .setItems(menus, new FriendDeleteListener(this, contactId))
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return true;
    }

}
