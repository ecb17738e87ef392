/*
 * Shows the signed-in account's conversation list from a content provider, newest first, with an
 * empty-state text when there are none. onCreateView builds the RecyclerView and its adapter with
 * no cursor, makes the shared floating action button open a popup menu, and attaches
 * swipe-to-delete. onActivityCreated then loads the default account and starts loader 0, and
 * updateList swaps in each cursor the loader delivers. The account has to be assigned before
 * initLoader, because onCreateLoader reads its user id to build the query.
 */
package com.quanelia.youshi.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.provider.table.NoteTable;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.youshi.adapter.MessageListAdapter;

public class ConversationsFragment extends Fragment implements LoaderManager.LoaderCallbacks, View.OnClickListener{

    protected static final String TAG = ConversationsFragment.class.getSimpleName();


    private ZenoAccount account;
    private MessageListAdapter adapter;
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Filters rows to the current user, e.g. user id 42 gives the selection "belong=42", and
        // sorts by messageTime descending.
        CursorLoader loader = new CursorLoader(getActivity(), NoteTable.mergeNotesUri,
                null,
                "belong=" + account.getUserId(),
                null,
                "messageTime desc"
        );
        return loader;
    }

    public void updateList(Loader loader, Cursor data) {
        // The cursor is swapped before the view check so the adapter holds the latest data even
        // after the view is gone.
        adapter.changeCursor(data);

        if (getView() == null){
            return;
        }

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        TextView internalEmpty = (TextView) getView().findViewById(R.id.internalEmpty);
        // A null cursor and an empty one both count as no conversations and show the empty-state
        // text instead of the list.
        if (data == null || data.getCount() == 0){
            recyclerView.setVisibility(View.GONE);
            internalEmpty.setVisibility(View.VISIBLE);
        }
        else{
            recyclerView.setVisibility(View.VISIBLE);
            internalEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        updateList(loader, (Cursor) data);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        account = AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo();
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the old cursor so the adapter stops reading data the loader is about to release.
        adapter.changeCursor(null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coversations, container, false);
        FloatingActionButton floatingActionButton = (FloatingActionButton) getActivity().findViewById(R.id.floatingActionButton);
        floatingActionButton.setImageResource(R.drawable.ic_action_menu_overflow);
        floatingActionButton.setOnClickListener(this);

        RecyclerView recyclerView =  (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        // Starts with a null cursor; rows appear once the loader delivers data to updateList.
        adapter = new MessageListAdapter(getActivity(), null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // No drag directions, swipe left or right; SwipeDeleteCallback deletes the swiped
        // conversation and shows an undo snackbar anchored on the button.
        SwipeDeleteCallback simpleCallback = new SwipeDeleteCallback(this, 0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, floatingActionButton);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the floating action button is handled; the popup anchors to it and routes item
            // clicks to ConversationMenuListener.
            case R.id.floatingActionButton:
                PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                popupMenu.inflate(R.menu.menu_coversation);
                popupMenu.setOnMenuItemClickListener(new ConversationMenuListener(this));
                popupMenu.show();
                break;
        }
    }

}
